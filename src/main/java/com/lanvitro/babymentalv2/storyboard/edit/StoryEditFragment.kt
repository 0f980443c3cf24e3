/*
 * Edits an existing story post: its text, its categories and its images. When the view is first
 * built, the post is fetched, kept in postData as the server's version, and copied into
 * changePostData as the working copy. initView then fills the screen from that copy and merges
 * results that the category and image screens leave in the navigation back stack's
 * savedStateHandle. On send, new local images (id -1) are compressed and uploaded to S3 through
 * uploadImages, then registered one by one by postImages, which calls sendPost again. Once no -1
 * id is left, removed images are deleted and the text and categories are sent with editPost.
 */
package com.lanvitro.babymentalv2.storyboard.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories.StoryCategory
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Uses postData and changePostData as parallel states; their imgIds are compared to find deleted
 * images, so the two must never share list objects.
 */
class StoryEditFragment : WBaseFrag() {
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_story_edit
    /**
     * Built in onCreate; its identityId becomes part of every uploaded image key.
     */
    lateinit var credentialProvider: CognitoCachingCredentialsProvider
    /**
     * Uploads go to the default bucket set here, so upload calls pass only a key and a file.
     */
    lateinit var transferUtility: TransferUtility
    private lateinit var postData: PostData
    /**
     * imgIds and imgList are parallel: entry i of imgIds is the server id of imgList[i], or -1 for
     * a local file path not yet uploaded.
     */
    private lateinit var changePostData: PostData
    private lateinit var mInflater: LayoutInflater
    val compositeDisposable = CompositeDisposable()
    /**
     * Keyed by category name, so picking the same category twice leaves one entry and one chip.
     */
    private var selectedCategories: java.util.HashMap<String, StoryCategory> = HashMap()
    /**
     * S3 keys of finished uploads, in the order their transfers completed, which need not match
     * their order in imgIds.
     */
    private var sentImages: ArrayList<String> = ArrayList()
    var progressDialog: AppCompatDialog? = null

