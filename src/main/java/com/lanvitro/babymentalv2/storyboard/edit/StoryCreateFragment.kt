/*
 * Builds a screen for writing a story post, where the user enters text, picks categories and
 * images, and sends. Categories and image paths arrive through the current back-stack entry's
 * SavedStateHandle and are shown as tag chips and a preview with one, two or three slots. On send,
 * text and at least one category are required. With no images the post goes straight to the API;
 * otherwise each image is compressed and uploaded to S3 through TransferUtility, and the post is
 * sent with the collected keys once the last upload completes. The send button stays disabled from
 * the tap until the request finishes or an upload fails, and a progress dialog covers the upload
 * phase.
 */
package com.lanvitro.babymentalv2.storyboard.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import com.lanvitro.babymentalv2.util.WGetNowDate

import de.hdodenhof.circleimageview.CircleImageView

import id.zelory.compressor.Compressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StoryCreateFragment : WBaseFrag() {

    private val TAG:String = StoryCreateFragment::class.java.simpleName

    /**
     * Set in onCreate and read again in uploadImages, where its identityId becomes part of every
     * upload key.
     */
    lateinit var credentialProvider: CognitoCachingCredentialsProvider

    /**
     * Built in onCreate on the application context, with a default bucket and an S3 client tied to
     * credentialProvider, so uploadImages only has to pass a key and a file.
     */
    lateinit var transferUtility: TransferUtility

    /**
     * Shared by progressON, progressSET and progressOFF; it is replaced only when no dialog is
     * showing.
     */
    var progressDialog: AppCompatDialog? = null

    /**
     * Holds the pending sendPost request. onPause clears it, which disposes the request so its
     * callbacks no longer touch the view.
     */
    val compositeDisposable = CompositeDisposable()

    private lateinit var mInflater: LayoutInflater

    /**
     * Keyed map read from the SavedStateHandle; only its values are used, for chip labels and for
     * the category ids sent as tags.
     */
    private var selectedCategories: HashMap<String, StoryCategories.StoryCategory>? = null
    /**
     * Local file paths to upload, in selection order; filled from the SavedStateHandle and by
     * addImage.
     */
    private var selectedImages = arrayListOf<String>()
    /**
     * S3 keys of finished uploads, in completion order. It is null until uploadImages first runs.
     */
    private var sentImages: ArrayList<String>? = null

    override fun getGetLayoutResID(): Int = R.layout.fragment_story_edit


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context is passed so the provider and TransferUtility do not hold this
        // fragment's activity.
        credentialProvider = CognitoCachingCredentialsProvider(
                requireActivity().applicationContext,
                "ap-northeast-2:00000000-0000-0000-0000-000000000000", Regions.AP_NORTHEAST_2
        )

        transferUtility = TransferUtility.builder()
                .context(requireActivity().applicationContext)
                .defaultBucket("babymental")
                .s3Client(AmazonS3Client(credentialProvider, Region.getRegion(Regions.AP_NORTHEAST_2)))
                .build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        val options = RequestOptions()
        options.placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
        // With no disk cache the profile image is read from its source each time, while the memory
        // cache stays enabled.
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        options.skipMemoryCache(false)
        Glide.with(requireContext()).load(BabyMentalApp.profileFile).apply(options).into(view.findViewById<CircleImageView>(R.id.img_profile))

        view.findViewById<ImageView>(R.id.img_tag).setOnClickListener {
            (activity as MainActivity).showService(bundleOf("id" to R.id.nav_story_select_category))
        }

        // Null when nothing was stored under this key, and then no chips are added and sending
        // asks for a category first.
        selectedCategories = findNavController().currentBackStackEntry?.savedStateHandle?.get<HashMap<String, StoryCategories.StoryCategory>>("selectedCategories")

        mInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        selectedCategories?.values?.forEach {
            val layout = mInflater.inflate(R.layout.item_story_category_textview, view.findViewById<LinearLayout>(R.id.layout_tag), false) as FrameLayout
            layout.findViewById<TextView>(R.id.text_category).text = it.category
            view.findViewById<LinearLayout>(R.id.layout_tag).addView(layout)
        }

        // Emptying the returned list after its entries are copied keeps a second read of that same
        // list from adding them again.
        findNavController().currentBackStackEntry?.savedStateHandle?.get<ArrayList<String>>("selectedImages")?.let {
            it.forEach { item ->
                selectedImages.add(item)
            }
            it.clear()
        }
        setImage()

        view.findViewById<ImageView>(R.id.img_album).setOnClickListener {
            (activity as MainActivity).showService(bundleOf("id" to R.id.nav_story_select_picture))
        }

        view.findViewById<ImageView>(R.id.img_camera).setOnClickListener {
            // Remembered in captureImage so that addImage can later build the same file name
            // inside the cache directory.
            captureImage = WGetNowDate.getNowDateMilli()+".jpg"
            (activity as MainActivity).captureImage(captureImage, BabyMentalApp.REQUEST_IMAGE_CAPTURE)
        }

        view.findViewById<TextView>(R.id.text_send).setOnClickListener {
            // Disabled first so repeated taps cannot start a second send. Every branch that ends
            // without a request, and every request callback, turns it back on.
            view.findViewById<TextView>(R.id.text_send).isEnabled = false
            if(view.findViewById<EditText>(R.id.edit_content).text.toString().isNotEmpty()) {
                if (selectedCategories.isNullOrEmpty()) {
                    (activity as MainActivity).showService(bundleOf("id" to R.id.nav_story_select_category))
                    view.findViewById<TextView>(R.id.text_send).isEnabled = true
                } else {
                    if (selectedImages.isEmpty()) {
                        sendPost()
                    } else {
                        uploadImages()
                    }
                }
            } else {
                toast("게시물 내용을 채워주세요.")
                view.findViewById<TextView>(R.id.text_send).isEnabled = true
            }

        }

        // Hands the current path list to the image-delete destination through the bundle, along
        // with its id.
        view.findViewById<FrameLayout>(R.id.layout_image).setOnClickListener {
            (activity as MainActivity).showService(Bundle().apply {
                putInt("id", R.id.nav_story_image_delete)
                putStringArrayList("selectedImages", selectedImages)
            })
        }
    }

    private var captureImage:String = ""
    /**
     * Appends the file named by the last camera tap, in the cache directory, and then redraws the
     * preview.
     */
    fun addImage() {
        val file = File(requireContext().cacheDir,captureImage)
        selectedImages.add(file.path)
        setImage()
    }

    fun sendPost() {
        // Dismisses the dialog opened by uploadImages; when no upload ran it does nothing.
        progressOFF()
        var tags = arrayListOf<Int>()
        // Tags are the categoryId of each selected category, taken in the map's iteration order.
        selectedCategories?.values?.forEach {
            tags.add(it.categoryId)
        }


        // sentImages carries the keys gathered by uploadImages, or null if no upload has run in
        // this fragment.
        val disposable = ApiHelper.getInstance()!!.provideApiService.sendPost(ParamGeneratorUtils.getPostParams(
                (activity as MainActivity).userInfo.userId!!,
                view!!.findViewById<EditText>(R.id.edit_content).text.toString(),
                tags,
                sentImages)
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A response that is delivered but unsuccessful gets the same server-error
                    // toast as a thrown error, and the screen stays open.
                    if(it.isSuccessful) {
                        (activity as MainActivity).showService(bundleOf("id" to R.id.action_story_create_to_story_board))
                    } else {
                        toast("죄송합니다. 서버에 문제가 발생하였습니다.")
                    }
                    view!!.findViewById<TextView>(R.id.text_send).isEnabled = true
                }, {
                    toast("죄송합니다. 서버에 문제가 발생하였습니다.")
                    view!!.findViewById<TextView>(R.id.text_send).isEnabled = true
                })
        compositeDisposable.add(disposable)
    }

    // Compresses and uploads each selected image; the post is sent once every upload has completed.
    private fun uploadImages() {
        progressON( requireActivity(),"이미지를 업로드 중입니다")
        // A fresh list per attempt, so the completion count below starts from zero even after an
        // earlier failed upload.
        sentImages = arrayListOf()
        for(i in 0 until selectedImages.size) {
            // The key is built before the coroutine starts, so each image gets its own path under
            // the Cognito identity, named by the current time in milliseconds and its index (the
            // loop runs within one millisecond).
            val key = "User/" + credentialProvider.identityId + "/story/" + WGetNowDate.getNowDateMilli() + "_" + i + ".jpg"
            GlobalScope.launch {
                    val compressedImageFile = Compressor.compress(requireContext(), File(selectedImages[i]))
                    transferUtility.upload(key, compressedImageFile)
                    .setTransferListener(object : TransferListener {
                        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                        }

                        override fun onStateChanged(id: Int, state: TransferState) {
                            // Only COMPLETED adds a key, so other states leave the count
                            // unchanged. For example, with 3 images the third completion makes
                            // sizes 3 and 3, and that callback sends the post.
                            if(state == TransferState.COMPLETED) {
                                sentImages!!.add(key)
                                if(sentImages!!.size == selectedImages.size) {
                                    sendPost()
                                }
                            }
                        }

                        override fun onError(id: Int, ex: Exception) {
                            // Told on the main thread, like onStateChanged: the dialog goes and
                            // the post can be sent again.
                            progressOFF()
                            toast("죄송합니다. 서버에 문제가 발생하였습니다.")
                            view!!.findViewById<TextView>(R.id.text_send).isEnabled = true
                        }
                    })
            }
        }
    }

    private fun setImage() {
        // Cleared first so each call shows only the layout that matches the current count.
        view!!.findViewById<FrameLayout>(R.id.layout_image).removeAllViews()

        if(selectedImages.isNotEmpty()) {
            // A count of one or two gets its own layout. Any larger count uses the three-slot
            // layout, for example 5 images show the first three plus a "+2" label.
            when(selectedImages.size) {
                1 ->  {
                    val imageLayout = mInflater.inflate(R.layout.item_story_image_one, view!!.findViewById<FrameLayout>(R.id.layout_image), false) as ConstraintLayout
                    Glide.with(requireContext()).load(selectedImages[0]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_1))
                    view!!.findViewById<FrameLayout>(R.id.layout_image).addView(imageLayout)
                }
                2 ->  {
                    val imageLayout = mInflater.inflate(R.layout.item_story_image_two, view!!.findViewById<FrameLayout>(R.id.layout_image), false) as ConstraintLayout
                    Glide.with(requireContext()).load(selectedImages[0]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_1))
                    Glide.with(requireContext()).load(selectedImages[1]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_2))
                    view!!.findViewById<FrameLayout>(R.id.layout_image).addView(imageLayout)
                }
                else ->  {
                    val imageLayout = mInflater.inflate(R.layout.item_story_image_three, view!!.findViewById<FrameLayout>(R.id.layout_image), false) as ConstraintLayout
                    Glide.with(requireContext()).load(selectedImages[0]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_1))
                    Glide.with(requireContext()).load(selectedImages[1]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_2))
                    Glide.with(requireContext()).load(selectedImages[2]).apply(RequestOptions.centerCropTransform()).into(imageLayout.findViewById<ImageView>(R.id.img_photo_3))

                    if(selectedImages.size > 3) {
                        imageLayout.findViewById<TextView>(R.id.text_img_size).visibility = View.VISIBLE
                        imageLayout.findViewById<TextView>(R.id.text_img_size).text = "+"+(selectedImages.size-3).toString()
                    }
                    view!!.findViewById<FrameLayout>(R.id.layout_image).addView(imageLayout)
                }
            }
        }
    }



    /**
     * Given a touch position, it clears focus and hides the soft keyboard only when the edit box
     * has focus and the point lies outside its global visible rectangle.
     */
    override fun clearEditFocus(rawX : Int, rawY : Int) {
        if (view!!.findViewById<EditText>(R.id.edit_content).isFocused) {
            val rect = Rect()
            view!!.findViewById<EditText>(R.id.edit_content).getGlobalVisibleRect(rect)
            if (!rect.contains(rawX, rawY)) {
                view!!.findViewById<EditText>(R.id.edit_content).clearFocus()
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view!!.findViewById<EditText>(R.id.edit_content).windowToken, 0)
            }
        }
    }

    /**
     * Does nothing when the activity is null or finishing. If a dialog is already showing, only
     * its message is changed; otherwise a non-cancelable dialog with a transparent background is
     * created and shown.
     */
    private fun progressON(activity: Activity?, message: String) {

        if (activity == null || activity.isFinishing) {
            return
        }

        if (progressDialog != null && progressDialog!!.isShowing) {
            progressSET(message)
        } else {
            progressDialog = AppCompatDialog(activity)
            progressDialog!!.setCancelable(false)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.setContentView(R.layout.dialog_loading_with_lottie)
            progressDialog!!.show()
        }

        val tv_progress_message = progressDialog!!.findViewById<TextView>(R.id.tv_progress_message)
        // An empty message leaves the text from the layout, or the previous message, in place.
        if (!TextUtils.isEmpty(message)) {
            tv_progress_message!!.text = message
        }
    }
    /**
     * Updates the message only while a dialog is showing, and an empty message is ignored.
     */
    private fun progressSET(message: String) {
        if (progressDialog == null || !progressDialog!!.isShowing) {
            return
        }

        val tv_progress_message = progressDialog!!.findViewById<TextView>(R.id.tv_progress_message)
        if (!TextUtils.isEmpty(message)) {
            tv_progress_message!!.text = message
        }
    }
    /**
     * Safe to call when no dialog exists or it is already hidden; the dialog object is kept for
     * reuse.
     */
    private fun progressOFF() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dropping focus on pause keeps the edit box from holding focus when the screen comes
        // back.
        view!!.findViewById<EditText>(R.id.edit_content).clearFocus()
        compositeDisposable.clear()
    }
}
