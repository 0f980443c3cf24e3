/*
 * Builds the app's home screen, unless a shared post is waiting, in which case it opens that
 * post's board page and builds nothing else. The normal path fills in a greeting, the status bar
 * style and the profile image. It then sets up entry points to the AI chat, self-check and quiz, a
 * fixed four-page banner pager and a post pager loaded from the API, and a two-column grid of
 * YouTube videos, also loaded from the API. Screen changes go through MainActivity.showService
 * with a Bundle whose "id" names the destination. Both network subscriptions live in
 * compositeDisposable, which onPause clears. The nested adapters bind HashMap items keyed "img",
 * "text" and "site".
 */
package com.lanvitro.babymentalv2.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.adapter.GridDecoration
import com.lanvitro.babymentalv2.aichat.AiChatActivity
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.preference.UserCreator
import com.lanvitro.babymentalv2.data.storyboard.PostDataList
import com.lanvitro.babymentalv2.dialog.NoticeDialog
import com.lanvitro.babymentalv2.dialog.OneSelectCustomDialog
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.quiz.QuizHistory
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * 홈화면
 *
 */

class HomeFragment : WBaseFrag() {
    /**
     * Set in onCreate, which runs before onViewCreated, so it is ready when setBanner and
     * setPostList inflate indicator radio buttons.
     */
    private lateinit var mInflater: LayoutInflater

    private val TAG: String = "HomeFragment"

    /**
     * Holds the post and YouTube subscriptions so that onPause can dispose them and their
     * callbacks stop touching requireView() once the fragment pauses.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Layout resource that WBaseFrag uses for this fragment's view.
     */
    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the hosting activity's system service and used only for the banner and post
        // indicator buttons.
        mInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WLog.d(TAG, ".onViewCreated")

        /**
         * 공유를 받은 경우 -> 바로 게시판으로 넘어가게 해주기
         */
        if (!BabyMentalApp.sharePostId.isBlank()) {
            (requireActivity() as MainActivity).apply {
                // Redirects to the board destination with the shared post id; toInt requires
                // sharePostId to hold a decimal number.
                showService(Bundle().apply {
                    putInt("id", R.id.nav_story_home_web_board)
                    putInt("post_id", BabyMentalApp.sharePostId.toInt())
                })
            }

            // Cleared so that a later return to home builds the normal screen instead of
            // redirecting again.
            BabyMentalApp.sharePostId = ""
            // Returning here skips every listener, pager and API request below, so the home views
            // stay unset on this pass.
            return
        }

        // Shows the notice every time the view is built while the flag is false; this method never
        // changes the flag.
        if(!LoginPreferenceHelper.didTempDialog) {
            NoticeDialog(
                requireActivity(),
                "현재 몇몇 이용자 분들에 한해 게시판 기능이 정상 작동하지않는 문제가 발생하였습니다.\n" +
                        "해당 이슈는 구글 Play Store -> Chrome 업데이트 를 통해 개선이 가능합니다.\n" +
                        "앞으로도 많은 이용 부탁드립니다.").show()
        }

        // Greeting built from the stored user's name via UserCreator.
        requireView().findViewById<AppCompatTextView>(R.id.text_home).text = "안녕하세요, ${UserCreator(requireContext()).getUserInfo().name}님"

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the statusBarColor on the next line to
        // take effect.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = requireContext().getColor(R.color.home_background)
        // Assigning systemUiVisibility replaces all earlier UI flags with the light-status-bar
        // flag alone, which gives dark icons on the home background colour.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR


        // Runs before the click listeners and lists below, all of which need requireView() to be
        // available.
        setProfile()

        requireView().findViewById<ConstraintLayout>(R.id.layout_search).setOnClickListener {
            // Started through the activity, so the REQUEST_AICHAT_DIRECT result goes to the
            // activity's onActivityResult, not to this fragment's.
            requireActivity().startActivityForResult(Intent(requireActivity(), AiChatActivity::class.java), BabyMentalApp.REQUEST_AICHAT_DIRECT)
        }

        requireView().findViewById<ImageView>(R.id.img_deco).setOnClickListener {
            // The decoration image opens the same chat with the same request code as the search
            // bar.
            requireActivity().startActivityForResult(Intent(requireActivity(), AiChatActivity::class.java), BabyMentalApp.REQUEST_AICHAT_DIRECT)
        }


        setBanner()

        setSelfCheck()

        setPostList()

        setIssueList()

