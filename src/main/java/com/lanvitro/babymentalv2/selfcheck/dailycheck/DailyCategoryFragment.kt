/*
 * Shows the daily-check category screen: three fixed category titles become adapter items, then
 * the server's finished list for today's date marks matching titles as done before the
 * RecyclerView is bound. The request runs on the computation scheduler and delivers on the main
 * thread. Its subscription is kept in compositeDisposable, and onPause clears it, so a response
 * that arrives after the pause is dropped. Tapping a category asks MainActivity to navigate to the
 * daily check, passing that category in the arguments.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DailyCategoryFragment : WBaseFrag() {

    val TAG = "DailyCategoryFragment"
    private val getLayoutResID = R.layout.fragment_daily_category

    override fun getGetLayoutResID(): Int { return getLayoutResID }

    /**
     * Holds the finish-list subscription; clear() in onPause disposes it but leaves the container
     * usable for a later getFinishList call.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WLog.d(TAG, ".onViewCreated")

        requireView().findViewById<ImageView>(R.id.img_back)
                .setOnClickListener {
                    activity!!.onBackPressed()
                }

        getCategories()
    }

    /**
     * setCategoryList must run first because getFinishList reads itemList, a lateinit property
     * that only setCategoryList assigns.
     */
    fun getCategories() {
        val cateList = arrayListOf("수면", "식이", "배변")

        Log.d("cateList", cateList.toString())

        setCategoryList(cateList)
        getFinishList()
    }

    fun getFinishList() {
        // Assumes the host is MainActivity with a non-null userId; the date carries no time part,
        // so the finished list is per calendar day.
        val user_id = (activity as MainActivity).userInfo.userId!!
        val child_id = ChildPreferenceHelper.mainChildId
        val clientDate = WGetNowDate.getNowDateWithoutTime()

        ApiHelper.getInstance()!!
            .provideApiService.getDailyFinishList(user_id, child_id, clientDate)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response->
                if (response.isSuccessful) {
                    val finishList = response.body()!!.checkedList

                    // Mark categories that already have a check for the date as finished
                    if (finishList != null) {
                        // Matching is by exact title string: each finished entry whose category
                        // equals an item's textTitle sets that item's isFinish, and entries with
                        // unknown categories change nothing. For example, one entry for the first
                        // title marks only the first of the three items.
                        for (finishItem in finishList) {
                            for (listItem in itemList) {
                                if (listItem.textTitle == finishItem.category) {
                                    listItem.isFinish = true
                                }
                            }
                        }
                    }

                    // The adapter is created only after a successful response, so on an error
                    // status or a network failure the RecyclerView gets no adapter. The click
                    // lambda puts the navigation action id and the category in a Bundle and hands
                    // it to MainActivity.showService.
                    mAdapter = DailyCategoryAdapter(
                        context!!,
                        itemList
                    ) { category: String ->
                        val args = Bundle()
                        args.putInt("id", R.id.action_nav_daily_check_category_to_nav_daily_check)
                        args.putString("category", category)
                        (activity as MainActivity).showService(args)
                    }

                    requireView().findViewById<RecyclerView>(R.id.recycler_daily_check_list).apply {
                        this.layoutManager = LinearLayoutManager(this@DailyCategoryFragment.context!!, LinearLayoutManager.VERTICAL, false)
                    }

                    requireView().findViewById<RecyclerView>(R.id.recycler_daily_check_list).apply {
                        this.adapter = mAdapter
                    }


                }
            }, { t->
                Toast.makeText(context!!, "인터넷 연결이 불안정합니다.\n잠시후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show()
            })
            .let { compositeDisposable.add(it) }
    }

    lateinit var itemList : ArrayList<DailyCategoryAdapter.Item>

    /**
     * Rebuilds itemList from scratch, with one item per title in input order and all starting
     * unfinished; a title not matched in the when keeps the default drawable.
     */
    fun setCategoryList(cateList: ArrayList<String>) {
        itemList = arrayListOf()

        cateList.forEach {category ->
            var cateImg = R.drawable.icon_dailycheck_milk

            when(category) {
                "수면" -> { cateImg = R.drawable.ic_dailycheck_bed }
                "식이" -> { cateImg = R.drawable.ic_dailycheck_milk }
                "배변" -> { cateImg = R.drawable.ic_dailycheck_ddong }
            }

            Log.d("cate Test", "created")

            val item = DailyCategoryAdapter.Item(
                cateImg,
                category,
                false
            )

            itemList.add(item)
        }

    }

    lateinit var mAdapter : DailyCategoryAdapter

    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")

        compositeDisposable.clear()
    }
}
