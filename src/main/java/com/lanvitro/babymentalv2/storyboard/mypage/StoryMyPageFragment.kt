/*
 * Shows the signed-in user's own story posts under a header with profile image, name, child info
 * and post counts. onCreate reads the user and, if a main child is set, the child info;
 * onViewCreated fills the header, wires the list and loads the first page. Every request is an Rx
 * call whose result is handled on the main thread and then written into the shared
 * PostModel.myPostList, which the adapter displays. Scrolling to the bottom fetches the next page
 * after the startPost cursor, while like, unlike and delete change one entry in place. Each
 * subscription joins one CompositeDisposable that is cleared with the view.
 */
package com.lanvitro.babymentalv2.storyboard.mypage

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.UserInfo
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.EditCustomDialog
import com.lanvitro.babymentalv2.storyboard.edit.ConfirmDeleteDialog
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import com.lanvitro.babymentalv2.util.ParamGeneratorUtils
import com.lanvitro.babymentalv2.util.WRecyclerDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_story_my_page.view.*

class StoryMyPageFragment : WBaseFrag() {

    // Cleared in onDestroyView, not disposed, so the same container can take new requests for a
    // later view.
    private val compositeDisposable=CompositeDisposable()


    // Taken from the hosting MainActivity in onCreate; every request force-unwraps its userId, so
    // a null id throws there.
    private lateinit var userInfo: UserInfo
    // Assigned only when a main child id is set, so later reads sit behind the same -1 check.
    private lateinit var kidsInfo: ModelKidsInfo

    // Kept as a field so the dialog's own callbacks can dismiss it; a new dialog replaces it on
    // each edit request for the user's own post.
    lateinit var editDialog: EditCustomDialog

    private lateinit var mAdapter:StoryMyPageAdapter

    // Paging cursor sent to getAddMyPost; -1 before the first page loads or when the list is
    // empty.
    var startPost=-1
    // Removed at the start of every load and added back only after a successful response, so
    // reaching the bottom starts at most one scroll-driven request at a time.
    lateinit var mRecycleListener: RecyclerView.OnScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        userInfo=(requireActivity() as MainActivity).userInfo

        // -1 means no main child is registered.
        if (ChildPreferenceHelper.getMainChildId() != -1) {
            val creator = KidsCreator(requireContext())
            kidsInfo = creator.geKidsInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().img_back.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The same default drawable shows while loading and when the model is null.
        val options = RequestOptions()
        options.placeholder(R.drawable.profile_default)
            .fallback(R.drawable.profile_default)
        // Nothing from this load is written to or read from Glide's disk cache.
        options.diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(requireContext())
            .load(BabyMentalApp.profileFile)
            .apply(options)
            .into(requireView().img_profile)

        requireView().text_name.text=userInfo.name

        if (ChildPreferenceHelper.getMainChildId() != -1) {
            // With childBirth "14" and childName "A" the line reads "14개월, A".
            requireView().text_child_info.text = kidsInfo.childBirth+"개월, "+kidsInfo.childName
        }else{
            requireView().text_child_info.text="아이 정보를 등록해주세요."
        }

        setRecyclerView()
        loadMyPost()
    }

