package com.lanvitro.babymentalv2.storyboard.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag

/**
 * Shows one story image, cropped to fill its view and given rounded corners. The URL is kept in the
 * arguments, so the fragment the system recreates (rotation, process restore) with the no-argument
 * constructor still has it.
 */
class ImageFragment() : WBaseFrag() {
    constructor(imageUrl: String) : this() {
        arguments = bundleOf("imageUrl" to imageUrl)
    }

    val imageUrl: String get() = requireArguments().getString("imageUrl")!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the crop runs first, so the 32 px corner radius applies to the cropped
        // bitmap's edges.
        val options = RequestOptions()
            .transforms(
                CenterCrop(),
                RoundedCorners(32)
            )
        Glide.with(requireContext())
            .load(imageUrl)
            .apply(options)
            .into(requireView().findViewById<ImageView>(R.id.img_photo))
    }

    override fun getGetLayoutResID(): Int {
        return R.layout.imageview_story_detail
    }


}
