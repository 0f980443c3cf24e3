/*
 * Builds the my-page screen: a vertical menu of fixed entries, a horizontal strip of the user's
 * children loaded from the server, and a header with the profile image, the user name and the main
 * child's name and relation. Menu, header and child taps become Bundles carrying a destination id,
 * which are handed to MainActivity.showService. The logout entry instead wipes local preferences
 * and database tables, logs out through the Kakao user API and restarts at the splash screen. The
 * menu adapter is built in onCreate and attached in onViewCreated, where the child adapter is also
 * created before the first setChildList call fills it on the main thread.
 */
package com.lanvitro.babymentalv2.mypage

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kakao.usermgmt.UserManagement
import com.kakao.usermgmt.callback.LogoutResponseCallback
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.SplashActivity
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.ChildUtil
import com.lanvitro.babymentalv2.util.WLog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MyPageFragment : WBaseFrag() {
    val TAG = "MyPageFragment"
    /**
     * Built in onCreate, so it already exists when onViewCreated attaches it, and it is kept when
     * the view is recreated because onCreate does not run again.
     */
    lateinit var mAdapter : MyPageAdapter

    /**
     * Set in onViewCreated before setChildList runs, because both the subscribe callback and the
     * refresh lambda write into it.
     */
    lateinit var mChildAdapter : ChildListAdapter

    // Cleared when the view goes, so a child list that comes after the screen is left is dropped.
    val compositeDisposable = CompositeDisposable()

    override fun getGetLayoutResID(): Int =
        R.layout.fragment_mypage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order added here is the display order.
        val list = ArrayList<MyPageAdapter.Item>().also {
            it.add(MyPageAdapter.Item(R.drawable.icon_mypage_event, "이벤트"))
            it.add(MyPageAdapter.Item(R.drawable.icon_mypage_notice, "공지사항"))
            it.add(MyPageAdapter.Item(R.drawable.icon_mypage_info, "고객센터 문의하기"))
            it.add(MyPageAdapter.Item(R.drawable.img_logout, "로그아웃"))
            it.add(MyPageAdapter.Item(R.drawable.icon_mypage_version, "현재버전"))
        }

        // Branches are tested in this order, using contains on the tapped label. Labels matching
        // none of them, such as "공지사항" and "현재버전", fall to the last branch: tapping "공지사항" sends
        // id action_nav_mypage_to_nav_mypage_list with pageName "공지사항".
        mAdapter = MyPageAdapter(requireContext(), list) {
            if (it.contains("고객센터")) {
                (activity as MainActivity).showService(Bundle().also {
                    it.putInt("id", R.id.nav_mypage_info)
                })
            } else if( it.contains("이벤트")){
                toast("아직 존재하는 이벤트가 없습니다")
            } else if(it.contains("로그아웃")) {
                // Four preference files and every Room table are cleared before the remote logout
                // is requested, so local data is already gone when the callback runs.
                val babyData =
                    requireContext().getSharedPreferences("LoginInfo", MODE_PRIVATE).edit()
                babyData.clear().apply()

                val childInfo =
                    requireContext().getSharedPreferences("ChildInfo", MODE_PRIVATE).edit()
                childInfo.clear().apply()

                val userInfo =
                    requireContext().getSharedPreferences("UserInfo", MODE_PRIVATE).edit()
                userInfo.clear().apply()

                val quizInfo =
                    requireContext().getSharedPreferences("QuizInfo", MODE_PRIVATE).edit()
                quizInfo.clear().apply()

                AppDatabase.getInstance(requireActivity().applicationContext)!!.clearAllTables()

                // Only onCompleteLogout is overridden. finishAffinity closes this task's
                // activities, so the splash screen starts without MainActivity beneath it.
                UserManagement.getInstance().requestLogout(object : LogoutResponseCallback() {
                    override fun onCompleteLogout() {
                        requireActivity().finishAffinity()
                        startActivity(
                            Intent(
                                requireActivity(),
                                SplashActivity::class.java
                            )
                        )
                    }
                })
            }else {
                (activity as MainActivity).showService(Bundle().also { bundle ->
                    bundle.putInt("id", R.id.action_nav_mypage_to_nav_mypage_list)
                    bundle.putString("pageName", it)
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A header tap reuses the list destination that the menu uses, with the fixed page name "내
        // 정보".
        view.findViewById<ConstraintLayout>(R.id.layout_user_info).setOnClickListener {
            (activity as MainActivity).showService(Bundle().also {
                it.putInt("id", R.id.action_nav_mypage_to_nav_mypage_list)
                it.putString("pageName", "내 정보")
            })
        }

        // Caching is off in both memory and disk, so each view creation reads the current profile
        // file instead of an earlier image. The placeholder shows while loading, and the fallback
        // shows when profileFile is null.
        val requestOptions = RequestOptions()
        requestOptions.placeholder(R.drawable.profile_default)
            .fallback(R.drawable.profile_default)

        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        requestOptions.skipMemoryCache(true)

        Glide.with(requireContext()).load(BabyMentalApp.profileFile).apply(requestOptions).into(view.findViewById<CircleImageView>(R.id.img_profile))

        view.findViewById<RecyclerView>(R.id.recycler_child_list).let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)


            val childList = ArrayList<Any?>()

            // The first lambda receives a child id and opens the edit screen for it. The second
            // rebuilds the header name and reloads the list, clearing the adapter first so the
            // fetched children are not added on top of the old ones.
            mChildAdapter = ChildListAdapter(requireActivity(), childList, { childId ->
                (activity as MainActivity).showService(Bundle().also {
                    it.putInt("id", R.id.nav_child_edit)
                    it.putInt("childId", childId)
                })
            }, {
                val childData = KidsCreator(context).geKidsInfo()
                if(childData.childName.isNullOrBlank()){
                    this@MyPageFragment.view!!.findViewById<TextView>(R.id.text_child_name).text = "대표아이 설정필요"
                }else{
                    this@MyPageFragment.view!!.findViewById<TextView>(R.id.text_child_name).text = "${KidsCreator(context).geKidsInfo().childName} ${KidsCreator(context).geKidsInfo().relation}"
                }

                mChildAdapter.clearList()

                setChildList()
        })

            it.adapter = mChildAdapter
        }
        // First load, run after the adapter is in place.
        setChildList()

        view.findViewById<RecyclerView>(R.id.recycler_my_page).let {
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            it.adapter = mAdapter
        }

        val myChild = KidsCreator(context).geKidsInfo()

        // A null or blank name shows the prompt text. Otherwise the name and relation are joined
        // by a space, so name "Mina" with relation "엄마" gives "Mina 엄마".
        if(myChild.childName.isNullOrBlank()){
            view.findViewById<TextView>(R.id.text_child_name).text = "대표아이 설정필요"
        }else{
            view.findViewById<TextView>(R.id.text_child_name).text = "${KidsCreator(context).geKidsInfo().childName} ${KidsCreator(context).geKidsInfo().relation}"
        }
        view.findViewById<TextView>(R.id.text_user_name).text = "${UserPreferenceHelper.getUserName()}님"
    }

    /**
     * Fetches the user's children and fills mChildAdapter with the main child first, then the
     * others, then the adapter's extra item.
     */
    private fun setChildList(){
        val apiHelper = ApiHelper.getInstance()!!
        compositeDisposable.add(apiHelper.provideApiService.getKidsInfo(
            UserPreferenceHelper.getUserId()
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                for(childData in t.body()!!.childs) {
                    // 대표아이
                    if(ChildPreferenceHelper.getMainChildId() == childData.childId){
                        val mainChild = ChildUtil.convertChild(childData)
                        ChildUtil.convertBirth(mainChild)
                        mChildAdapter.addChild(mainChild)
                        break
                    }
                }

                // Adds the rest in server order, so ids 3, 5, 7 with main id 5 end up as 5, 3, 7.
                for(childData in t.body()!!.childs) {
                    // 대표아이가 아닌 경우만~
                    if(ChildPreferenceHelper.getMainChildId() != childData.childId){
                        val child = ChildUtil.convertChild(childData)
                        ChildUtil.convertBirth(child)
                        mChildAdapter.addChild(child)
                    }

                }

                // Called after all children are added, so whatever it appends comes last.
                // notifyDataSetChanged then redraws the whole strip.
                mChildAdapter.addItem()
                mChildAdapter.notifyDataSetChanged()
            }, {
                // A failed request, or a refused one without a body, leaves the list empty.
                toast("서버와의 연결에 이상이 발생하였습니다.")
            }))
    }

    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear is used rather than dispose, so the same container accepts new subscriptions when
        // the view is recreated and setChildList runs again.
        compositeDisposable.clear()
    }


}
