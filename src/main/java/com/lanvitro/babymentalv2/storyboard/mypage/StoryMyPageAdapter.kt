/*
 * Feeds a RecyclerView with cards for the posts in the shared PostModel.myPostList and picks one
 * of four card layouts by how many images a post carries. getItemViewType, getItemCount and
 * onBindViewHolder all read that same list by position, so the list must match what the adapter
 * last reported. Each holder fills its card from a PostData, loads the profile picture and any
 * post images through Glide, and wires three click targets. Those targets pass the holder's
 * current adapter position to the callbacks given to the constructor. The four holder classes
 * repeat the same text, like and consultant steps and differ only in how many image slots they
 * fill.
 */
package com.lanvitro.babymentalv2.storyboard.mypage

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.WGetNowDate

/**
 * The three callbacks receive only an adapter position, not the post, so a receiver has to resolve
 * it against the list the adapter reads. itemClick fires from the card frame, likeClick from the
 * heart area and editClick from the manager icon, and mContext serves both layout inflation and
 * Glide.
 */
class StoryMyPageAdapter(
    val mContext: Context,
    val itemClick : (Int) -> Unit,
    val likeClick : (Int) -> Unit,
    val editClick : (Int) -> Unit
) : RecyclerView.Adapter<StoryMyPageAdapter.ViewHolder>(){

    // The view type is the number of images attached to the post
    override fun getItemViewType(position: Int): Int {
        // Reads the same shared list as getItemCount, so the position is valid only while that
        // list matches the size the adapter last reported.
        val post = PostModel.myPostList[position]
        return post.imgList.size
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Counts 0, 1 and 2 each get their own layout, and every count of three or more falls into
        // else. For example, a post with five images has view type 5 and is built as an
        // ImageThreeViewHolder.
        return when (viewType) {
            0 ->
                BoardViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_story_card, parent, false)
                )
            1 ->
                ImageOneViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_story_one, parent, false)
                )
            2 ->
                ImageTwoViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_story_two, parent, false)
                )
            else ->
                ImageThreeViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_story_three, parent, false)
                )
        }
    }

    override fun getItemCount(): Int {

        // The size is read live from the shared list on each call, and the adapter keeps no list
        // of its own.
        return PostModel.myPostList.size
    }

    /**
     * Being inner, each holder reaches the outer callbacks and mContext. The abstract bind lets
     * onBindViewHolder fill any of the four layouts without knowing which subclass it has.
     */
    abstract inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        abstract fun bind(data: PostData)

    }


    /**
     * RecyclerView created or reused this holder for the view type of the same position, so the
     * holder's layout matches the post's image count when bind runs.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = PostModel.myPostList[position]

        holder.bind(item)

    }


    /**
     * Used for posts with no images, so it loads only the profile picture and fills no photo
     * slots.
     */
    inner class BoardViewHolder(itemView: View) : ViewHolder(itemView){

        /**
         * Holders are recycled, so every bind sets every view it owns, including both branches of
         * each condition; skipping one would leave the previous post's heart or badge on screen.
         */
        override fun bind(data: PostData) {

            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            // The counts are turned into strings because passing an Int to setText would be read
            // as a string resource id.
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)

            // The placeholder shows while the profile image loads and the fallback shows when
            // profileImg is null, both using the default profile drawable.
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)

            // Glide replaces any request still pending for this ImageView, so a recycled card does
            // not end up showing the previous post's picture.
            Glide.with(mContext)
                .load(data.profileImg)
                .apply(options)
                .into(itemView.findViewById(R.id.img_profile))

            data.apply {

                // Both branches set an icon, since the view may still show the like state of an
                // earlier post.
                if(didLike){
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_paint)
                }else{
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_nomal)
                }

                // INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout
                // does not shift between consultant and other posts.
                if(isConsultant){
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
                }

            }
            // Listeners are set again on each bind. Reading bindingAdapterPosition inside the
            // click, not at bind time, hands the callback the position the holder has when it is
            // tapped.
            itemView.findViewById<LinearLayout>(R.id.card_heart).setOnClickListener {

                likeClick(bindingAdapterPosition)
            }


            itemView.findViewById<FrameLayout>(R.id.frame_card).setOnClickListener {

                itemClick(bindingAdapterPosition)
            }

            itemView.findViewById<ImageView>(R.id.image_manager).setOnClickListener {

                editClick(bindingAdapterPosition)

            }

        }
    }

    /**
     * Used only for posts with exactly one image. Besides the steps it shares with the other
     * holders, it loads that image into the single photo slot.
     */
    inner class ImageOneViewHolder(itemView : View) : ViewHolder(itemView){

        override fun bind(data: PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)

            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)

            Glide.with(mContext)
                .load(data.profileImg)
                .apply(options)
                .into(itemView.findViewById(R.id.img_profile))

            // Index 0 exists because this holder is chosen only for view type 1. CenterCrop runs
            // before RoundedCorners, so the 32 pixel radius is cut into the already cropped image.
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(32))
                )
                .into(itemView.findViewById(R.id.img_photo_1))

            data.apply {

                if(didLike){
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_paint)
                }else{
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_nomal)
                }

                if(isConsultant){
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
                }

            }
            itemView.findViewById<LinearLayout>(R.id.card_heart).setOnClickListener {

                likeClick(bindingAdapterPosition)
            }


            itemView.findViewById<FrameLayout>(R.id.frame_card).setOnClickListener {

                itemClick(bindingAdapterPosition)
            }

            itemView.findViewById<ImageView>(R.id.image_manager).setOnClickListener {

                editClick(bindingAdapterPosition)

            }
        }
    }

    /**
     * Used only for posts with exactly two images, so indexes 0 and 1 both exist when bind runs.
     */
    inner class ImageTwoViewHolder(itemView : View) : ViewHolder(itemView){

        override fun bind(data: PostData) {

            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)

            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)

            Glide.with(mContext)
                .load(data.profileImg)
                .apply(options)
                .into(itemView.findViewById(R.id.img_profile))

            // Each photo gets its own RequestOptions with the same crop-then-round transforms as
            // the single-image card.
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(RequestOptions().transforms(CenterCrop(),RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_1))

            Glide.with(mContext)
                .load(data.imgList[1])
                .apply(RequestOptions().transforms(CenterCrop(),RoundedCorners(32)))
                .into(itemView.findViewById(R.id.img_photo_2))


            data.apply {

                if(didLike){
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_paint)
                }else{
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_nomal)
                }

                if(isConsultant){
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
                }

            }
            itemView.findViewById<LinearLayout>(R.id.card_heart).setOnClickListener {

                likeClick(bindingAdapterPosition)
            }


            itemView.findViewById<FrameLayout>(R.id.frame_card).setOnClickListener {

                itemClick(bindingAdapterPosition)
            }

            itemView.findViewById<ImageView>(R.id.image_manager).setOnClickListener {

                editClick(bindingAdapterPosition)

            }

        }
    }

    /**
     * Handles every post with three or more images. It shows the first three and a count of the
     * rest.
     */
    inner class ImageThreeViewHolder(itemView : View) : ViewHolder(itemView){

        override fun bind(data: PostData) {

            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.updated)

            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)

            Glide.with(mContext)
                .load(data.profileImg)
                .apply(options)
                .into(itemView.findViewById(R.id.img_profile))

            // Indexes 0 to 2 exist because this holder is chosen only when the view type, which is
            // the image count, is at least three.
            Glide.with(mContext)
                .load(data.imgList[0])
                .apply(
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(32))
                )
                        .into(itemView.findViewById(R.id.img_photo_1))

            Glide.with(mContext)
                .load(data.imgList[1])
                .apply(
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(32))
                )
                        .into(itemView.findViewById(R.id.img_photo_2))

            Glide.with(mContext)
                .load(data.imgList[2])
                .apply(
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(32))
                )
                        .into(itemView.findViewById(R.id.img_photo_3))


                    // Show how many images are hidden beyond the first three
                    if (data.imgList.size > 3) {
                        itemView.findViewById<TextView>(R.id.text_img_size).visibility = View.VISIBLE
                        // With five images the label reads "+2". With exactly three images the
                        // label stays hidden, since no image lies beyond the three shown slots.
                        itemView.findViewById<TextView>(R.id.text_img_size).text =
                            "+${data.imgList.size - 3}"

                    } else {

                        // Hidden explicitly because a recycled card may still carry a count left
                        // over from a post with more images.
                        itemView.findViewById<TextView>(R.id.text_img_size).visibility = View.INVISIBLE
                    }

            // The like and consultant steps run after the images, in the same way as in the other
            // holders, so every recycled card is reset whatever it showed before.
            data.apply {

                if(didLike){
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_paint)
                }else{
                    itemView.findViewById<ImageView>(R.id.img_heart).setImageResource(R.drawable.icon_heart_nomal)
                }

                if(isConsultant){
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
                }

            }
            itemView.findViewById<LinearLayout>(R.id.card_heart).setOnClickListener {

                likeClick(bindingAdapterPosition)
            }


            itemView.findViewById<FrameLayout>(R.id.frame_card).setOnClickListener {

                itemClick(bindingAdapterPosition)
            }

            // The manager icon is wired on every card type alike, so editClick can fire for posts
            // with any number of images.
            itemView.findViewById<ImageView>(R.id.image_manager).setOnClickListener {

                editClick(bindingAdapterPosition)

            }

        }
    }


}
