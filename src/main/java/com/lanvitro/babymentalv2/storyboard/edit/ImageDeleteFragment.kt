/*
 * Shows the images picked for a story in a vertical list and lets the user drop any of them before
 * going back. Paths come from the fragment arguments under selectedImages, with optional matching
 * ids under selectedIds. The inner adapter and view holder read and edit these same two lists, so
 * removals happen in place and stay index-aligned.
 */
package com.lanvitro.babymentalv2.storyboard.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag

class ImageDeleteFragment : WBaseFrag() {
    private val TAG = "ImageDeleteFragment"
    lateinit var imgList : ArrayList<String>
    /**
     * Null when no ids were passed. Otherwise index i pairs with imgList[i], which the remove
     * click keeps true.
     */
    var imgIdList : ArrayList<Int>? = null
    lateinit var mAdapter : ImageAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgList = requireArguments().getStringArrayList("selectedImages")!!
        imgIdList = requireArguments().getIntegerArrayList("selectedIds")

        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            // Disabling the button first stops a quick second tap from sending another back press.
            it.isEnabled = false
            requireActivity().onBackPressed()
        }

        mAdapter = ImageAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_image).adapter= mAdapter
    }

    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_story_image_delete
    }
    inner class ImageAdapter : RecyclerView.Adapter<ImageViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(
                LayoutInflater.from(requireContext()).inflate(
                    R.layout.item_story_image_detail, parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return imgList.size
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bind(imgList[position])
        }

    }
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(img : String){
            val options = RequestOptions()
            options.transforms(
                CenterCrop(),
                RoundedCorners(32)
            )
            Glide.with(requireContext())
                .load(img)
                .apply(options)
                .into(itemView.findViewById<ImageView>(R.id.img_photo))

            itemView.findViewById<ImageView>(R.id.img_remove).setOnClickListener {
                // The position is read at click time, because earlier removals shift later rows.
                // The id list is trimmed at the same index so both lists stay aligned.
                imgList.removeAt(absoluteAdapterPosition)
                imgIdList?.removeAt(absoluteAdapterPosition)
                // A full refresh rebinds every row, so each row shows the image now at its index.
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
