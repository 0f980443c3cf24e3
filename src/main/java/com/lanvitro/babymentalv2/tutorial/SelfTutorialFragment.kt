/*
 * Runs the self-check tutorial and then hands off to the self-analysis service. The ViewPager is
 * filled by SelfTutorialAdapter's four pages and kept in step with the page_group indicators: a
 * page change checks the matching radio button, and a check moves the pager to that button's
 * index. Skip, next and never-again each pop this fragment from MainActivity's navigation back
 * stack, then call showService with "id" set to R.id.nav_self_analysis. Never-again first stores a
 * value under "selfTutorial" in the "TutorialInfo" preferences.
 */
package com.lanvitro.babymentalv2.tutorial

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

class SelfTutorialFragment : WBaseFrag(),
    ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private val TAG = "SelfTutorialFragment"

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_self_tutorial

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WLog.d(TAG, ".onViewCreated")
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // Only this control skips showService and leaves through the activity's normal back
            // path.
            activity!!.onBackPressed()
        }
        getView()!!.findViewById<TextView>(R.id.text_skip).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_self_analysis)
            (activity!! as MainActivity).showService(args)
        }
        getView()!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_self_analysis)
            (activity!! as MainActivity).showService(args)
        }
        getView()!!.findViewById<TextView>(R.id.text_never).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            // apply() saves the value of WGetNowDate.getNowDateWithoutTime() asynchronously; the
            // in-memory preferences change immediately.
            context!!.getSharedPreferences("TutorialInfo" , Context.MODE_PRIVATE).edit().putString("selfTutorial", WGetNowDate.getNowDateWithoutTime()).apply()
            val args = Bundle()
            args.putInt("id", R.id.nav_self_analysis)
            (activity!! as MainActivity).showService(args)
        }
        // Only the visible page is resumed; the other pages stay started.
        getView()!!.findViewById<ViewPager>(R.id.viewpager).setAdapter(SelfTutorialAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT))
        getView()!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)
        getView()!!.findViewById<RadioGroup>(R.id.page_group).setOnCheckedChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The indicator group must have its children in page order, one per page, or getChildAt
        // returns null here.
        val checkedButton = getView()!!.findViewById<RadioGroup>(R.id.page_group).getChildAt(position)
        val id = checkedButton.id
        getView()!!.findViewById<RadioGroup>(R.id.page_group).check(id)
        // SelfTutorialAdapter reports four pages, 0 to 3, so next and never-again appear only on
        // the last page; moving from page 3 to page 1 hides them again.
        if(position == 3){
            getView()!!.findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.text_never).visibility = View.VISIBLE
        }
        else{
            getView()!!.findViewById<Button>(R.id.btn_next).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.text_never).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        // The index of the checked child becomes the page, so the second indicator (index 1)
        // selects page 1. When the check came from onPageSelected, the pager is asked for the page
        // it already shows.
        val radio: RadioButton = radioGroup!!.findViewById<View>(checkedId) as RadioButton
        val index = radioGroup!!.indexOfChild(radio)
        getView()!!.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index)
    }


}
