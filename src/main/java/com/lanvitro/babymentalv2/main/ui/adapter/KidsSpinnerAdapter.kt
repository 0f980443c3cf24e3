/*
 * Fills a spinner with one text row per child in listItems, joining name, birth date and gender
 * with single spaces and painting the text in a shared color. Each row view is inflated once, and
 * its TextView is kept in a holder stored in the view tag, so recycled rows skip the id lookup.
 */
package com.lanvitro.babymentalv2.main.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo

import java.util.ArrayList

class KidsSpinnerAdapter(var context: Context, var listItems: ArrayList<ModelKidsInfo>) :
    BaseAdapter() {

    var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This color is applied to every row on each getView call, so rows pick up a new value the
     * next time they are bound.
     */
    var color = Color.WHITE

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemRowHolder
        var view = convertView
        if (view == null) {
            view = inflater.inflate(
                R.layout.item_spinner_kids,
                parent,
                false
            )
            holder = ItemRowHolder(view)
            view.tag = holder
        } else {
            // A recycled row already carries the holder set when it was inflated, so its TextView
            // is reused without another findViewById.
            holder = view.tag as ItemRowHolder
        }

        holder.textChildInfo.text =
            listItems[position].childName + " " + listItems[position].childBirth + " " + listItems[position].gender
        holder.textChildInfo.setTextColor(color)

        return view!!
    }

    override fun getItem(position: Int): Any {
        return 0
    }

    override fun getCount(): Int {
        return listItems.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    inner class ItemRowHolder(row: View?) {
        var textChildInfo: TextView = row!!.findViewById(R.id.textChildInfo)
    }
}
