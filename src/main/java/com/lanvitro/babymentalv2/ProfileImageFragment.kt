/*
 * Lets the user pick one image from the device and hands its file path back through the
 * constructor callback. The fragment reads every image path from the media store once per view
 * creation, shows them in a four-column grid through ProfileSelectAdapter, and stores each
 * selection the adapter reports. That selection also swaps the camera and save buttons. Back
 * press, the close icon and save all remove the fragment with a transaction, and only save also
 * invokes the listener.
 */
package com.lanvitro.babymentalv2

import android.app.Activity
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag

/**
 * Hosts a grid of device images and passes the chosen file path to listener when save is tapped.
 * One the framework recreates has no listener, so its save only closes it.
 */
class ProfileImageFragment(val listener: (String) -> (Unit) = {}) : WBaseFrag() {
    private val TAG = "ProfileImageFragment"

    // Empty string means no image is selected; the adapter callback keeps this in step with the
    // adapter's own selection.
    private var selectedFileName = ""
    lateinit var mAdapter: ProfileSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback stops intercepting
        // back presses once the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().supportFragmentManager.beginTransaction().remove(this@ProfileImageFragment).commit()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction().remove(this@ProfileImageFragment).commit()
        }

        // Read once here; images added to the device later appear only after the view is created
        // again.
        var imgList = getImagesPath(requireActivity())

        // Selecting an image shows the save button; clearing the selection brings back the camera button
        mAdapter = ProfileSelectAdapter(requireContext(), imgList) {
            if(it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.text_save).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_camera).visibility = View.VISIBLE

                selectedFileName = ""
            } else {
                requireView().findViewById<TextView>(R.id.text_save).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_camera).visibility = View.GONE

                selectedFileName = it
            }
        }

        requireView().findViewById<TextView>(R.id.text_save).setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction().remove(this@ProfileImageFragment).commit()

            // Passes the path the adapter last reported, after queuing the removal of this
            // fragment.
            listener.invoke(selectedFileName)
        }

        requireView().findViewById<ImageView>(R.id.img_camera).setOnClickListener {
            // Camera capture is not implemented; tapping only shows a toast.
            toast("카메라 기능은 준비중입니다")
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_img).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_img).adapter = mAdapter
    }

    private fun getImagesPath(activity: Activity): ArrayList<String> {
        val listOfAllImages = ArrayList<String>()
        var uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        // A null cursor becomes a NullPointerException, so onViewCreated throws instead of showing
        // an empty grid.
        val cursor = activity.contentResolver.query(uriExternal, projection, null, null, null) ?: throw NullPointerException()
        val columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)

        // The cursor starts before the first row, so each row is read exactly once and an empty
        // result gives an empty list.
        while (cursor.moveToNext()) {
            listOfAllImages.add(cursor.getString(columnIndexData))
        }
        cursor.close()

        return listOfAllImages
    }

    override fun getGetLayoutResID(): Int = R.layout.fragment_profile_select
}
