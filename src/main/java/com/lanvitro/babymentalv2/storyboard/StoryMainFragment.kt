/*
 * Shows a feed of posts in a RecyclerView, with a category filter, the isMbiCheck flag, paging on
 * scroll, likes, and edit and delete for the author only. onCreate fills the shared category map
 * in PostModel. onViewCreated then reads the filter choice handed back through the navigation
 * saved state and calls setStoryUi, which draws the filter chips and starts a load when isInit is
 * false. Each first-page load rebuilds the shared PostModel.postList with a blank PostData ahead
 * of the posts, and the adapter draws from that list. Every request goes into one
 * CompositeDisposable and reports back on the main thread, and navigation goes through
 * MainActivity.showService with the target id in a Bundle.
 */
package com.lanvitro.babymentalv2.storyboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.UserInfo
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.edit.ConfirmDeleteDialog
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.WRecyclerDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class StoryMainFragment : WBaseFrag(), AppBarLayout.OnOffsetChangedListener {

    private val TAG = "StoryMainFragment"

    override fun getGetLayoutResID() = R.layout.fragment_story_main

    /**
     * Holds every request this fragment starts, so onDestroyView can drop all their pending
     * callbacks in one call.
     */
    val compositeDisposable = CompositeDisposable()

    //specific item selected
    var selectedCategories: HashMap<String, StoryCategories.StoryCategory>? = null
    /**
     * Nullable because it is read from the saved state, which gives null when nothing was stored;
     * every check compares it with true, so null acts like false.
     */
    var isMbiCheck: Boolean? = false

    /**
     * Paging cursor for the unfiltered feed: the postId of the last entry in PostModel.postList
     * after a load, passed to getAddPostList. It stays -1 until a load sets it.
     */
    private var startPost = -1

    /**
     * Gates setStoryUi: false makes it fetch the list, true makes it only redraw the adapter. It
     * is reset in onCreate, in onViewCreated when a filter choice came back, and when a chip is
     * removed.
     */
    private var isInit = false

    /**
     * Taken from MainActivity in onCreate; its userId decides which posts are marked as liked and
     * who may edit a post.
     */
    private lateinit var userInfo: UserInfo

    lateinit var mAdapter: StoryMainAdapter

    /**
     * Kept as a field because every load strips all scroll listeners from the list and adds this
     * same object back once the list is updated.
     */
    lateinit var mRecycleListener: RecyclerView.OnScrollListener

    /**
     * A field, so the edit and delete callbacks, which are built before the dialog object exists,
     * can dismiss it.
     */
    lateinit var editDialog: EditCustomDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WLog.d(TAG, ".onCreate")

        isInit = false

        // Fetches the post categories into the shared PostModel.postCategories map, keyed by each
        // category's category field, so an entry with the same key is overwritten. A non-success
        // response or an error shows a toast and leaves the screen.
        compositeDisposable.add(
            ApiHelper.instance!!.provideApiService.getPostCategories()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        val res = it.body()!!
                        res.categories.forEach { category ->
                            PostModel.postCategories[category.category] = category
                        }
                    } else {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    }
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                    requireActivity().onBackPressed()
                })
        )

        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        userInfo = (activity as MainActivity).userInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WLog.d(TAG, ".onViewCreated")

        // Colors the status bar with the story background and asks for dark status bar icons;
        // assigning systemUiVisibility replaces any other flags set on the decor view.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = requireContext().getColor(R.color.story_background)
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { requireActivity().onBackPressed() }
        // The adapter has to exist before settingRecycler attaches it to the list.
        initializeAdapter()
        settingRecycler()

        // Pull to refresh reruns the first-page load, filtered or not; the spinner is turned off
        // in the success path of that load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
            loadPost()
        }

        // Both values come from the current back stack entry's saved state, where the filter
        // screen is expected to put them; each is null when nothing was stored.
        selectedCategories =
            findNavController().currentBackStackEntry?.savedStateHandle?.get<HashMap<String, StoryCategories.StoryCategory>>("selectedCategories")
        isMbiCheck = findNavController().currentBackStackEntry?.savedStateHandle?.get<Boolean>("isMbiCheck")
        // When the fragment comes back from the back stack, onCreate does not run again and isInit
        // is still true. Once the filter screen has handed back a choice, resetting it here makes
        // setStoryUi fetch the list for it (every post when all filters were cleared) instead of
        // just redrawing the old one.
        if (selectedCategories != null || isMbiCheck == true) {
            isInit = false
        }
        setStoryUi()



        // The fragment receives the app bar offsets itself, and updateViews uses them to fade the
        // title and the filter icon.
        requireView().findViewById<AppBarLayout>(R.id.layout_appbar).addOnOffsetChangedListener(this)

        // Opens the post creation screen, the same target as tapping the first entry of the list.
        requireView().findViewById<FloatingActionButton>(R.id.fab_write).setOnClickListener {
            val args = Bundle()
            args.putInt("id", R.id.nav_story_create)
            (activity as MainActivity).showService(args)
        }


        // Both filter icons open the filter screen with the current isMbiCheck, so it can start
        // from that state. updateViews keeps only one of the two visible, depending on how far the
        // app bar is collapsed.
        requireView().findViewById<ImageView>(R.id.img_filter).setOnClickListener {
            val args = Bundle()
            args.putInt("id", R.id.nav_story_filter)
            args.putBoolean("isMbiCheck", isMbiCheck == true)
            (activity as MainActivity).showService(args)
        }

        requireView().findViewById<ImageView>(R.id.img_filter_layout).setOnClickListener {
            val args = Bundle()
            args.putInt("id", R.id.nav_story_filter)
            args.putBoolean("isMbiCheck", isMbiCheck == true)
            (activity as MainActivity).showService(args)
        }

        requireView().findViewById<ImageView>(R.id.img_person).setOnClickListener {
            val args = Bundle()
            args.putInt("id", R.id.nav_story_my_page)
            (activity as MainActivity).showService(args)
        }

        // Shows a toast only; no screen is opened.
        requireView().findViewById<ImageView>(R.id.img_bell).setOnClickListener {
            toast("아직 준비중입니다")
        }

    }

    /**
     * Draws the filter state, then loads or redraws the list. With categories chosen it adds one
     * removable chip per category and tints the filter icons; with only isMbiCheck set it tints
     * them without chips; otherwise it clears the tint and shows the banner that opens the filter
     * screen. Chips are appended to layout_filter without clearing it first, so the chip handler
     * empties the row before it calls this again.
     */
    private fun setStoryUi() {
        if (!selectedCategories.isNullOrEmpty()) {
            val inflater: LayoutInflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Each chip is inflated with the filter row as parent, so it gets that row's layout
            // params, but attachToRoot is false; it is added explicitly at the end of the apply
            // block.
            selectedCategories!!.values.forEach {
                (inflater.inflate(
                    R.layout.item_story_filter_remove_textview,
                    requireView().findViewById<LinearLayout>(R.id.layout_filter),
                    false
                ) as LinearLayout).apply {
                    findViewById<TextView>(R.id.text_category).apply {
                        text = "#${it.category}"
                    }

                    // Here it is the clear icon, whose parent is the chip, and the chip's first
                    // child must be the category text view. Removing the "#" turns a chip text
                    // such as "#sleep" back into "sleep", which is used as the map key, so keys
                    // must equal the shown names. All chips are then removed and setStoryUi reruns
                    // with isInit false, redrawing the remaining chips and refetching. When the
                    // last chip goes, the branch is chosen by isMbiCheck.
                    findViewById<ImageView>(R.id.img_clear).setOnClickListener {
                        selectedCategories!!.remove((it.parent as LinearLayout).getChildAt(0).let { tv ->
                            (tv as TextView).text.removePrefix("#")
                        })
                        requireView().findViewById<LinearLayout>(R.id.layout_filter).removeAllViews()
                        isInit = false
                        setStoryUi()
                    }
                    requireView().findViewById<LinearLayout>(R.id.layout_filter).addView(this)
                }
            }
            // The tint marks an active filter; the branch with no filter sets it back to null.
            requireView().findViewById<ImageView>(R.id.img_filter).apply {
                imageTintList = requireContext().resources.getColorStateList(R.color.colorPrimary)
            }
            requireView().findViewById<ImageView>(R.id.img_filter_layout).apply {
                imageTintList = requireContext().resources.getColorStateList(R.color.colorPrimary)
            }
            // The banner that invites the user to filter is hidden while a filter is active.
            requireView().findViewById<ImageView>(R.id.img_filter_banner).visibility = View.GONE
        } else if (isMbiCheck == true) {
            requireView().findViewById<ImageView>(R.id.img_filter).apply {
                imageTintList = requireContext().resources.getColorStateList(R.color.colorPrimary)
            }
            requireView().findViewById<ImageView>(R.id.img_filter_layout).apply {
                imageTintList = requireContext().resources.getColorStateList(R.color.colorPrimary)
            }
            requireView().findViewById<ImageView>(R.id.img_filter_banner).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_filter).apply {
                imageTintList = null
            }

            requireView().findViewById<ImageView>(R.id.img_filter_layout).apply {
                imageTintList = null
            }

            requireView().findViewById<ImageView>(R.id.img_filter_banner).visibility = View.VISIBLE
            // The banner disables itself before opening the filter screen, so further taps on this
            // view are ignored.
            requireView().findViewById<ImageView>(R.id.img_filter_banner).setOnClickListener {
                it!!.isEnabled = false
                val args = Bundle()
                args.putInt("id", R.id.nav_story_filter)
                (activity as MainActivity).showService(args)
            }
        }

        // The first pass, or any pass after a reset, starts a network load; otherwise the adapter
        // is only redrawn from the current PostModel.postList.
        if (!isInit) {
            loadPost()
            isInit = true
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the adapter with three callbacks that take a position and index straight into
     * PostModel.postList, so adapter positions must match that list one to one, blank first entry
     * included.
     */
    private fun initializeAdapter() {
        val ctx = requireContext()


        // Position 0 holds the blank first entry, so a tap there opens the post creation screen.
        // Any other position opens the detail screen, and the arguments carry the position, not
        // the postId.
        val clickLisener: (Int) -> Unit = { pos ->
            if (pos != 0) {
                (activity as MainActivity).run {
                    val args = Bundle()
                    args.putInt("id", R.id.nav_story_detail)
                    args.putInt("pos", pos)
                    this.showService(args)
                }

            } else {
                (activity as MainActivity).run {
                    val args = Bundle()
                    args.putInt("id", R.id.nav_story_create)
                    this.showService(args)
                }
            }
        }

        // Toggles by the local didLike flag: a liked post sends a dislike, any other post sends a
        // like. The flag and the count change only after the server answers with success.
        val likeClickLisener: (Int) -> Unit = { pos ->
            if (PostModel.postList[pos].didLike) {
                disLikePost(pos)
            } else {
                likePost(pos)
            }
        }

        // Only the author gets the dialog, judged by comparing userIds; the !! throws if
        // userInfo.userId is null. Edit passes the postId to the edit screen. Delete asks for
        // confirmation first, then calls removePost with the position captured when the dialog
        // opened.
        val editPostLisener: (Int) -> Unit = { pos ->
            if (userInfo.userId!! == PostModel.postList[pos].userId) {
                editDialog = EditCustomDialog(
                    requireContext(),
                    PostModel.postList[pos],
                    editClick = {
                        editDialog.dismiss()
                        (requireActivity() as MainActivity).run {
                            val args = Bundle()
                            args.putInt("id", R.id.nav_story_edit)
                            args.putInt("postId", PostModel.postList[pos].postId)
                            this.showService(args)
                        }
                    },
                    deleteClick = {
                        editDialog.dismiss()
                        val confirm = ConfirmDeleteDialog(
                            requireContext(), okayClick = {
                                removePost(pos)
                            }
                        )
                        confirm.show()
                    }
                )
                editDialog.show()
            } else {
                toast("본인이 작성한 게시물만 수정이 가능해요.")
            }
        }

        mAdapter = StoryMainAdapter(ctx, clickLisener, likeClickLisener, editPostLisener)
    }

    private fun settingRecycler() {
        // Adds 2 dp of item spacing, a vertical layout manager and the adapter, then registers the
        // paging listener.
        requireView().findViewById<RecyclerView>(R.id.recycler_main).addItemDecoration(
            WRecyclerDecoration(
                dpToPx(
                    requireContext(), 2
                )
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_main).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_main).adapter = mAdapter


        // onScrolled fires on every scroll step while the list cannot scroll down, so this could
        // start many page loads. loadAddPost removes all scroll listeners first, which stops
        // repeats until the response adds this listener back.
        mRecycleListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Checks if a RecyclerView is able to scroll vertically (false if its at the very bottom)
                if (!recyclerView.canScrollVertically(1)) {
                    loadAddPost()
                }
            }
        }


        requireView().findViewById<RecyclerView>(R.id.recycler_main).addOnScrollListener(mRecycleListener)
    }

    /**
     * Loads the first page. Scroll listeners are removed for the duration, so paging cannot start
     * before this page is in place. Filtered or unfiltered is decided by the same test setStoryUi
     * uses for the tint.
     */
    private fun loadPost() {
        requireView().findViewById<RecyclerView>(R.id.recycler_main).clearOnScrollListeners()
        if (!selectedCategories.isNullOrEmpty() || isMbiCheck == true) {
            loadFilterPost()
        } else {
            compositeDisposable.add(
                ApiHelper.instance!!.provideApiService.getPostList()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isSuccessful) {
                            val res = it.body()!!
                            // Marks a post as liked when the user's id is in its likeUserList;
                            // this step only ever sets the flag to true.
                            res.postList.forEach { post ->
                                post.likeUserList.let { likeUserList ->
                                    if (likeUserList.contains(userInfo.userId)) {
                                        post.didLike = true
                                    }
                                }
                            }

                            // Replaces the whole list: clear, put the blank entry at index 0, then
                            // append the posts. A response of three posts gives four entries, and
                            // startPost becomes the postId of the fourth. With an empty response
                            // the last entry is the blank one, and startPost takes its postId.
                            PostModel.postList.clear()
                            PostModel.postList.add(PostData())
                            PostModel.addDataList(res.postList)
                            startPost = PostModel.postList[PostModel.postList.size-1].postId
                            mAdapter.notifyDataSetChanged()
                            // Stops the pull-to-refresh spinner; on failure the fragment leaves
                            // the screen instead.
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                            requireView().findViewById<RecyclerView>(R.id.recycler_main).addOnScrollListener(
                                mRecycleListener
                            )
                        } else {
                            toast("서버와의 연결에 문제가 발생하였습니다.")
                            requireActivity().onBackPressed()
                        }
                    }, {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    })
            )

        }
    }

    /**
     * Loads the page after the current last entry, removing the scroll listeners the same way
     * loadPost does. Unlike the first load, a failure here shows a toast and keeps the screen
     * open.
     */
    private fun loadAddPost() {
        requireView().findViewById<RecyclerView>(R.id.recycler_main).clearOnScrollListeners()
        if (!selectedCategories.isNullOrEmpty() || isMbiCheck == true) {
            loadFilterAddPost()
        } else {
            compositeDisposable.add(
                ApiHelper.instance!!.provideApiService.getAddPostList(startPost)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isSuccessful) {
                            val res = it.body()!!

                            res.postList.forEach { post ->
                                post.likeUserList.let { likeUserList ->
                                    if (likeUserList.contains(userInfo.userId)) {
                                        post.didLike = true
                                    }
                                }
                            }
                            // Appends the new posts through addDataList and moves the cursor to
                            // the new last entry.
                            PostModel.addDataList(res.postList)
                            startPost = PostModel.postList[PostModel.postList.size-1].postId
                            mAdapter.notifyDataSetChanged()
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                            requireView().findViewById<RecyclerView>(R.id.recycler_main).addOnScrollListener(
                                mRecycleListener
                            )
                        } else {
                            toast("add post")
                        }
                    }, {
                        toast("add post")

                    })
            )
        }
    }

    // Keeps only the first post for each postId, in the original order
    private fun removeDuplicate(postList: ArrayList<PostData>): ArrayList<PostData> {
        val result = arrayListOf<PostData>()

        postList.forEach { postData ->
            if (result.isEmpty()) {
                result.add(postData)
            } else {
                val size = result.size
                // For each incoming post, the inner loop walks the posts kept so far and stops at
                // the first equal postId; a post is added only when the last kept index is reached
                // without a match. With ids 5, 7, 5, 9: 5 is kept; 7 passes index 0, the last, and
                // is added; the second 5 breaks at index 0; 9 passes 0 and 1. The result is 5, 7,
                // 9. The bound is fixed before the add, so a new post is never compared with
                // itself.
                for (index in 0 until size) {
                    if (postData.postId == result[index].postId) {
                        break
                    }
                    if (index == result.size-1) {
                        result.add(postData)
                    }
                }
            }

        }

        return result
    }

    /**
     * First page of the filtered feed. The chosen category ids and isMbiCheck go through
     * ParamGeneratorUtils.getPostFilterParams into getFilterPosts. The response is deduplicated by
     * postId before the list is rebuilt behind the blank first entry. startPost is left as it was,
     * because filtered paging does not send it.
     */
    private fun loadFilterPost() {
        val apiService = ApiHelper.instance!!.provideApiService
        val categoryIds = ArrayList<Int>()
        selectedCategories?.values?.toTypedArray()!!.forEach { category ->
            categoryIds.add(category.categoryId)
        }
        compositeDisposable.add(
            apiService.getFilterPosts(
                ParamGeneratorUtils.getPostFilterParams(
                    categoryIds, isMbiCheck == true
                )
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        val res = it.body()!!
                        res.postList.forEach { post ->
                            post.likeUserList.let { likeUserList ->
                                if (likeUserList.contains(userInfo.userId)) {
                                    post.didLike = true
                                }
                            }
                        }
                        PostModel.postList.clear()
                        PostModel.postList.add(PostData())
                        PostModel.addDataList(removeDuplicate(res.postList))
                        mAdapter.notifyDataSetChanged()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                        requireView().findViewById<RecyclerView>(R.id.recycler_main).addOnScrollListener(
                            mRecycleListener
                        )
                    } else {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    }
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                    requireActivity().onBackPressed()
                })
        )
    }

    /**
     * Next page of the filtered feed. Instead of a cursor, the request carries the ids of every
     * post already in PostModel.postList. removeDuplicate compares posts only within this
     * response, not against the posts already listed.
     */
    private fun loadFilterAddPost() {
        val apiService = ApiHelper.instance!!.provideApiService
        val categoryIds = ArrayList<Int>()
        selectedCategories?.values?.toTypedArray()!!.forEach { category ->
            categoryIds.add(category.categoryId)
        }
        // ids of the posts already shown, without the header item
        val postIds = ArrayList<Int>()
        // An entry whose postId is -1 is skipped, so entries with ids -1, 12 and 8 give the list
        // 12, 8.
        PostModel.postList.forEach { post ->
            if (post.postId != -1) {
                postIds.add(post.postId)
            }
        }
        compositeDisposable.add(
            apiService.getFilterPosts(
                ParamGeneratorUtils.getPostFilterAddParams(categoryIds, postIds, isMbiCheck == true)
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        val res = it.body()!!
                        res.postList.forEach { post ->
                            post.likeUserList.let { likeUserList ->
                                if (likeUserList.contains(userInfo.userId)) {
                                    post.didLike = true
                                }
                            }
                        }
                        PostModel.addDataList(removeDuplicate(res.postList))
                        startPost = PostModel.postList[PostModel.postList.size-1].postId
                        mAdapter.notifyDataSetChanged()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                        requireView().findViewById<RecyclerView>(R.id.recycler_main).addOnScrollListener(
                            mRecycleListener
                        )
                    } else {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                        requireActivity().onBackPressed()
                    }
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                    requireActivity().onBackPressed()
                })
        )
    }

    /**
     * Sends a like built by ParamGeneratorUtils.getPostLike. On success it plays the Lottie
     * animation, adds one to the count, sets didLike and redraws only that row. The position is
     * the one passed at tap time.
     */
    private fun likePost(postPos: Int) {
        compositeDisposable.add(
            ApiHelper.instance!!.provideApiService.sendLike(
                ParamGeneratorUtils.getPostLike(
                    userInfo.userId!!, PostModel.postList[postPos].postId
                )
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimView).visibility = View.VISIBLE
                        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimView).playAnimation()
                        PostModel.postList[postPos].likeCount += 1
                        PostModel.postList[postPos].didLike = true
                        mAdapter.notifyItemChanged(postPos)
                    } else {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    }
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                })
        )
    }

    /**
     * The dislike call takes the userId and postId directly rather than a params object. On
     * success the count drops by one, didLike is cleared and only that row is redrawn; no
     * animation is played.
     */
    private fun disLikePost(postPos: Int) {
        compositeDisposable.add(
            ApiHelper.instance!!.provideApiService.sendDisLike(
                userInfo.userId!!, PostModel.postList[postPos].postId
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        PostModel.postList[postPos].likeCount -= 1
                        PostModel.postList[postPos].didLike = false
                        mAdapter.notifyItemChanged(postPos)
                    } else {
                        toast("서버와의 연결에 문제가 발생하였습니다.")
                    }
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                })
        )
    }

    /**
     * Deletes the post on the server, then removes the entry at that index from the shared list.
     * notifyItemRemoved shifts the rows below up without a full redraw.
     */
    fun removePost(postPos: Int) {
        compositeDisposable.add(
            ApiHelper.instance!!.provideApiService.deletePost(PostModel.postList[postPos].postId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccessful) {
                        PostModel.postList.removeAt(postPos)
                        mAdapter.notifyItemRemoved(postPos)
                    } else {
                        toast("게시물 삭제에 실패하였습니다.")
                    }
                }, {
                    toast("게시물 삭제에 실패하였습니다.")
                })
        )
    }

    /**
     * AppBarLayout reports 0 when fully expanded and -totalScrollRange when fully collapsed, so
     * this gives the collapsed fraction: a range of 400 and an offset of -200 give 0.5. A range of
     * 0 gives 0f/0, which is NaN, so neither range in updateViews matches and nothing changes.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        val maxScroll = appBarLayout!!.totalScrollRange
        val percentage = abs(offset).toFloat() / maxScroll
        updateViews(percentage)
    }

    /**
     * Up to 0.15 collapsed, the title and filter icon stay fully opaque. From 0.15 on, their alpha
     * is (1 - fraction) * 0.35: 0.5 gives 0.175, and 0.15 gives about 0.30, so at the threshold
     * they drop from 1.0 to about 0.3 instead of fading from 1. Exactly 0.15 lies in both ranges,
     * and the first branch wins.
     */
    private fun updateViews(offset: Float) {
        if (offset in 0.15f..1f) {
            requireView().findViewById<TextView>(R.id.text_title).let { title ->
                if (title.visibility != View.VISIBLE) {
                    title.visibility = View.VISIBLE
                }
                title.alpha = (1 - offset) * 0.35f
            }
            requireView().findViewById<ImageView>(R.id.img_filter).let { filter ->
                if (filter.visibility != View.VISIBLE) {
                    filter.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.img_filter_layout).visibility = View.GONE
                }
                filter.alpha = (1 - offset) * 0.35f

                // At full collapse the fraction 1.0 gives an alpha of exactly 0, so this icon is
                // hidden and img_filter_layout is shown, which keeps one filter button reachable.
                // The next fraction in range with a nonzero alpha swaps them back through the
                // visibility check above.
                if (filter.alpha == 0.0f) {
                    filter.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.img_filter_layout).visibility = View.VISIBLE
                }
            }
        } else if (offset in 0f..0.15f) {
            requireView().findViewById<TextView>(R.id.text_title).alpha = 1.0f
            requireView().findViewById<ImageView>(R.id.img_filter).alpha = 1.0f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WLog.d(TAG, ".onDestroyView")
        // clear(), unlike dispose(), lets later requests be added to the same container. Pending
        // callbacks are dropped when the view goes, not when the app is only left, so they cannot
        // touch a view that is gone and a load under way still ends on the view it was started
        // for. The categories request is started only in onCreate, so if it is dropped here it is
        // not sent again.
        compositeDisposable.clear()
    }
}
