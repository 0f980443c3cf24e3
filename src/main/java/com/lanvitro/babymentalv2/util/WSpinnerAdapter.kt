/*
 * A Spinner adapter that shows the strings in listItems, with one layout for the closed spinner
 * and another for dropdown rows. The dropdown gives the first row a top background and every other
 * row a bottom one, and shows a check image only on the row whose index equals selected. Both
 * views are recycled through a holder stored in the row's tag.
 */
package com.lanvitro.babymentalv2.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lanvitro.babymentalv2.R

class WSpinnerAdapter(var context: Context?, var selected:Int, var listItems:ArrayList<String>):
        BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return listItems.size
    }

    override fun getItem(position: Int): Any {
        return 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Only the index changes; the check image moves the next time getDropDownView binds the rows.
     */
    fun updateSelectedItem(position: Int) {
        selected = position
    }

    inner class showingHolder(view: View?) {
        var label: TextView = view?.findViewById<TextView>(R.id.tv_item) as TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowDropdown: View
        val holder: showingHolder
        // A recycled convertView must come from this method, since its tag is cast back to
        // showingHolder.
        if (convertView == null) {
            rowDropdown = inflater.inflate(R.layout.item_spinner_category, parent, false)

            holder = showingHolder(rowDropdown)
            rowDropdown.tag = holder
        } else {
            rowDropdown = convertView
            holder = rowDropdown.tag as showingHolder
        }

        if(position == count){
            rowDropdown.findViewById<TextView>(R.id.tv_item).text = ""
            rowDropdown.findViewById<TextView>(R.id.tv_item).hint = getItem(count).toString() }

        holder.label.text = listItems.get(position)
        return rowDropdown
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row: View
        val holder: ItemRowHolder

        if (convertView == null) {
            row = inflater.inflate(R.layout.item_spinner_category_dropdown, parent, false)

            holder = ItemRowHolder(row)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ItemRowHolder
        }

        holder.label.text = listItems.get(position)

        // With three items, row 0 gets the top background and rows 1 and 2 both get the bottom
        // one.
        if(position == 0) { holder.root?.setBackgroundResource(R.drawable.custom_spinner_top) }
        else { holder.root?.setBackgroundResource(R.drawable.custom_spinner_bottom) }

        // INVISIBLE rather than GONE keeps the image's space, so labels stay aligned across rows.
        if(selected == position) { holder.checked.visibility = View.VISIBLE }
        else { holder.checked.visibility = View.INVISIBLE }

        return row
    }

    inner class ItemRowHolder(row: View?) {
        var label: TextView = row?.findViewById<TextView>(R.id.tv_item) as TextView
        var checked: ImageView = row?.findViewById<ImageView>(R.id.checked) as ImageView
        /**
         * If the dropdown layout has no view with this id, root is null and the background step is
         * skipped.
         */
        var root: View? = row?.findViewById(R.id.root)
    }

}