        requireView().findViewById<ImageView>(R.id.img_scroll_top)
            .setOnClickListener {
                // post() waits until pending layout has finished, so fullScroll measures the
                // current content before jumping to the top.
                requireView().findViewById<ScrollView>(R.id.scroll_main).post {
                    requireView().findViewById<ScrollView>(R.id.scroll_main).fullScroll(View.FOCUS_UP)
                }
            }
    }


    private fun setProfile() {
            val ro = RequestOptions()
            // placeholder shows while the image loads; fallback shows when profileFile is null.
            ro.placeholder(R.drawable.profile_default)
                    .fallback(R.drawable.profile_default)
            // With both caches off, the profile file is decoded again on every load, so a replaced
            // image at the same path shows up.
            ro.diskCacheStrategy(DiskCacheStrategy.NONE);
            ro.skipMemoryCache(true);

        Glide.with(requireContext())
            .load(BabyMentalApp.profileFile)
            .apply(ro)
            .into(requireView().findViewById<CircleImageView>(R.id.img_profile))


        // Tapping the avatar opens the my-page destination.
        requireView().findViewById<CircleImageView>(R.id.img_profile).setOnClickListener {
            (requireActivity() as MainActivity).apply {
                showService(Bundle().apply {
                    putInt("id", R.id.nav_mypage)
                })
            }
        }
    }
    
    private fun setBanner() {

        // Turning off clipping lets neighbouring pages draw outside the padded area, and
        // offscreenPageLimit 3 keeps them laid out so their edges stay visible.
        requireView().findViewById<ViewPager2>(R.id.pager_banner).apply {
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 3
        }

        val pageMarginPx = resources.getDimensionPixelOffset(R.dimen.banner_margin)
        val offsetPx =
            resources.getDimensionPixelOffset(R.dimen.banner_offset)

        // 양옆 페이지가 살짝 보이도록 페이지를 밀어줌
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            val viewPager = page.parent.parent as ViewPager2
            // Example: with offsetPx 20 and pageMarginPx 10 the factor is -50, so the next page
            // (position 1) moves 50px back toward the centre and the previous page (position -1)
            // moves 50px forward. RTL flips the sign, and a vertical pager moves on Y instead.
            val offset = position * -(2 * offsetPx + pageMarginPx)
            if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            } else {
                page.translationY = offset
            }
        }
        requireView().findViewById<ViewPager2>(R.id.pager_banner)
            .setPageTransformer(pageTransformer)

        // The order of these four items matters, because BannerViewHolder chooses the click action
        // by adapter position 0 to 3.
        val emotions = ArrayList<HashMap<String, Any>>()

        emotions.add(HashMap<String, Any>().apply
        {
            put("img", R.drawable.img_banner_1)
        }
        )

        emotions.add(HashMap<String, Any>().apply
        {
            put("img", R.drawable.img_banner_2)
        }
        )

        emotions.add(HashMap<String, Any>().apply
        {
            put("img", R.drawable.img_banner_3)
        }
        )

        emotions.add(HashMap<String, Any>().apply
        {
            put("img", R.drawable.img_banner_4)
        }
        )

        repeat(emotions.size) {
            // Adds one indicator button per banner, in order, so child index i matches page i;
            // inflating with attachToRoot false returns the button itself for addView.
            requireView().findViewById<RadioGroup>(R.id.group_banner).addView(mInflater.inflate(R.layout.radio_button_basic, requireView().findViewById(R.id.group_banner), false) as RadioButton)
        }

        (requireView().findViewById<RadioGroup>(R.id.group_banner).getChildAt(0) as RadioButton).isChecked = true

        requireView().findViewById<ViewPager2>(R.id.pager_banner).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // RadioGroup.check works by view id, so the button at the page's index is looked up
            // and its id passed on.
            override fun onPageSelected(pos: Int) {
                /**
                 * 그룹은 포지션 매칭이 되어있지가 않음. 따라서 커서는 그룹 체커를 통해서 받음
                 */
                val view = requireView().findViewById<RadioGroup>(R.id.group_banner).getChildAt(pos)
                val cursoredId: Int = view.id
                requireView().findViewById<RadioGroup>(R.id.group_banner).check(cursoredId)
            }
        })

        // The adapter is built with requireContext(), the hosting MainActivity, which
        // BannerViewHolder later casts its context to.
        requireView().findViewById<ViewPager2>(R.id.pager_banner).adapter = BannerAdapter(requireContext(), emotions)
        // Child 0 of a ViewPager2 is its internal RecyclerView; turning off its overscroll removes
        // the edge glow.
        requireView().findViewById<ViewPager2>(R.id.pager_banner).getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun setSelfCheck() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_home_check).setOnClickListener {
            // A mainChildId of -1 is treated as no main child chosen, so the dialog appears
            // instead of the self-analysis screen.
            if(ChildPreferenceHelper.mainChildId == -1) {
                OneSelectCustomDialog(requireActivity()).show()
            } else {
                (requireActivity() as MainActivity).apply {
                    showService(Bundle().apply {
                        putInt("id", R.id.nav_self_analysis)
                    })
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_home_quiz).setOnClickListener {
            if(ChildPreferenceHelper.mainChildId == -1) {
                OneSelectCustomDialog(requireActivity()).show()
            } else {
                // If a quiz has already been recorded for today's date (no time part), the finish
                // screen opens instead of a new quiz. The two date strings are compared as text.
                if(QuizHistory(requireActivity()).getQuizDate() != WGetNowDate.getNowDateWithoutTime()) {
                    (requireActivity() as MainActivity).apply {
                        showService(Bundle().apply {
                            putInt("id", R.id.nav_quiz_main)
                        })
                    }
                } else {
                    (requireActivity() as MainActivity).apply {
                        showService(Bundle().apply {
                            putInt("id", R.id.nav_quiz_finish)
                        })
                    }
                }
            }

        }
    }

    private fun setPostList() {

        requireView().findViewById<ViewPager2>(R.id.pager_post).apply {
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 3
        }

        val pageMarginPx = resources.getDimensionPixelOffset(R.dimen.banner_margin)
        val offsetPx =
            resources.getDimensionPixelOffset(R.dimen.banner_offset)

        // 양옆 페이지가 살짝 보이도록 페이지를 밀어줌
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            val viewPager = page.parent.parent as ViewPager2
            val offset = position * -(2 * offsetPx + pageMarginPx)
            if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -offset
                } else {
                    page.translationX = offset
                }
            } else {
                page.translationY = offset
            }
        }
        requireView().findViewById<ViewPager2>(R.id.pager_post)
            .setPageTransformer(pageTransformer)


        // The request runs on the computation scheduler and its result is handled on the main
        // thread. A null body makes body()!! throw inside the lambda, and RxJava passes that
        // exception to the error handler, which shows the failure toast.
        compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.getHomePost()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: Response<PostDataList> ->
                    if(response.body()!!.postList.isNullOrEmpty()) {
                        // On an empty or null list the pager gets no adapter and the indicator
                        // group stays empty.
                        toast("등록된 게시물이 아직 없습니다.")
                        return@subscribe
                    }

                    // The click lambda receives the tapped item's position, which is mapped back
                    // to that post's postId for the board destination.
                    requireView().findViewById<ViewPager2>(R.id.pager_post).adapter = StoryHomeAdapter(requireContext(), response.body()!!.postList) {
                        (activity as MainActivity).apply {
                            showService(Bundle().apply {
                                putInt("id", R.id.nav_story_home_web_board)
                                putInt("post_id", response.body()!!.postList[it].postId)
                            })
                        }
                    }

                    // One indicator button per post, added in list order so that onPageSelected
                    // can index the group by page position.
                    repeat(response.body()!!.postList.size) {
                        requireView().findViewById<RadioGroup>(R.id.group_post).addView(mInflater.inflate(R.layout.radio_button_basic, requireView().findViewById(R.id.group_post), false) as RadioButton)
                    }

                    (requireView().findViewById<RadioGroup>(R.id.group_post).getChildAt(0) as RadioButton).isChecked = true

                    requireView().findViewById<ViewPager2>(R.id.pager_post).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(pos: Int) {
                            /**
                             * 그룹은 포지션 매칭이 되어있지가 않음. 따라서 커서는 그룹 체커를 통해서 받음
                             */
                            val view = requireView().findViewById<RadioGroup>(R.id.group_post).getChildAt(pos)
                            val cursoredId: Int = view.id
                            requireView().findViewById<RadioGroup>(R.id.group_post).check(cursoredId)
                        }
                    })

                    // Done last, after the adapter has attached, to turn off the internal
                    // RecyclerView's edge glow.
                    requireView().findViewById<ViewPager2>(R.id.pager_post).getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
                }
            ) { _: Throwable? ->
                toast("게시물을 불러오는데 실패하였습니다.")
            }
        )
    }

    private fun setIssueList() {
        requireView().findViewById<RecyclerView>(R.id.recycler_issue).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
        }

        // Unlike the post request, this one checks isSuccessful before using the body.
        compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.getHomeYoutube()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(!it.isSuccessful) {
                    toast("유튜브 영상을 가져오는데 실패하였습니다.")
                    return@subscribe
                }

                val videos = ArrayList<HashMap<String, Any>>()

                for(video in it.body()!!.videos) {
                    videos.add(HashMap<String, Any>().apply {
                        this.put("site", video.url)
                        // The thumbnail uses whatever follows "v=" as the video id: for example,
                        // "…watch?v=abc123" gives ".../vi/abc123/mqdefault.jpg". A URL without
                        // "v=" throws on index 1, and that exception ends in the error toast.
                        this.put("img", "http://i.ytimg.com/vi/${video.url.split("v=")[1]}/mqdefault.jpg")
                        this.put("text", video.title)
                    })
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_issue).adapter = IssueAdapter(requireContext(), videos)
                // The grid decoration is added only after a successful load, alongside the
                // adapter.
                requireView().findViewById<RecyclerView>(R.id.recycler_issue).addItemDecoration(GridDecoration(2, 40, false))
            }) { _: Throwable? ->
                toast("유튜브 영상을 가져오는데 실패하였습니다.")
            }
        )

    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // usable for later add calls.
        compositeDisposable.clear()
    }

    /**
     * Shared base holder that lets both adapters bind their HashMap items through one bind method;
     * a null itemView fails at the !!.
     */
    abstract class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        abstract fun bind(data: HashMap<String, Any>)
    }




    class BannerAdapter(
        val mContext : Context,
        val items: ArrayList<HashMap<String, Any>> = arrayListOf()
    ) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            return BannerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_home_banner, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class BannerViewHolder(itemView: View) : ViewHolder(itemView) {
            override fun bind(data: HashMap<String, Any>) {
                // The image is a drawable resource id from setBanner, drawn with 32px rounded
                // corners and not cached.
                Glide.with(mContext).load(data["img"])
                    .apply(
                        RequestOptions()
                            .transforms(RoundedCorners(32))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(itemView.findViewById<ImageView>(R.id.img_banner))

                itemView.findViewById<ImageView>(R.id.img_banner).setOnClickListener {

                    // The action depends on the holder's current position: 0 opens BannerActivity
                    // with bannerPos 0, 1 opens the AI chat, and 2 and 3 switch bottom-navigation
                    // tabs. No other position has an action.
                    when(this.absoluteAdapterPosition) {
                        0 -> {
                            (mContext as MainActivity).apply {
                                /**
                                 * 배너 액티비티로 이동
                                 */
                                startActivity(Intent(mContext, BannerActivity::class.java).apply {
                                    putExtra("bannerPos", 0)
                                })
                            }

                        }
                        1 -> {
                            (mContext as MainActivity).startActivityForResult(Intent(mContext, AiChatActivity::class.java), BabyMentalApp.REQUEST_AICHAT_DIRECT)
                        }
                        2 -> {
                            (mContext as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.nav_story_web_board
                        }
                        3 -> {
                            (mContext as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_nav)!!.selectedItemId = R.id.nav_dev_check
                        }
                    }
                }
            }
        }
    }

    /**
     * Every row uses the IssueYoutube holder, so viewType is not used.
     */
    class IssueAdapter(
        val mContext : Context,
        val items: ArrayList<HashMap<String, Any>> = arrayListOf()
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return IssueYoutube(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_home_issue_youtube, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class IssueYoutube(itemView: View) : ViewHolder(itemView) {
            override fun bind(data: HashMap<String, Any>) {
                // "img" is the ytimg thumbnail URL built in setIssueList, cropped to fill the
                // view.
                Glide.with(mContext).load(data["img"])
                    .apply(
                        RequestOptions.centerCropTransform())
                    .into(itemView.findViewById<ImageView>(R.id.img_issue))
                itemView.findViewById<TextView>(R.id.text_issue).text = data["text"].toString()

                itemView.findViewById<ConstraintLayout>(R.id.layout_total).setOnClickListener {
                    (mContext as MainActivity).apply {
                        // setPackage limits the intent to the YouTube app, so startActivity needs
                        // that app to be able to handle the video URL.
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(data["site"].toString())).setPackage("com.google.android.youtube"))
                    }
                }
            }
        }

    }

}
