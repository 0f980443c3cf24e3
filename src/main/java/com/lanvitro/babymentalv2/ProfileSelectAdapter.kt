/*
 * Shows image paths as a grid of thumbnails with single selection. The selected path lives in
 * mSelectedItem. A tap toggles it, reports the new value to itemClick, and then rebinds every row
 * so only the matching row shows the select mark and primary tint.
 */
package com.lanvitro.babymentalv2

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

class ProfileSelectAdapter(val mContext: Context, val mItems: ArrayList<String>, val itemClick: (String) -> Unit) : RecyclerView.Adapter<ProfileSelectAdapter.ItemViewHolder>() {
    /**
     * Empty string means nothing is selected. Rows are matched by path, so duplicate paths would
     * all appear selected.
     */
    var mSelectedItem = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_profile_select, parent, false))
    }

    override fun getItemCount(): Int = mItems.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(mItems[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: String) {
            Glide.with(mContext).load(item).apply(RequestOptions.centerCropTransform()).into(itemView.findViewById<ImageView>(R.id.img_profile))

            // Both branches set visibility and tint because a recycled holder still carries the
            // previous item's state.
            if (item != mSelectedItem) {
                itemView.findViewById<ImageView>(R.id.img_select).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.text_check).backgroundTintList = ColorStateList.valueOf(mContext.getColor(R.color.gray_c8))
            } else {
                itemView.findViewById<ImageView>(R.id.img_select).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_check).backgroundTintList = ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary))
            }

            // Tapping the selected image again clears the selection
            itemView.findViewById<ImageView>(R.id.img_profile).setOnClickListener {
                if(mSelectedItem == item) {
                    mSelectedItem = ""
                } else {
                    mSelectedItem = item
                }

                // Fires before the refresh, with an empty string on deselect: tapping A reports
                // "A", and tapping A again reports "".
                itemClick.invoke(mSelectedItem)

                // A full refresh is needed because the previously selected row, which may be any
                // position, must also lose its mark.
                notifyDataSetChanged()
            }
        }
    }
}
