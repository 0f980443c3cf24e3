/*
 * Shows strings as tag rows in a RecyclerView, one string per inflated item_filter row. The
 * adapter keeps no copy of its data: addItems stores the caller's list itself and redraws every
 * row, so later changes to that list show up on the next bind.
 */
package com.lanvitro.babymentalv2.devcheck

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.R

class DevFilterAdapter(val context: Context) : RecyclerView.Adapter<DevFilterAdapter.ViewHolder>() {
    private var list: ArrayList<String> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textTag = itemView.findViewById<TextView>(R.id.textview_tag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textTag.text = list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun addItems(list: ArrayList<String>) {
        this.list = list
        notifyDataSetChanged()
    }
    /**
     * Empties the list last given to addItems, which is the caller's own list object, and does not
     * request a redraw.
     */
    fun clear() {
        list.clear()
    }
}
