/*
 * RecyclerView adapter for a picture grid in which tapping toggles selection and shows each
 * selected picture's order number. A tap calls itemClick with the image, flips the item's
 * isSelect, adds or removes it in mSelectedList, then redraws every row. bind reads mSelectedList
 * to number the badges in tap order. Items are changed in place, so the caller's list sees the new
 * flags.
 */
package com.lanvitro.babymentalv2.storyboard.selectpicture

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.storyboard.model.PictureSelect

class PictureSelectAdapter(
    val mContext: Context,
    val mItems: ArrayList<PictureSelect>,
    val itemClick: (String) -> Unit
) : RecyclerView.Adapter<PictureSelectAdapter.PictureViewHolder>() {

    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: PictureSelect) {
            Glide.with(mContext).load(data.image).apply(RequestOptions.centerCropTransform())
                    .into(itemView.findViewById<ImageView>(R.id.img_profile))
            if (data.isSelect) {
                itemView.findViewById<ImageView>(R.id.img_select).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_check).backgroundTintList =
                    ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary))

                // The badge shows the 1-based position in mSelectedList, so the third picture
                // tapped shows "3"; if two selected items share an image string, the later match
                // wins.
                for (i in 0 until mSelectedList.size) {
                    if (mSelectedList[i].image == data.image) {
                        itemView.findViewById<TextView>(R.id.text_check).text = (i + 1).toString()
                    }
                }

            } else {
                itemView.findViewById<ImageView>(R.id.img_select).visibility = View.INVISIBLE
                // Holders are recycled, so tint and text are cleared to drop a previous item's
                // badge.
                itemView.findViewById<TextView>(R.id.text_check).backgroundTintList = null
                itemView.findViewById<TextView>(R.id.text_check).text = ""
            }
            itemView.findViewById<ImageView>(R.id.img_profile).setOnClickListener {
                // The callback gets only the image string and runs before the selection flag
                // changes.
                itemClick(data.image)
                data.isSelect = !data.isSelect
                if (mSelectedList.contains(data)) {
                    mSelectedList.remove(data)
                } else
                    mSelectedList.add(data)
                // A full refresh is needed because removing one item shifts the number on every
                // later badge.
                notifyDataSetChanged()
            }
        }
    }

    val mSelectedList =ArrayList<PictureSelect>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_profile_select, parent, false)
        return PictureViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        holder.bind(mItems[position])
    }

}
