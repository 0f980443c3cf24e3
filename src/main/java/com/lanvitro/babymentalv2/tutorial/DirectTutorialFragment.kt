/*
 * Runs a paged tutorial that ends by handing off to the direct-consult service. A ViewPager filled
 * by DirectTutorialAdapter and a RadioGroup of page indicators drive each other: onPageSelected
 * checks the matching radio button, and onCheckedChanged moves the pager to that button's child
 * index. Skip, next and never-again each pop this fragment off MainActivity's navigation back
 * stack, then call showService with a Bundle whose "id" is R.id.nav_direct_consult. Never-again
 * first records a value in the "TutorialInfo" preferences. Every handler assumes the fragment is
 * attached to a MainActivity and still has its view.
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

class DirectTutorialFragment : WBaseFrag(),
    ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    val TAG = "DirectTutorialFragment"

    override fun getGetLayoutResID() = R.layout.fragment_dev_tutorial

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back goes through the activity's own back handling, so unlike the other controls it
        // opens no service.
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.onBackPressed()
        }
        getView()!!.findViewById<TextView>(R.id.text_skip).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_direct_consult)
            (activity!! as MainActivity).showService(args)
        }
        // The label is set in code, so this text is what the button shows.
        getView()!!.findViewById<Button>(R.id.btn_next).setText("직접 물어보기")
        getView()!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_direct_consult)
            (activity!! as MainActivity).showService(args)
        }
        getView()!!.findViewById<TextView>(R.id.text_never).setOnClickListener {
            (activity!! as MainActivity).navController.popBackStack()
            // The stored value is whatever WGetNowDate.getNowDateWithoutTime() returns, kept under
            // "directTutorial"; apply() updates the in-memory preferences at once and writes to
            // disk in the background.
            context!!.getSharedPreferences("TutorialInfo" , Context.MODE_PRIVATE).edit().putString("directTutorial", WGetNowDate.getNowDateWithoutTime()).apply()
            val args = Bundle()
            args.putInt("id", R.id.nav_direct_consult)
            (activity!! as MainActivity).showService(args)
        }
        // Only the visible page reaches resumed.
        getView()!!.findViewById<ViewPager>(R.id.viewpager).setAdapter(DirectTutorialAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT))
        getView()!!.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)
        getView()!!.findViewById<RadioGroup>(R.id.page_group).setOnCheckedChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Requires the indicator group to hold one child per page in page order; for a position
        // past its last child, getChildAt returns null and reading .id throws.
        val checkedButton = getView()!!.findViewById<RadioGroup>(R.id.page_group).getChildAt(position)
        val id = checkedButton.id
        getView()!!.findViewById<RadioGroup>(R.id.page_group).check(id)
        // Next and never-again are shown only on page index 3 and hidden on every other page, so
        // swiping back from 3 to 2 hides them again.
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
        // Turns the checked id back into a child index, so clicking the third indicator (index 2)
        // shows page 2. When onPageSelected caused the check, this asks the pager for the page it
        // already shows.
        val radio: RadioButton = radioGroup!!.findViewById<View>(checkedId) as RadioButton
        val index = radioGroup!!.indexOfChild(radio)
        getView()!!.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index)
    }
}