    /**
     * The S3 client is set up here, before any view exists, so it is ready when uploadImages runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        credentialProvider = CognitoCachingCredentialsProvider(requireActivity().applicationContext, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.AP_NORTHEAST_2) // 자격 증명 풀 ID
        transferUtility = TransferUtility.builder()
            .context(requireActivity().applicationContext)
            .defaultBucket("babymental")
            .s3Client(AmazonS3Client(credentialProvider, Region.getRegion(Regions.AP_NORTHEAST_2)))
            .build()
        mInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.text_title).text = "게시물 수정"
        requireView().findViewById<TextView>(R.id.text_send).text = "수정"
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Glide options for the profile image: a default drawable while loading or when the source
        // is null, no disk cache, and memory cache left on.
        val options = RequestOptions()
        options.placeholder(R.drawable.profile_default).fallback(R.drawable.profile_default)
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        options.skipMemoryCache(false)

        Glide.with(requireContext())
            .load(BabyMentalApp.profileFile)
            .apply(options)
            .into(requireView().findViewById<CircleImageView>(R.id.img_profile))

        // The fetch runs only once per fragment instance. When the user comes back from the
        // category or image screens, the view is rebuilt but the fields survive, so initView
        // redraws from the edited changePostData rather than the server's version.
        if (!::postData.isInitialized) {
            val disposable =
                ApiHelper.instance!!.provideApiService
                    .getPost(requireArguments().getInt("postId"))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        postData = it.body()!!.post.copy()


                        changePostData = PostData()
                        changePostData = postData.copy()

                        // New, separately filled lists mean that adding -1 entries to
                        // changePostData, or deleting entries from it, leaves postData's lists
                        // exactly as the server sent them; checkDuplicate depends on that.
                        changePostData.imgIds = arrayListOf()
                        changePostData.imgList = arrayListOf()

                        for (i in postData.imgIds) {
                            changePostData.imgIds.add(i)
                        }

                        for (i in postData.imgList) {
                            changePostData.imgList.add(i)
                        }

                        // The server sends category ids as strings, so each one is parsed with
                        // toInt before lookup.
                        for (i in postData.categories) {
                            // The post's categories are id strings; each must be among
                            // PostModel.postCategories (keyed by name), otherwise first throws.
                            PostModel.postCategories.values.first { it.categoryId == i.toInt() }.let { selectedCategories[it.category] = it }
                        }

                        // initView needs changePostData, so it is called only after the fetch has
                        // succeeded.
                        initView()
                    }, {
                        // If the fetch fails, the screen closes, because initView would read
                        // changePostData before it is set.
                        toast("서버와의 연결이 불안정합니다.")
                        requireActivity().onBackPressed()
                    })
            compositeDisposable.add(disposable)
        } else {
            initView()
        }
    }

    private fun initView() {
        // The text comes from changePostData, so edits survive a view rebuild. The watcher writes
        // every change back, so the field and changePostData.text stay the same.
        requireView().findViewById<EditText>(R.id.edit_content).setText(changePostData.text)
        requireView().findViewById<EditText>(R.id.edit_content).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(text: Editable?) {
                    changePostData.text = text.toString()
                }
            }
        )

        // A map left by the category screen replaces the current selection as a whole. The key is
        // not removed, so later rebuilds read it again.
        val categories =
            findNavController().currentBackStackEntry?.savedStateHandle?.get<HashMap<String, StoryCategory>>(
                "selectedCategories"
            )
        if (categories != null) {
            selectedCategories = categories
        }
        // The chips are inflated without attaching (false) and then added by hand, one per
        // selected category, into the freshly inflated tag row.
        for (i in selectedCategories.values) {
            val categoryChip =
                mInflater.inflate(
                    R.layout.item_story_category_textview,
                    requireView().findViewById<LinearLayout>(R.id.layout_tag),
                    false
                ) as FrameLayout
            categoryChip.findViewById<TextView>(R.id.text_category).text = i.category
            requireView().findViewById<LinearLayout>(R.id.layout_tag).addView(categoryChip)
        }
        // The category and picture screens are opened through MainActivity.showService, with the
        // destination id in the bundle.
        requireView().findViewById<ImageView>(R.id.img_tag).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("id", R.id.nav_story_select_category)
            (activity as MainActivity).showService(bundle)
        }

        // Picked images are appended with id -1, which marks them for upload in sendPost.
        val list = findNavController().currentBackStackEntry?.savedStateHandle?.get<ArrayList<String>>("selectedImages")
        if (list != null) {
            for (i in list) {
                changePostData.imgIds.add(-1)
                changePostData.imgList.add(i)
            }
        }
        // The key is removed once it has been read. Otherwise every later rebuild would append the
        // same picks again as further -1 entries.
        findNavController().currentBackStackEntry?.savedStateHandle?.remove<ArrayList<String>>(
            "selectedImages"
        )
        // The preview layout depends on the count. One and two images get their own layouts; three
        // or more show the first three. For example, five images show three photos and the label
        // "+2".
        if (changePostData.imgList.isNotEmpty()) {
            when (changePostData.imgList.size) {
                1 -> {
                    val mOneImgLayout = mInflater.inflate(
                        R.layout.item_story_image_one,
                        requireView().findViewById<FrameLayout>(R.id.layout_image),
                        false
                    ) as ConstraintLayout

                    Glide.with(requireContext())
                        .load(changePostData.imgList[0])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mOneImgLayout.findViewById<ImageView>(R.id.img_photo_1))
                    requireView().findViewById<FrameLayout>(R.id.layout_image)
                        .addView(mOneImgLayout)
                }
                2 -> {
                    val mTwoImgLayout = mInflater.inflate(
                        R.layout.item_story_image_two,
                        requireView().findViewById<FrameLayout>(R.id.layout_image),
                        false
                    ) as ConstraintLayout

                    Glide.with(requireContext())
                        .load(changePostData.imgList[0])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mTwoImgLayout.findViewById<ImageView>(R.id.img_photo_1))

                    Glide.with(requireContext())
                        .load(changePostData.imgList[1])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mTwoImgLayout.findViewById<ImageView>(R.id.img_photo_2))
                    requireView().findViewById<FrameLayout>(R.id.layout_image)
                        .addView(mTwoImgLayout)
                }
                else -> {
                    val mThreeImgLayout = mInflater.inflate(
                        R.layout.item_story_image_three,
                        requireView().findViewById<FrameLayout>(R.id.layout_image),
                        false
                    ) as ConstraintLayout

                    Glide.with(requireContext())
                        .load(changePostData.imgList[0])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mThreeImgLayout.findViewById<ImageView>(R.id.img_photo_1))

                    Glide.with(requireContext())
                        .load(changePostData.imgList[1])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mThreeImgLayout.findViewById<ImageView>(R.id.img_photo_2))

                    Glide.with(requireContext())
                        .load(changePostData.imgList[2])
                        .apply(RequestOptions.centerCropTransform())
                        .into(mThreeImgLayout.findViewById<ImageView>(R.id.img_photo_3))

                    if (changePostData.imgList.size > 3) {
                        mThreeImgLayout.findViewById<TextView>(R.id.text_img_size).visibility =
                            View.VISIBLE
                        mThreeImgLayout.findViewById<TextView>(R.id.text_img_size).text =
                            "+" + (changePostData.imgList.size - 3)
                    }
                    requireView().findViewById<FrameLayout>(R.id.layout_image)
                        .addView(mThreeImgLayout)
                }
            }
        }

        // The delete screen gets both parallel lists, so it can return ids and paths that still
        // line up.
        requireView().findViewById<FrameLayout>(R.id.layout_image).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("id", R.id.nav_story_image_delete)
            bundle.putStringArrayList("selectedImages", changePostData.imgList)
            bundle.putIntegerArrayList("selectedIds", changePostData.imgIds)
            (activity as MainActivity).showService(bundle)
        }

        requireView().findViewById<ImageView>(R.id.img_album).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("id", R.id.nav_story_select_picture)
            (activity as MainActivity).showService(bundle)
        }

        // The button is disabled at once so repeated taps cannot start two sends. Every path that
        // does not send enables it again.
        requireView().findViewById<TextView>(R.id.text_send).setOnClickListener {
            it.isEnabled = false
            if (changePostData.text.isNotEmpty()) {
                // If no category is chosen, the category screen opens instead of sending, and
                // nothing reaches the server.
                if (selectedCategories.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putInt("id", R.id.nav_story_select_category)
                    (activity as MainActivity).showService(bundle)
                    it.isEnabled = true
                } else {
                    progressON(requireActivity(), "수정된 사항들을 반영하는 중입니다.")
                    sendPost()
                }
            } else {
                toast("게시물 내용을 채워주세요.")
                it.isEnabled = true
            }
        }
    }

    /**
     * Called twice per send when there are new images. The first call starts uploadImages, and
     * postImages calls back here after the last image is registered, by which point every -1 has
     * been removed.
     */
    private fun sendPost() {
        if (changePostData.imgIds.contains(-1)) {
            uploadImages()
        } else {
            // When checkDuplicate returns true, postData.imgIds has been cut down to the ids the
            // user removed, and each of them is deleted on the server.
            if (checkDuplicate()) {
                WLog.d("StoryEditFragment", "start remove")
                for (i in postData.imgIds) {
                    deleteImages(i)
                }
            }
            // The server takes category ids, so the StoryCategory values are reduced to their
            // categoryId.
            val mCategories: ArrayList<Int> = arrayListOf()
            for (i in selectedCategories.values) {
                mCategories.add(i.categoryId)
            }

            val disposable =
                ApiHelper.instance!!.provideApiService
                    .editPost(ParamGeneratorUtils.getEditPost(changePostData.postId, changePostData.text, mCategories))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only a successful response navigates to the story board, which replaces
                        // the board the edit was opened from.
                        if (it.isSuccessful) {
                            val bundle = Bundle()
                            bundle.putInt("id", R.id.action_story_edit_to_story_board)
                            (requireActivity() as MainActivity).showService(bundle)
                        } else {
                            toast("수정사항 반영 중 서버에 문제가 발생하였습니다.")
                            requireActivity().onBackPressed()
                        }
                    }, {
                        toast("수정사항 반영 중 서버에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Starts one upload per -1 entry, with all uploads running at the same time. When the last one
     * completes, the server registration chain starts.
     */
    private fun uploadImages() {
        // Each send uploads every new image again, so keys of an earlier, failed send are dropped.
        sentImages = ArrayList()
        // Counts the pending uploads. For example, imgIds [10, -1, -1] gives 2, and postImages
        // starts only when two keys are in sentImages.
        var size = 0
        for (i in changePostData.imgIds) {
            if (i == -1) {
                size++
            }
        }
        changePostData.imgIds.forEachIndexed { index, element ->
            if (element == -1) {
                // The key holds the identity, the current time in milliseconds and the list index.
                // The index keeps the keys distinct when several uploads start in the same
                // millisecond.
                val s3Url: String =
                    "User/" + credentialProvider.identityId + "/story/" + WGetNowDate.getNowDateMilli() + "_" + index + ".jpg"
                // Compressor.compress is a suspending call, so each compression and upload runs in
                // its own coroutine.
                GlobalScope.launch {
                    transferUtility.upload(
                        s3Url,
                        Compressor.compress(
                            requireContext(),
                            File(changePostData.imgList[index])
                        )
                    ).setTransferListener(
                        object : TransferListener {
                            override fun onStateChanged(id: Int, state: TransferState) {
                                // Only COMPLETED counts. Other states, such as progress or
                                // failure, never add a key, and failures are handled in onError.
                                if (state === TransferState.COMPLETED) {
                                    sentImages.add(s3Url)
                                    if (sentImages.size == size) {
                                        postImages(0)
                                    }
                                }
                            }

                            override fun onProgressChanged(
                                id: Int,
                                bytesCurrent: Long,
                                bytesTotal: Long
                            ) {
                            }

                            override fun onError(id: Int, ex: Exception) {
                                // Told on the main thread: the dialog goes and the edit can be
                                // sent again.
                                progressOFF()
                                toast("서버에 이미지 전송 중 문제가 발생하였습니다.")
                                requireView().findViewById<TextView>(R.id.text_send).isEnabled = true
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Registers sentImages[count] for the post, then calls itself with count + 1. After the last
     * key it goes back to sendPost. For 2 keys: postImages(0) registers key 0; 1 is not 2, so
     * postImages(1) registers key 1; 2 equals 2, so sendPost runs.
     */
    private fun postImages(count: Int) {
        // Each call removes one -1 entry (by value, not by index), so n calls remove exactly the n
        // markers counted in uploadImages, and sendPost then takes the edit branch.
        changePostData.imgIds.remove(-1)
        val disposable = ApiHelper.instance!!.provideApiService.addPostImage(ParamGeneratorUtils.getPostImage(postData.postId, sentImages[count]))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (count + 1 == sentImages.size) {
                    sendPost()
                } else {
                    postImages(count + 1)
                }
            }, {
                toast("서버에 이미지 전송 중 문제가 발생하였습니다.")
                requireActivity().onBackPressed()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Collects every original id that is still in the working copy. If all of them are, it returns
     * false and nothing is deleted. Otherwise it strips the kept ids from postData.imgIds, so only
     * the removed ids are left. For example, [10, 11, 12] against [10, 12] leaves [11] and returns
     * true. An empty original list returns false.
     */
    private fun checkDuplicate(): Boolean {
        val duplicate: ArrayList<Int> = arrayListOf()
        postData.imgIds.forEach { post ->
            changePostData.imgIds.forEach {
                if (post == it) {
                    duplicate.add(post)
                }
            }
        }
        if (duplicate.size == postData.imgIds.size) {
            WLog.d("StoryEditFragment", "start dfdsf")
            return false
        }
        duplicate.forEach {
            postData.imgIds.remove(it)
        }
        return true
    }

    /**
     * The result is ignored. The subscription is not added to compositeDisposable, so onPause does
     * not cancel it.
     */
    private fun deleteImages(i: Int) {
        ApiHelper.instance!!.provideApiService.deletePostImage(i)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, { })
    }

    /**
     * Shows the loading dialog, or only changes its message if it is already showing. Nothing
     * happens for a missing or finishing activity.
     */
    private fun progressON(activity: Activity?, message: String) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressSET(message)
        } else {
            // The dialog cannot be cancelled, so it stays up until progressOFF or onPause. The
            // transparent window background leaves only the layout's own content visible.
            progressDialog = AppCompatDialog(activity)
            progressDialog!!.setCancelable(false)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.setContentView(R.layout.dialog_loading_with_lottie)
            progressDialog!!.show()
        }
        val tv_progress_message = progressDialog!!.findViewById<TextView>(R.id.tv_progress_message)
        // An empty message keeps whatever text the layout or an earlier call set.
        if (!TextUtils.isEmpty(message)) {
            tv_progress_message!!.text = message
        }
    }
    /**
     * Changes the message only while the dialog is showing. It does nothing otherwise.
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
    private fun progressOFF() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * clear() cancels the pending fetch, edit and image-registration callbacks but keeps the
     * container usable for later subscriptions. The loading dialog is dismissed so it does not
     * outlive the screen.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<EditText>(R.id.edit_content).clearFocus()
        compositeDisposable.clear()
        progressOFF()
    }
}
