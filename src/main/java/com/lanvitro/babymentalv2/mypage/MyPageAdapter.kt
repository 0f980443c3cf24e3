/*
 * Shows the my-page menu as rows, each with a title and an icon that is always tinted gray. A tap
 * hands the row's title to itemClick, so the title is what tells the caller which row was chosen.
 * The row titled 현재버전 shows a fixed version text and a hidden arrow, and gets no click listener.
 */
package com.lanvitro.babymentalv2.mypage

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvitro.babymentalv2.R

import kotlinx.android.synthetic.main.item_mypage.view.*

import java.util.ArrayList

/**
 * mItems is the caller's list, and this adapter never changes it.
 */
class MyPageAdapter(
    val mContext: Context,
    val mItems: ArrayList<Item>,
    val itemClick: (title: String) -> Unit,
): RecyclerView.Adapter<MyPageAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mypage, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(mItems[position])
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: Item) {
            itemView.text_content.text = item.textTitle
            itemView.img_icon.setImageResource(item.image)
            itemView.img_icon.imageTintList = ColorStateList.valueOf(mContext.getColor(R.color.gray707070))

            // This is an exact string match, so the version row has to carry exactly this title.
            if(item.textTitle == "현재버전") {
                itemView.img_next.visibility = View.GONE
                itemView.text_version.text = "V 1.1.34"
            }
            else {
                itemView.img_next.visibility = View.VISIBLE
                itemView.text_version.visibility = View.GONE

                // The caller receives only the title and must pick its action from that text.
                itemView.setOnClickListener {
                    itemClick(item.textTitle)
                }
            }
        }
    }

    /**
     * img is a drawable resource id, which bind passes to setImageResource.
     */
    class Item(img: Int, text: String) {
        //어디로 넘어갈지 설명하는 타이틀이 되는 텍스트
        var textTitle = ""

        //아이콘 이미지
        var image = 0

        init {
            image = img
            this.textTitle = text
        }
    }
}