    private fun setRecyclerView(){
        // Pull-to-refresh restarts from the first page and replaces the list rather than appending
        // to it.
        requireView().swipe_layout.setOnRefreshListener {
            loadMyPost()
        }

        mRecycleListener=object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(1)){// 1: 아래쪽 방향
                    // onScrolled fires repeatedly while the list sits at the bottom; loadAddPost
                    // removes this listener first so those events start no further requests.
                    loadAddPost()
                }
            }
        }

        // Each of the three callbacks gets an adapter position that indexes PostModel.myPostList:
        // open the detail screen, toggle the like, and open the edit or delete menu.
        mAdapter=StoryMyPageAdapter(requireContext(),
            fun(position:Int){
                val mainActivity=activity as MainActivity
                val bundle=Bundle()
                bundle.putInt("id", R.id.nav_story_detail)
                bundle.putInt("pos",position)
                bundle.putBoolean("isMyList",true)
                mainActivity.showService(bundle)
            },
            fun(position:Int){
                // The current didLike flag picks the request: a liked post is unliked, any other
                // post is liked.
                if (PostModel.myPostList[position].didLike){
                    disLikePost(position)
                }else{
                    likePost(position)
                }
            }, fun(position:Int){
                // Only the post's author gets the menu, matched by user id; everyone else gets a
                // toast.
                if (userInfo.userId!! == PostModel.myPostList[position].userId){
                    editDialog= EditCustomDialog(requireContext(),
                        PostModel.myPostList[position],
                        fun(){
                            editDialog.dismiss()
                            val mainActivity=requireActivity() as MainActivity
                            val bundle=Bundle()
                            bundle.putInt("id", R.id.nav_story_edit)
                            // The edit screen receives the postId rather than the position.
                            bundle.putInt("postId", PostModel.myPostList[position].postId)
                            mainActivity.showService(bundle)
                        },
                        fun(){
                            editDialog.dismiss()
                            // Deleting needs a second confirmation before removePost sends the
                            // request.
                            ConfirmDeleteDialog(requireContext(),
                                fun(){
                                    removePost(position)
                                }).show()
                        }
                    )
                    editDialog.show()
                }else{
                    toast("본인이 작성한 게시물만 수정이 가능해요.")
                }
            })

        // Adds 8dp spacing between rows, converted to pixels for the current screen density.
        requireView().recycler_main.addItemDecoration(WRecyclerDecoration(dpToPx(requireContext(),8),true))
        requireView().recycler_main.layoutManager= LinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL,false)
        requireView().recycler_main.adapter=mAdapter
    }

    private fun loadMyPost() {
        requireView().recycler_main.clearOnScrollListeners()
        val disposable = ApiHelper.getInstance()?.provideApiService?.getMyPost(userInfo.userId!!)
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    // Clearing empties the old list object before the reference is replaced below
                    // with the response's list.
                    PostModel.myPostList.clear()
                    // didLike is derived on the client: a post counts as liked when its
                    // likeUserList contains the current user's id.
                    for (data in response.body()!!.posts) {
                        if (data.likeUserList.contains(userInfo.userId!!)) {
                            data.didLike = true
                        }
                    }

                    // Both counters come from the response body, not from the size of the list.
                    requireView().text_num_post.text=response.body()!!.postCount.toString()
                    requireView().text_num_mbi.text=response.body()!!.mbiCount.toString()

                    PostModel.myPostList = response.body()!!.posts
                    // The cursor moves to the newest page's last postId; the next bottom-scroll
                    // requests posts after it. With no posts it stays at the start, -1.
                    startPost = PostModel.myPostList.lastOrNull()?.postId ?: -1
                    mAdapter.notifyDataSetChanged()

                    requireView().swipe_layout.setRefreshing(false)

                    requireView().recycler_main.addOnScrollListener(mRecycleListener)
                }
            }) { t ->

            }
        // If ApiHelper or its service is null the safe-call chain yields null, and this !! throws.
        compositeDisposable.add(disposable!!)
    }

    private fun loadAddPost() {
        requireView().recycler_main.clearOnScrollListeners()
        val disposable = ApiHelper.getInstance()?.provideApiService?.getAddMyPost(userInfo.userId!!,startPost)
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    for (data in response.body()!!.posts) {
                        if (data.likeUserList.contains(userInfo.userId!!)) {
                            data.didLike = true
                        }
                    }
                    // New posts are appended; the cursor then moves to the new last postId, so a
                    // page ending at postId 120 makes the next request getAddMyPost(userId, 120).
                    // An empty page leaves the cursor unchanged.
                    PostModel.addMyDataList(response.body()!!.posts)
                    startPost = PostModel.myPostList.lastOrNull()?.postId ?: -1
                    mAdapter.notifyDataSetChanged()

                    // Also ends a refresh spinner, in case a pull started while this page was
                    // loading.
                    requireView().swipe_layout.setRefreshing(false)

                    requireView().recycler_main.addOnScrollListener(mRecycleListener)
                } else {
                    toast("add post")
                }
            }) { t ->
                toast("add post")
            }
        compositeDisposable.add(disposable!!)
    }

    private fun likePost(postPos: Int){
        val disposable = ApiHelper.getInstance()?.provideApiService?.sendLike(ParamGeneratorUtils.getPostLike(userInfo.userId!!,PostModel.myPostList[postPos].postId))
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    // The animation plays only on like, not on unlike.
                    requireView().lottieAnimView.setVisibility(View.VISIBLE);
                    requireView().lottieAnimView.playAnimation();

                    // The count changes by one locally after the server confirms, instead of
                    // reloading, and notifyItemChanged redraws only that row.
                    PostModel.myPostList[postPos].likeCount=PostModel.myPostList[postPos].likeCount+1
                    PostModel.myPostList[postPos].didLike = true
                    mAdapter.notifyItemChanged(postPos)
                } else {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                }
            }) { t ->
                toast("서버와의 연결에 문제가 발생하였습니다.")
            }
        compositeDisposable.add(disposable!!)
    }

    private fun disLikePost(postPos: Int){
        val disposable = ApiHelper.getInstance()?.provideApiService?.sendDisLike(userInfo.userId!!,PostModel.myPostList[postPos].postId)
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                if (response.isSuccessful) {

                    // Mirror of likePost: one is subtracted locally only after a successful
                    // response.
                    PostModel.myPostList[postPos].likeCount=PostModel.myPostList[postPos].likeCount-1
                    PostModel.myPostList[postPos].didLike = false
                    mAdapter.notifyItemChanged(postPos)
                } else {
                    toast("서버와의 연결에 문제가 발생하였습니다.")
                }
            }) { t ->
                toast("서버와의 연결에 문제가 발생하였습니다.")
            }
        compositeDisposable.add(disposable!!)
    }

    internal fun removePost(postPos: Int){
        // postPos is captured when the request starts and is used again as the index when the
        // response arrives.
        val disposable = ApiHelper.getInstance()?.provideApiService?.deletePost(PostModel.myPostList[postPos].postId)
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response ->
                if (response.isSuccessful) {
                    // notifyItemRemoved animates the removal and shifts the positions of the later
                    // rows.
                    PostModel.myPostList.removeAt(postPos)
                    mAdapter.notifyItemRemoved(postPos)
                } else {
                    toast("게시물 삭제에 실패하였습니다.")
                }
            }) { t ->
                toast("게시물 삭제에 실패하였습니다.")
            }
        compositeDisposable.add(disposable!!)
    }

    // The layout whose views are reached through the synthetic accessors on requireView().
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_story_my_page

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping pending requests here means no subscriber touches requireView() after the view
        // is gone, while a page loading when the app is only left still reaches the list.
        compositeDisposable.clear()
    }

    // The shared list is emptied only here, not in onDestroyView, so it survives view recreation
    // within the same fragment instance and starts empty the next time the fragment is created.
    override fun onDestroy() {
        super.onDestroy()
        PostModel.myPostList.clear()
    }
}
