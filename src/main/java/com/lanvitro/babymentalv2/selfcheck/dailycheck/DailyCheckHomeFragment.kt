/*
 * Loads the daily check questions for one category once the view exists, builds the answer record
 * and one pair of checkbox and text maps per question, then shows each question as a page in a
 * ViewPager. Page changes move a row of progress checkboxes and change the line of encouragement
 * shown. sendDailyCheckAnswer turns the maps into answers on the shared dailyAnswer, posts it, and
 * on success replaces this screen with the finish screen for the same category. Both requests are
 * held in compositeDisposable, which onPause clears, so a reply arriving after a pause is dropped.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.dailycheck.DailyCheckAnswer
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckData
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_daily_check_home.view.*

class DailyCheckHomeFragment: WBaseFrag(), ViewPager.OnPageChangeListener {

    val TAG = "SelfCheckHomeFragment"

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_daily_check_home

    val compositeDisposable = CompositeDisposable()

    // One line per page index; onPageSelected shows the last line for any page past the fourth.
    lateinit var sentenceArray : ArrayList<String>

    lateinit var mAdapter : SelectAdapter

    lateinit var mCategory : String

    // One map per question, at the same index as dailyAnswer.question; each key is an option's
    // text and each value says whether it is checked, with "기타" handled apart in
    // sendDailyCheckAnswer.
    val checkList = ArrayList<HashMap<String, Boolean>>()

    // Typed text per question; sendDailyCheckAnswer reads only its "기타" entry.
    val checkTextList = ArrayList<HashMap<String, String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sentenceArray = ArrayList()

        sentenceArray.add("시작이 반이에요!")
        sentenceArray.add("벌써 두번째 문항이에요~")
        sentenceArray.add("조금만 더 힘내요, 마지막이 코앞에!")
        sentenceArray.add("벌써 마지막 문항이네요!")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().img_back.setOnClickListener {
            activity!!.onBackPressed()
        }

        // A missing "category" key gives an empty string, but a fragment with no arguments at all
        // throws here.
        mCategory = arguments!!.getString("category","")

        Log.d("set Category", mCategory)

        //api
        compositeDisposable.add(
            ApiHelper.getInstance()!!.provideApiService
                .getDailyCheckList(mCategory)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccessful) {
                        // initAnswer runs first so dailyAnswer and the per-question maps exist,
                        // sized to the list, before any page is built.
                        initAnswer(result.body()!!.dailyCheckList)
                        initViewPager(result.body()!!.dailyCheckList)
                    } else {
                        // A non-success reply and a failed request are treated alike: toast, then
                        // leave the screen.
                        Toast.makeText(
                            context!!,
                            "인터넷 연결이 불안정합니다.\n잠시후에 다시 시도해주세요.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        activity!!.onBackPressed()
                    }
                }, { error ->
                    Toast.makeText(context!!, "인터넷 연결이 불안정합니다.\n잠시후에 다시 시도해주세요.", Toast.LENGTH_SHORT)
                        .show()
                    activity!!.onBackPressed()
                })
        )
    }

    // Fills a fresh DailyCheckAnswer with user, child, today's date, category and age, and adds
    // one Question and one empty pair of maps per item, so question index i and checkList index i
    // always refer to the same item.
    fun initAnswer(itemList : ArrayList<ReqDailyCheckData.DailyCheck>) {
        val apiData = DailyCheckAnswer()
        apiData.userId = (activity as MainActivity).userInfo.userId!!
        apiData.childId = KidsCreator(context!!).geKidsInfo().childId

        apiData.date = WGetNowDate.getNowDateWithoutTime()

        apiData.category = mCategory
        apiData.age = KidsCreator(context!!).geKidsInfo().childBirth.toInt()

        for (i in 0 until itemList.size) {
            apiData.question.add(DailyCheckAnswer.Question(itemList[i]))
            checkList.add(HashMap())
            checkTextList.add(HashMap())
        }

        // Kept app-wide so sendDailyCheckAnswer later reads and fills this same object.
        BabyMentalApp.getInstance().dailyAnswer = apiData
    }

    fun initViewPager(itemList : ArrayList<ReqDailyCheckData.DailyCheck>) {
        // Only the fragment on the current page is resumed; neighbouring pages stay at most
        // started.
        mAdapter = SelectAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, itemList)
        requireView().viewpager.adapter = mAdapter
        requireView().viewpager.addOnPageChangeListener(this)
    }

    // Example: checkList[0] = {"A": true, "B": false, "기타": true}, isDuplicate true and
    // checkTextList[0]["기타"] = "x" gives answer ["A", "x"]. Because these are HashMaps, the order
    // of checked keys follows the map, not the order of checking.
    fun sendDailyCheckAnswer() {

        val apiData = BabyMentalApp.getInstance().dailyAnswer

        for (i in 0 until checkList.size) {
            // A send again after a failed or slow one starts each answer over.
            apiData.question[i].answer.clear()
            for (item in checkList[i]) {
                if (item.value && item.key != "기타") {
                    apiData.question[i].answer.add(item.key)
                }
            }

            if (apiData.question[i].isDuplicate && checkList[i]["기타"] == true)
                // Added only when isDuplicate is set and "기타" is checked; with no text entered an
                // empty string is still added.
                apiData.question[i].answer.add(checkTextList[i]["기타"]?:"")
        }

        // Only a successful reply navigates: this screen is popped and the finish screen opened
        // with the same category; a failed reply or error is ignored, so the user stays here and
        // can send again.
        compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
            .sendDailyCheckList(apiData)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccessful) {

                    (activity as MainActivity).navController.popBackStack()
                    val bundle = Bundle()
                    bundle.putInt("id", R.id.nav_daily_check_finish)
                    bundle.putString("category", mCategory)
                    (activity as MainActivity).showService(bundle)

                }
            }) { })

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Positions 0 to 3 get their own line; position 5, for example, shows sentenceArray[3].
    override fun onPageSelected(position: Int) {
        progressSelected(position)
        if (position >= sentenceArray.size) {
            requireView().text_sentence.text = sentenceArray[sentenceArray.size-1]
        }
        else {
            requireView().text_sentence.text = sentenceArray[position]
        }
    }

    // Checkboxes 2 to 4 work as a progress bar: position n checks the first n of them, so position
    // 2 checks 2 and 3 and clears 4. Positions above 3 match no branch and leave them as they
    // were.
    fun progressSelected(position : Int) {
        when(position) {
            0 -> {
                requireView().checkbox2.isChecked = false
                requireView().checkbox3.isChecked = false
                requireView().checkbox4.isChecked = false
            }
            1 -> {
                requireView().checkbox2.isChecked = true
                requireView().checkbox3.isChecked = false
                requireView().checkbox4.isChecked = false
            }
            2 -> {
                requireView().checkbox2.isChecked = true
                requireView().checkbox3.isChecked = true
                requireView().checkbox4.isChecked = false
            }
            3 -> {
                requireView().checkbox2.isChecked = true
                requireView().checkbox3.isChecked = true
                requireView().checkbox4.isChecked = true
            }
        }
    }

    override fun onPause() {
        super.onPause()

        WLog.d(TAG, ".onPause")
        // clear disposes running requests but keeps the container usable, so later calls can still
        // add to it.
        compositeDisposable.clear()
    }
}
