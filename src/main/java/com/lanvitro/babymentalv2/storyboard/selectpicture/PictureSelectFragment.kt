/*
 * Builds a four-column grid of every image path the media store returns, newest first, and lets
 * the user toggle images on and off. onViewCreated reads the paths through getPathOfAllImages,
 * wraps each path in a PictureSelect and hands the list to PictureSelectAdapter. It also passes a
 * toggle callback that edits mSelectedList. Tapping the upload text writes that list into the
 * previous back stack entry's saved state under "selectedImages" and pops back, so the calling
 * screen reads the selection from its own SavedStateHandle.
 */
package com.lanvitro.babymentalv2.storyboard.selectpicture

import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.storyboard.model.PictureSelect
import com.lanvitro.babymentalv2.util.WLog

class PictureSelectFragment : WBaseFrag() {
    private val TAG = "PictureSelectFragment"

    private val layoutResId: Int = R.layout.fragment_picture_select
    override fun getGetLayoutResID(): Int = layoutResId

    lateinit var mAdapter: PictureSelectAdapter
    /**
     * Grid rows, one per path, in the order getPathOfAllImages returns them.
     */
    val mItems: ArrayList<PictureSelect> = ArrayList()
    /**
     * Paths the user has picked, in the order they were picked; the toggle keeps each path in the
     * list at most once.
     */
    val mSelectedList = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        val images = getPathOfAllImages()
        for (i in 0 until images.size) {
            val picture = PictureSelect()
            picture.image = images[i]
            mItems.add(picture)
        }

        mAdapter = PictureSelectAdapter(
            requireContext(),
            mItems,
            {
                // A second tap on a selected path removes it, so tapping A, then B, then A leaves
                // only B.
                if (mSelectedList.contains(it)) {
                    mSelectedList.remove(it)
                } else {
                    mSelectedList.add(it)
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_img).layoutManager =
            GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_img).adapter = mAdapter

        requireView().findViewById<TextView>(R.id.text_upload).setOnClickListener {
            val navController = findNavController()
            // With no previous entry the safe calls skip the write, but the pop below still
            // happens and no selection is handed back.
            navController.previousBackStackEntry?.savedStateHandle?.set("selectedImages", mSelectedList)

            navController.popBackStack()
        }
    }

    private fun getPathOfAllImages(): ArrayList<String> {
        val result: ArrayList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf<String>(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME)
        // Sorting by DATE_ADDED descending puts the newest image first in the grid.
        val cursor = requireContext().contentResolver.query(uri, projection, null, null,
            MediaStore.Images.ImageColumns.DATE_ADDED + " desc")
        var columnIndexData : Int? = cursor?.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        var columnIndexFolderName : Int? = cursor?.getColumnIndexOrThrow(
            MediaStore.Images.Media.DISPLAY_NAME)
        while (cursor!!.moveToNext()) {
            // A null column reads as empty, so the empty check below drops the row.
            val absolutePathOfImage: String = cursor.getString(columnIndexData!!) ?: ""
            if (!TextUtils.isEmpty(absolutePathOfImage)) {
                result.add(absolutePathOfImage)
            }
        }
        cursor.close()

        // Each kept path is logged between bars, which makes leading or trailing spaces visible.
        for(path in result) {
            WLog.d("PhotoSelectActivity.java | getPathOfAllImages", """|$path|""")
        }
        return result
    }


}
