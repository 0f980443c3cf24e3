/*
 * Renders a post's comments from the caller's PostComment list. Each row's holder picks one of two
 * looks depending on whether a user wrote the comment. It shows a delete button only when the
 * comment's author id matches the signed-in user read from UserCreator. Tapping delete only hands
 * the comment id to deleteClick; the adapter never removes the row itself, so the caller must
 * change mItems and notify the adapter.
 */
package com.lanvitro.babymentalv2.storyboard.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.preference.UserCreator
import com.lanvitro.babymentalv2.data.storyboard.PostComment
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Lists a post's comments. deleteClick receives the comment's id.
 */
class StoryDetailAdapter(
    val mContext: Context,
    val mItems: ArrayList<PostComment>,
    val deleteClick: (Int) -> Unit
) : RecyclerView.Adapter<StoryDetailAdapter.CommentViewHolder>() {
    /**
     * Inflates against parent for layout params but with attachToRoot false, because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_story_comment, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // Reads the list size at call time, so after the caller edits mItems a notify call is
        // enough to update the row count.
        return mItems.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(mItems[position])
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so the photo, name text, colour and typeface are set in both
         * branches, and delete visibility in both of its branches. Leaving one out would carry the
         * previous comment's look into this row.
         */
        fun bind(data: PostComment) {
            if (data.isUser) {
                //사용자 닉네임, 사진
                val options = RequestOptions()
                    .placeholder(R.drawable.profile_default)
                    .fallback(R.drawable.profile_default)

                // fallback covers a null userProfile and placeholder shows while loading; both use
                // the default profile picture.
                Glide.with(mContext)
                    .load(data.userProfile)
                    .apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.img_profile))

                itemView.findViewById<TextView>(R.id.text_name).text = data.nickname
                itemView.findViewById<TextView>(R.id.text_name).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.text_name).setTypeface(null, Typeface.NORMAL)
            } else {
                // Rows not written by a user show a fixed icon and the consultant's name in bold
                // blue. A user photo still loading for this recycled row is cancelled first, so it
                // cannot replace the icon later.
                Glide.with(mContext).clear(itemView.findViewById<ImageView>(R.id.img_profile))
                itemView.findViewById<CircleImageView>(R.id.img_profile)
                    .setImageResource(R.drawable.icon_mbi)
                itemView.findViewById<TextView>(R.id.text_name).text = data.consultantName
                itemView.findViewById<TextView>(R.id.text_name)
                    .setTextColor(Color.parseColor("#2854b7"))
                itemView.findViewById<TextView>(R.id.text_name)
                    .setTypeface(null, Typeface.BOLD)
            }
            itemView.findViewById<TextView>(R.id.text_content).text = data.comment

            // 댓글 작성자와 댓글을 읽는 사람이 같으면 삭제 가능
            if (data.userId == (mContext.applicationContext.let { ctx ->
                    UserCreator(ctx).getUserInfo().userId
                })) {
                itemView.findViewById<TextView>(R.id.text_delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_delete).setOnClickListener {
                    // Passes the comment id rather than the adapter position, so the caller can
                    // find the comment even if the list order changes.
                    deleteClick(data.commentId)
                }
            } else {
                // Hiding the button here also removes one left visible by an earlier comment that
                // this recycled row showed.
                itemView.findViewById<TextView>(R.id.text_delete).visibility = View.GONE
            }
        }
    }
}
