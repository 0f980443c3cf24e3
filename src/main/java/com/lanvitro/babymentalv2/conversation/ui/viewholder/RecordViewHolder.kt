/*
 * Holds the views of one recording row in a RecyclerView list, including a circular avatar and a
 * Lottie animation view. Every view is found by id once, when the holder is built, and kept in a
 * mutable field so that binding needs no repeated lookups.
 */
package com.lanvitro.babymentalv2.conversation.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lanvitro.babymentalv2.R

import de.hdodenhof.circleimageview.CircleImageView

class RecordViewHolder( convertView: View): RecyclerView.ViewHolder(convertView) {
    var layout: RelativeLayout = convertView.findViewById<View>(R.id.layout) as RelativeLayout
    var rl_box: RelativeLayout = convertView.findViewById<View>(R.id.rl_box) as RelativeLayout
    /**
     * The field is named photo but reads the avatar id, and the cast needs that view to be a
     * CircleImageView.
     */
    var photo: CircleImageView = convertView.findViewById<View>(R.id.avatar) as CircleImageView
    var nameText: TextView = convertView.findViewById<View>(R.id.nameText) as TextView
    var dateLeftText: TextView = convertView.findViewById<View>(R.id.dateLeftText) as TextView
    var dateRightText: TextView = convertView.findViewById<View>(R.id.dateRightText) as TextView
    var imagePlay:ImageView = convertView.findViewById<View>(R.id.imagePlay) as ImageView
    var imageTalk:ImageView = convertView.findViewById<View>(R.id.imageTalk) as ImageView
    var tv_file_name: TextView = convertView.findViewById<View>(R.id.tv_file_name) as TextView
    /**
     * The layout must use LottieAnimationView under lottie_anim_view, or building the holder
     * throws ClassCastException.
     */
    var lottieAnimView: LottieAnimationView = convertView.findViewById<View>(R.id.lottie_anim_view) as LottieAnimationView
}
