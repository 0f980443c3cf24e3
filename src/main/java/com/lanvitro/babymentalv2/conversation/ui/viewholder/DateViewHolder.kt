/*
 * Holds the views of one date row in a RecyclerView list, looking each one up by id once when the
 * holder is built so the adapter can reuse them.
 */
package com.lanvitro.babymentalv2.conversation.ui.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvitro.babymentalv2.R

class DateViewHolder( convertView: View): RecyclerView.ViewHolder(convertView) {
    /**
     * Each cast throws if the layout has no view of that type under the id.
     */
    var layout: LinearLayout = convertView.findViewById<View>(R.id.layout) as LinearLayout
    var dateText: TextView = convertView.findViewById<View>(R.id.dateText) as TextView
    var viewLeft: View = convertView.findViewById<View>(R.id.imageViewleft)
    var viewRight: View = convertView.findViewById<View>(R.id.imageViewright)

}
