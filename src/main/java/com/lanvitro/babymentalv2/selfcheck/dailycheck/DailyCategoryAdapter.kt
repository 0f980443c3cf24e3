/*
 * Lists daily check categories in a RecyclerView, one row per Item in mItems. Each bind sets the
 * row's text and icon and then branches on isFinish. An unfinished item shows the next and new
 * markers and passes its textTitle to itemClick on tap. A finished item shows the complete label
 * and answers a tap with a toast.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.lanvitro.babymentalv2.R

import java.util.ArrayList

class DailyCategoryAdapter(val mContext: Context, val mItems: ArrayList<Item>, val itemClick: (String) -> Unit) : RecyclerView.Adapter<DailyCategoryAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_daily_category, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mItems[position]
        holder.bind(item)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Item) {
            itemView.findViewById<TextView>(R.id.text_content).text = "${item.textTitle}패턴 체크하기"
            itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(item.image)
            // Both branches set all three visibilities and replace the click listener, because
            // rows are recycled and would otherwise keep the previous item's state.
            if (item.isFinish.not()) {
                itemView.findViewById<ImageView>(R.id.img_next).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.img_new).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_complete).visibility = View.GONE
                itemView.setOnClickListener {
                    itemClick(item.textTitle)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.img_next).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.img_new).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.text_complete).visibility = View.VISIBLE
                itemView.setOnClickListener {
                    Toast.makeText(mContext, "오늘자 ${item.textTitle}패턴을 이미 체크하셨습니다.", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * Plain mutable holder. A changed isFinish shows on screen only after the adapter is notified
     * and the row is bound again.
     */
    class Item(img: Int, text: String, isFinish: Boolean) {
        var image = img
        var textTitle = text
        var isFinish = isFinish
    }
}
