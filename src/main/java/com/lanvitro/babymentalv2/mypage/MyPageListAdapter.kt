/*
 * Shows each Item as a clickable row with its title and a visible arrow. A tap hands the row's
 * nav_page to itemClick, so the hosting fragment decides what the tap does.
 */
package com.lanvitro.babymentalv2.mypage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.R

class MyPageListAdapter(val mContext: Context, val mItems : ArrayList<Item>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<MyPageListAdapter.ItemViewHolder>(){

    class Item(var textTitle:String,var textContent :String,var nav_page : Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder{

        val view : View = LayoutInflater.from(mContext).inflate(R.layout.item_mypage_list_text, parent,false)
        return ItemViewHolder(view)

    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(mItems[position])
    }

    inner class ItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item :Item){
            // The row at position 0 has its divider view hidden.
            if(adapterPosition == 0){
                itemView.findViewById<View>(R.id.view).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.text_content).text = item.textTitle
            val img_next = itemView.findViewById<ImageView>(R.id.img_next)
            img_next.visibility = View.VISIBLE

            itemView.setOnClickListener{
                // Passes the stored nav_page value, not the position, so the callback receives
                // either a destination id or the marker code the list was built with.
                itemClick(item.nav_page)
            }

        }

    }

}
