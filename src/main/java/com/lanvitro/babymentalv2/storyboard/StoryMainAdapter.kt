/*
 * Shows a feed of story posts from the shared PostModel.postList, where row 0 is an add-post
 * header and every other row gets a card layout picked by how many images its post has.
 * getItemViewType turns an image count into a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands the list entry at that position to the holder's bind. Each
 * bind fills text, loads images with Glide and attaches click listeners that report the holder's
 * current adapter position to the callbacks passed in. Image rows check the first expiry entry
 * while binding; if WGetNowDate.isRefreshTime says so, refreshImageUrl fetches new URLs, writes
 * them into postList and rebinds the row.
 */
package com.lanvitro.babymentalv2.storyboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.WGetNowDate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * The three callbacks receive an adapter position, which is also the index into PostModel.postList
 * because the header row takes index 0 of that list. The position is read when the user clicks, so
 * it reflects any inserts or removals since the row was bound; it may be RecyclerView.NO_POSITION
 * (-1) if the holder is no longer attached to a row.
 */
class StoryMainAdapter(val mContext: Context, val itemClick: (Int) -> Unit, val likeClick: (Int)-> Unit, val editClick:(Int) -> Unit):
    RecyclerView.Adapter<StoryMainAdapter.ViewHolder>() {
    private val TAG = "StoryMainAdapter"

    // Position 0 is the add-post header; other rows are typed by their image count
    override fun getItemViewType(position: Int): Int {
        // Image counts map to view types directly: 0 gives the text-only card, 1 and 2 their own
        // layouts, and 3 or more all share the three-image layout (for example 5 images gives type
        // 5, which falls to the else branch below).
        if(position!=0)
            return PostModel.postList[position].imgList.size
        else
            return -1
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cases here must match the values returned by getItemViewType: -1 is the header, and
        // any count above 2 lands in the else branch.
        when(viewType){
            -1 -> return AddPostViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_story_add_post, parent,false))
            0 -> return BoardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_story_card, parent, false))
            1 -> return ImageOneViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_story_one, parent, false))
            2 -> return ImageTwoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_story_two, parent, false))
            else -> return ImageThreeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_story_three, parent, false))
        }
    }

    /**
     * The header is counted within postList itself, not added on top, so an empty list shows no
     * rows at all, not even the header.
     */
    override fun getItemCount() = PostModel.postList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header holder also receives postList[0] but ignores it; every other holder renders
        // the entry at its own position.
        holder.bind(PostModel.postList[position])
    }

    /**
     * Declared inner so every subclass can reach mContext, the click callbacks and refreshImageUrl
     * without passing them in.
     */
    abstract inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        abstract fun bind( data: PostData)
    }

    /**
     * Requests fresh image URLs for the post at pos. Results are observed on the main thread
     * because the postList writes and notifyItemChanged must both run alongside RecyclerView
     * layout. The list may be reloaded or changed meanwhile, so the answer goes to the post's
     * current position, found by its id, and to no row once the post is gone.
     */
    fun refreshImageUrl(pos: Int){
        // The id is captured before the request so the response can find the post again even if
        // its position has changed in the meantime.
        val postId = PostModel.postList[pos].postId
        ApiHelper.getInstance()!!.provideApiService.getRefreshImage(postId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<Response<PostData>> {
                override fun accept(response: Response<PostData>) {
                    // indexOfFirst returns -1 when no post with this id remains, which the check
                    // below treats as nothing to update.
                    val index = PostModel.postList.indexOfFirst { it.postId == postId }
                    if(response.isSuccessful() && index >= 0){
                        // Both lists are replaced from the same response body so that the image
                        // URLs and their expiry entries stay aligned index by index; a successful
                        // response is assumed to carry a body, since the !! throws otherwise.
                        PostModel.postList[index].imgList= response.body()!!.imgList
                        PostModel.postList[index].imgExpList=response.body()!!.imgExpList
                        // Rebinding the row makes its holder load the new URLs and run the expiry
                        // check again on the new first entry.
                        notifyItemChanged(index)
                    }
                }
            }, Consumer<Throwable> {
                // A failed request leaves the old URLs in place, as other responses do.
            })
    }

    /**
     * Card for posts with no images: the same header, text, counters and buttons as the image
     * cards, but no photo views and no URL refresh.
     */
    inner class BoardViewHolder(itemView: View): ViewHolder(itemView){
        override fun bind(data: PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            // The shown time is whatever WGetNowDate.getPostTime derives from the post's updated
            // field.
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)
            // placeholder shows while the profile image loads; fallback shows when profileImg is
            // null, so posts without a profile picture still get the default avatar.
            val profileOption: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
            Glide.with(mContext)
                .load(data.profileImg)
                .apply(profileOption)
                .into(itemView.findViewById(R.id.img_profile))
            // The icon is set in both branches because holders are recycled; setting only the
            // liked case would leave a filled heart on a later post that the user has not liked.
            if(data.didLike){
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
            }else{
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)
            }
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the name and
            // time stay in the same place whether or not the badge is shown.
            if(data.isConsultant) {
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
            }
            // Listeners are reassigned on every bind, replacing the ones from the holder's
            // previous row.
            itemView.findViewById<LinearLayout>(R.id.layout_like_btn).setOnClickListener{
                likeClick(bindingAdapterPosition)
            }
            itemView.findViewById<FrameLayout>(R.id.layout_card).setOnClickListener{
                itemClick(bindingAdapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener{
                editClick(bindingAdapterPosition)
            }
        }

    }

    inner class ImageOneViewHolder(itemView: View): ViewHolder(itemView){
        override fun bind( data: PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)
            val profileOption: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
            Glide.with(mContext)
                .load(data.profileImg)
                .apply(profileOption)
                .into(itemView.findViewById(R.id.img_profile))
            // CenterCrop is applied before RoundedCorners so the corners are rounded on the final
            // cropped shape; 32 is the corner radius in pixels.
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_1))
            // Only the first expiry entry is checked, on the assumption that every image of a post
            // expires together; imgExpList must hold at least one entry or this indexing throws.
            val url=data.imgExpList[0]
            // The refresh runs asynchronously, so this bind still loads the current URLs; when new
            // ones arrive, the row is rebound through notifyItemChanged.
            if(WGetNowDate.isRefreshTime(url)){
                refreshImageUrl(bindingAdapterPosition)
            }
            if(data.didLike){
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
            }else{
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)
            }
            if(data.isConsultant) {
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
            }
            itemView.findViewById<LinearLayout>(R.id.layout_like_btn).setOnClickListener{
                likeClick(bindingAdapterPosition)
            }
            itemView.findViewById<FrameLayout>(R.id.layout_card).setOnClickListener{
                itemClick(bindingAdapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener{
                editClick(bindingAdapterPosition)
            }
        }
    }

    inner class ImageTwoViewHolder(itemView: View): ViewHolder(itemView){
        override fun bind(data: PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)
            val profileOption: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
            Glide.with(mContext)
                .load(data.profileImg)
                .apply(profileOption)
                .into(itemView.findViewById(R.id.img_profile))
            // The two images go to fixed slots, so a two-image post needs both imgList[0] and
            // imgList[1] to exist.
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_1))
            Glide.with(mContext)
                .load(data.imgList[1])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_2))
            val url=data.imgExpList[0]
            if(WGetNowDate.isRefreshTime(url)){
                refreshImageUrl(bindingAdapterPosition)
            }
            if(data.didLike){
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
            }else{
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)
            }
            if(data.isConsultant) {
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
            }
            itemView.findViewById<LinearLayout>(R.id.layout_like_btn).setOnClickListener{
                likeClick(bindingAdapterPosition)
            }
            itemView.findViewById<FrameLayout>(R.id.layout_card).setOnClickListener{
                itemClick(bindingAdapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener{
                editClick(bindingAdapterPosition)
            }
        }

    }

    inner class ImageThreeViewHolder(itemView: View): ViewHolder(itemView){
        override fun bind( data: PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)
            val profileOption: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
            Glide.with(mContext)
                .load(data.profileImg)
                .apply(profileOption)
                .into(itemView.findViewById(R.id.img_profile))
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_1))
            Glide.with(mContext)
                .load(data.imgList[1])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_2))
            // Only the first three images are shown; the rest are summarized by the counter below.
            Glide.with(mContext)
                .load(data.imgList[2])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_3))
            // The counter shows how many images are hidden, for example 5 images gives "+2", while
            // exactly 3 hides the counter.
            if(data.imgList.size > 3){
                itemView.findViewById<TextView>(R.id.text_img_size).visibility= View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_img_size).text= "+${data.imgList.size-3}"
            }else{
                itemView.findViewById<TextView>(R.id.text_img_size).visibility= View.INVISIBLE
            }
            // Same expiry check as the other image cards, again on the first entry only.
            val url=data.imgExpList[0]
            if(WGetNowDate.isRefreshTime(url)){
                refreshImageUrl(bindingAdapterPosition)
            }
            if(data.didLike){
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
            }else{
                itemView.findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)
            }
            if(data.isConsultant) {
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
            }
            itemView.findViewById<LinearLayout>(R.id.layout_like_btn).setOnClickListener{
                likeClick(bindingAdapterPosition)
            }
            itemView.findViewById<FrameLayout>(R.id.layout_card).setOnClickListener{
                itemClick(bindingAdapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.btn_menu).setOnClickListener{
                editClick(bindingAdapterPosition)
            }
        }

    }

    /**
     * Header row for writing a new post; a tap on it reports position 0 through itemClick, so the
     * itemClick callback must tell this position apart from a post.
     */
    inner class AddPostViewHolder(itemView: View): ViewHolder(itemView){
        override fun bind(data: PostData) {
            itemView.findViewById<FrameLayout>(R.id.layout_card).setOnClickListener{
                itemClick(bindingAdapterPosition)
            }
            val profileOption: RequestOptions = RequestOptions()
            profileOption.placeholder(R.drawable.profile_default)
                    .fallback(R.drawable.profile_default)
            // The header's profile image is not written to Glide's disk cache, while the memory
            // cache stays in use (skipMemoryCache is false).
            profileOption.diskCacheStrategy(DiskCacheStrategy.NONE)
            profileOption.skipMemoryCache(false)
            // The image comes from BabyMentalApp.profileFile rather than from any post, so the
            // header shows the current user's picture no matter what postList[0] contains.
            Glide.with(mContext)
                .load(BabyMentalApp.profileFile)
                .apply(profileOption)
                .into(itemView.findViewById(R.id.img_profile))

        }
    }
}
