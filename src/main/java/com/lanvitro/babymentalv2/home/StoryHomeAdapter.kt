/*
 * Renders a list of PostData as story cards in a RecyclerView. The adapter reports each post's
 * image count as its view type, yet always inflates item_home_story_card into a BoardViewHolder.
 * Binding fills the name, text, counts and time, loads the profile picture through Glide with a
 * default image, and sets the like icon and consultant badge. Tapping a card sends the item's
 * current adapter position to itemClick.
 */
package com.lanvitro.babymentalv2.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.util.WGetNowDate

/**
 * items is used directly by reference. After it changes, the list shows the new data only once the
 * matching notify calls are made.
 */
class StoryHomeAdapter(val mContext: Context, val items: ArrayList<PostData>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<StoryHomeAdapter.ViewHolder>() {

    override fun getItemViewType(pos: Int): Int {
        // A post with 3 images gets view type 3. RecyclerView keeps a separate recycling pool for
        // each type, even though every type builds the same holder here.
        return items[pos].imgList.size
    }
    //아이템뷰를 설정하는 해주는 부분 (viewType)을 통해 다른 아이템 뷰를 설정하여 리턴해줄 수 있다
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_story_card, parent, false)
        return BoardViewHolder(view)

    }

    //bind 함수를 받게 되는데 , 이 함수는 ViewHolder 의 bind 함수를 자동 호출 해준다.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
    //item view 갯수 구해주는 부분
    override fun getItemCount(): Int = items.size

    /**
     * It is an inner class so the subclasses can use mContext and itemClick from the adapter.
     */
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data : PostData)
    }

    inner class BoardViewHolder(itemView: View) : ViewHolder(itemView) {
        override fun bind(data : PostData) {
            itemView.findViewById<TextView>(R.id.text_profile_name).text = data.nickname
            itemView.findViewById<TextView>(R.id.text_content).text = data.text
            itemView.findViewById<TextView>(R.id.text_like).text = data.likeCount.toString()
            itemView.findViewById<TextView>(R.id.text_comment).text = data.commentCount.toString()
            itemView.findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(data.created)
            // The placeholder shows while the image loads, and the fallback is used when
            // profileImg is null.
            val options1: RequestOptions = RequestOptions()
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
            Glide.with(mContext).load(data.profileImg).apply(options1).into(itemView.findViewById<ImageView>(R.id.item_board_card_profile_img))
            // Both branches set the icon because a recycled view still holds the previous post's
            // state. The badge below is handled the same way.
            if(data.didLike) {
                itemView.findViewById<ImageView>(R.id.item_board_card_heart).setImageResource(R.drawable.icon_heart_paint)
            } else {
                itemView.findViewById<ImageView>(R.id.item_board_card_heart).setImageResource(R.drawable.icon_heart_nomal)
            }
            if(data.isConsultant) {
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the badge's space, so the layout does not shift between posts.
                itemView.findViewById<ImageView>(R.id.img_consultant).visibility = View.INVISIBLE
            }
            // A new listener replaces the old one on every bind. bindingAdapterPosition is read at
            // click time, so it reflects moves and is RecyclerView.NO_POSITION (-1) while the item
            // is being removed.
            itemView.findViewById<ConstraintLayout>(R.id.item_board_card).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClick.invoke(bindingAdapterPosition)
                }
            })

        }
    }



}
