/*
 * Shows one storyboard post in full (author, text, time, like and comment counts, an image pager,
 * category tags and the comment list) and lets the user like it, comment, delete comments, or edit
 * and delete their own post. onCreate resolves the post either from a parcelled argument or by
 * index into a PostModel list, and the success handlers below write new counts, like flags and
 * image lists back into that same postData object. Each network call runs on the computation
 * scheduler, is observed on the main thread, and is added to compositeDisposable; its result is
 * written straight into views looked up through requireView. The image pager and the radio group
 * of page dots keep each other in step through the two listener interfaces the class implements.
 */
package com.lanvitro.babymentalv2.storyboard.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.UserInfo
import com.lanvitro.babymentalv2.data.storyboard.PostComment
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.EditCustomDialog
import com.lanvitro.babymentalv2.storyboard.edit.ConfirmDeleteDialog
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.ClearEditText
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements both listeners so that this fragment can sync the ViewPager page and the checked
 * RadioGroup button in either direction.
 */
class StoryDetailFragment: WBaseFrag(),
        ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener{


    private val TAG = "StoryDetailFragment"



    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_story_detail
    }

    /**
     * Holds every request started here, so that onDestroyView can dispose all of them at once.
     */
    val compositeDisposable = CompositeDisposable()

    private lateinit var postData: PostData
    private lateinit var userInfo: UserInfo
    private lateinit var editDialog: EditCustomDialog

    private lateinit var mInflater: LayoutInflater

    /**
     * Replaced in onCreate by the "pos" argument; Bundle.getInt gives 0 when that key is missing.
     */
    var postPosition: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         postPosition = requireArguments().getInt("pos")
        // A parcelled post wins; when there is none, "pos" indexes myPostList if "isMyList" is
        // true, otherwise postList, so with pos 3 and isMyList true this reads
        // PostModel.myPostList[3].
        postData = requireArguments().getParcelable<PostData>("postData")
                ?:if(requireArguments().getBoolean("isMyList")) PostModel.myPostList[postPosition]
                else PostModel.postList[postPosition]
        // The fragment must be hosted by MainActivity, or this cast throws a ClassCastException.
        userInfo = (activity as MainActivity).userInfo

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WLog.d(TAG,".onViewCreated")



        // This inflater builds the category tag views and the page radio buttons.
        mInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater



        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
        //change ui data
        Glide.with(requireContext())
                .load(postData.profileImg)
                .apply(
                        RequestOptions()
                        .placeholder(R.drawable.profile_default)
                        .fallback(R.drawable.profile_default))
                .into(requireView().findViewById<CircleImageView>(R.id.img_profile))
        requireView().findViewById<TextView>(R.id.text_content).text = postData.text
        requireView().findViewById<TextView>(R.id.text_profile_name).text = postData.nickname
        requireView().findViewById<TextView>(R.id.text_profile_time).text = WGetNowDate.getPostTime(postData.updated)
        requireView().findViewById<TextView>(R.id.text_like).text = postData.likeCount.toString()
        requireView().findViewById<TextView>(R.id.text_comment).text = postData.commentCount.toString()

        // These are the same two heart drawables that likePost and disLikePost switch between
        // after a server reply.
        if (postData.didLike)
            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
        else
            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)

        //Image
        if(postData.imgList.size>0)
            // setImageList reads imgExpList[0], so it is only called when the post has at least
            // one image.
            setImageList()

        //option Menu
        requireView().findViewById<ImageView>(R.id.img_more).setOnClickListener {
            // Only the author gets the edit dialog; the post's userId is compared with the
            // logged-in user's id, and anyone else sees a toast.
            if(postData.userId != userInfo.userId)
                toast("본인이 작성한 게시물만 수정이 가능해요.")
            else{
                // The first callback opens the edit screen for this postId, and the second asks
                // for confirmation before removePost; editDialog is assigned before show(), so the
                // lateinit field is set by the time either callback dismisses it.
                editDialog = EditCustomDialog(requireContext(), postData,{
                    editDialog.dismiss()
                    (requireActivity() as MainActivity).showService(bundleOf("id" to R.id.nav_story_edit, "postId" to postData.postId))
                },{
                    editDialog.dismiss()
                    ConfirmDeleteDialog(requireContext(), {
                        removePost()
                    }).show()
                })
                editDialog.show()

            }

        }

        //like Button Event
        requireView().findViewById<LinearLayout>(R.id.layout_like).setOnClickListener {
            // The action depends on the current flag, which only flips after the server reports
            // success.
            if(postData.didLike)
                disLikePost()
            else
                likePost()
        }

        // For each selected id, in postData order, the matching category is appended as a "# name"
        // tag. A failed response or request adds no tags.
        compositeDisposable.add(ApiHelper.instance!!.provideApiService.getPostCategories()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An unsuccessful response leaves the tag row empty and shows no message.
                    if(!it.isSuccessful)
                        return@subscribe

                    it.body()!!.categories.let { allCategories ->
                        postData.categories.forEach { selectedCategory ->
                            allCategories.forEach { category ->
                                if(category.categoryId != selectedCategory.toInt())
                                    // Acts like continue: the loop skips categories whose id
                                    // differs, so selected ["2","5"] against ids 1 to 5 adds tags
                                    // for 2 and then 5.
                                    return@forEach

                                // The parent is passed only for layout params (attachToRoot is
                                // false), and the view is added to the tag row on the next lines.
                                val layoutView =  mInflater.inflate(R.layout.item_story_category_textview, requireView().findViewById(R.id.layout_tag), false) as FrameLayout
                                layoutView.findViewById<TextView>(R.id.text_category).text ="# ${category.category}"
                                requireView().findViewById<LinearLayout>(R.id.layout_tag).addView(layoutView)
                            }
                        }
                    }
                }, {
                }))

        // The initial load; the same method reloads the list after a comment is sent or deleted.
        getCommentList()

        requireView().findViewById<ClearEditText>(R.id.edit_comment).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // The send icon is tinted with the primary color while there is text, and a null
                // tint restores the drawable's own color.
                if (!p0.isNullOrEmpty()) {
                    with(requireView().findViewById<ImageView>(R.id.btn_send)) {
                        imageTintList = ColorStateList.valueOf(requireContext().getColor(R.color.colorPrimary))
                    }
                }
                else {
                    with(requireView().findViewById<ImageView>(R.id.btn_send)) {
                        imageTintList = null
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //do nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //do nothing
            }

        })
        // The button is disabled at once so that repeated taps cannot send duplicates while a
        // request is pending; each exit path below enables it again.
        requireView().findViewById<ImageView>(R.id.btn_send).setOnClickListener {v: View? ->
            v?.isEnabled = false
            if (requireView().findViewById<ClearEditText>(R.id.edit_comment).text.toString().isEmpty()){
                v?.isEnabled = true
                return@setOnClickListener
            }

            // userInfo.userId!! throws if the user id is null.
            val disposable = ApiHelper.instance!!.provideApiService.sendComment(
                    ParamGeneratorUtils.getPostComment(userInfo.userId!!, requireView().findViewById<ClearEditText>(R.id.edit_comment).text.toString(), postData.postId))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isSuccessful)
                            // On success the whole list is reloaded, and that reload also empties
                            // the input field.
                            getCommentList()
                        else {
                            toast("댓글 업로드에 실패하였습니다.")
                        }

                        requireView().findViewById<ClearEditText>(R.id.edit_comment).clearFocus()
                        requireView().findViewById<ImageView>(R.id.btn_send).isEnabled = true
                    }
                    ,{
                        toast("댓글 업로드에 실패하였습니다.")

                        requireView().findViewById<ImageView>(R.id.btn_send).isEnabled = true
                    })
            compositeDisposable.add(disposable)
            

        }

    }

    private lateinit var commentAdapter : StoryDetailAdapter
    /**
     * Fetches the full comment list for this post and replaces the adapter with it. commentCount
     * is set from the list size rather than incremented, so it matches the server after sends and
     * deletes. An unsuccessful response shows a toast and leaves the screen through onBackPressed,
     * and a request error is ignored.
     */
    internal fun getCommentList(){

        val disposable= ApiHelper.instance!!.provideApiService.getPostCommentList(postData.postId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful){
                        setList(it.body()!!.commentList)
                        // For example, if 4 comments come back, the count label shows "4" whatever
                        // value it held before.
                        postData.commentCount = it.body()!!.commentList.size
                        requireView().findViewById<TextView>(R.id.text_comment).text = postData.commentCount.toString()
                        // Clears the input after every successful load, including the very first
                        // one.
                        requireView().findViewById<ClearEditText>(R.id.edit_comment).setText("")
                    }
                    else{
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    }
                },{
                })
        compositeDisposable.add(disposable)
    }
    /**
     * Shows the comment group only when the list is not empty, then builds a new adapter and
     * layout manager on each call.
     */
    private fun setList(commentList: ArrayList<PostComment>) {


        with(commentList){

            if(isNotEmpty())
                requireView().findViewById<Group>(R.id.group_comment).visibility = View.VISIBLE
            else
                requireView().findViewById<Group>(R.id.group_comment).visibility = View.GONE
        }
        // The adapter's delete callback passes a commentId, which goes through the confirm dialog
        // before removeComment runs.
        commentAdapter = StoryDetailAdapter(requireContext(), commentList, {commentId ->
            ConfirmDeleteDialog(requireContext(),{
                removeComment(commentId)
            },true).show()
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_comment).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_comment).adapter  = commentAdapter

    }

    /**
     * Any response, whether or not it is successful, triggers a full reload of the list; only a
     * request error shows a toast.
     */
    internal fun removeComment(commentId: Int) {
        ApiHelper.instance!!.let {
            val disposable = it.provideApiService.deletePostComment(postData.postId, commentId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        getCommentList()
                    }, {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * After a successful delete, MainActivity navigates to the story board using the action id; a
     * failed response and a request error show the same toast.
     */
    internal fun removePost(){
        ApiHelper.instance!!.let {
            val disposable = it.provideApiService.deletePost(postData.postId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isSuccessful)
                            (activity as MainActivity).showService(bundleOf("id" to R.id.action_story_detail_to_story_board))
                        else
                            toast("게시물 삭제에 실패하였습니다.")
                    }, {
                        toast("게시물 삭제에 실패하였습니다.")
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * If isRefreshTime reports that the first image's expiry is due, new URLs are fetched and this
     * method runs again with them. Otherwise the pager is shown with one radio button per image.
     */
    private fun setImageList() {

        if (WGetNowDate.isRefreshTime(postData.imgExpList[0])){
            refreshImageUrl()
        }
        else{
            requireView().findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.view_pager).adapter = StoryImageDetailAdapter(postData.imgList, childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)


            // One button per page, indices matching, so 3 images give buttons at child indices 0,
            // 1 and 2.
            for(viewPagerPage in 0 until postData.imgList.size){
                val pageButton = mInflater.inflate(R.layout.radio_button_basic, requireView().findViewById(R.id.page_group), false) as RadioButton
                requireView().findViewById<RadioGroup>(R.id.page_group).addView(pageButton)
            }
            (requireView().findViewById<RadioGroup>(R.id.page_group).getChildAt(0) as RadioButton).isChecked = true

            requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(this)
            requireView().findViewById<RadioGroup>(R.id.page_group).setOnCheckedChangeListener(this)
        }
    }

    /**
     * On success, both the URL list and the expiry list in postData are replaced, then
     * setImageList re-runs the expiry check on the new values.
     */
    private fun refreshImageUrl() {
        ApiHelper.instance!!.let {
            val disposable = it.provideApiService.getRefreshImage(postData.postId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if(it.isSuccessful){
                            postData.imgList = it.body()!!.imgList
                            postData.imgExpList = it.body()!!.imgExpList
                            setImageList()
                        } else {
                            toast("서버와의 연결에 문제가 발생하였습니다.")
                        }
                    }, {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    })
            compositeDisposable.add(disposable)
        }

    }

    /**
     * The user id comes from UserPreferenceHelper, not from userInfo. The count, the flag and the
     * views change only after a successful response, and the Lottie animation plays only here.
     */
    private fun likePost() {
        ApiHelper.instance!!.let {
            val disposable = it.provideApiService.sendLike(
                    ParamGeneratorUtils.getPostLike(UserPreferenceHelper.getUserId(), postData.postId))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimView).visibility = View.VISIBLE
                            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimView).playAnimation()
                            postData.likeCount += 1
                            postData.didLike = true
                            requireView().findViewById<TextView>(R.id.text_like).text = postData.likeCount.toString()
                            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_paint)
                        } else {
                            toast("서버와의 연결에 문제가 발생하였습니다.")
                        }

                    }, {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    })
            compositeDisposable.add(disposable)
        }


    }

    /**
     * Mirrors likePost without the animation; on success a count of 5 becomes 4 and the flag is
     * cleared.
     */
    private fun disLikePost() {
        ApiHelper.instance!!.let {
            val disposable = it.provideApiService.sendDisLike(
                    UserPreferenceHelper.getUserId(), postData.postId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            postData.likeCount -= 1
                            postData.didLike = false
                            requireView().findViewById<TextView>(R.id.text_like).text = postData.likeCount.toString()
                            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.icon_heart_nomal)
                        } else {
                            toast("서버와의 연결에 문제가 발생하였습니다.")
                        }

                    }, {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    })
            compositeDisposable.add(disposable)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //do nothing
    }

    /**
     * Checking the button fires onCheckedChanged, which sets the pager to the page it is already
     * showing.
     */
    override fun onPageSelected(position: Int) {
        requireView().findViewById<RadioGroup>(R.id.page_group).check(requireView().findViewById<RadioGroup>(R.id.page_group).getChildAt(position).id)
    }

    override fun onPageScrollStateChanged(state: Int) {
        //do nothing
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Maps the checked button back to its child index, so tapping the third dot shows page 2.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = group!!.indexOfChild(group.findViewById<RadioButton>(checkedId))
    }

    /**
     * Takes raw screen coordinates. When the comment field has focus and the touch falls outside
     * its visible screen rect, focus is cleared and the soft keyboard is hidden.
     */
    override fun clearEditFocus(rawX: Int, rawY: Int){
        with(requireView().findViewById<ClearEditText>(R.id.edit_comment)){
            if(isFocused) {
                val rect = Rect()
                this.getGlobalVisibleRect(rect)
                if(!rect.contains(rawX, rawY)){
                    this.clearFocus()
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(this.windowToken, 0)
                }
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // Drops the comment field's focus when the fragment pauses.
        requireView().findViewById<ClearEditText>(R.id.edit_comment).clearFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes pending requests once the view is gone, and not while the app is only
        // left, so the tags and comments started with this view still reach it; the composite
        // stays usable for a later view.
        compositeDisposable.clear()
    }
}
