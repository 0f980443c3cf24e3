/*
 * Hosts the development-check tutorial: a ViewPager fed by DevTutorialAdapter and a RadioGroup of
 * page dots, kept in step in both directions. Swiping checks the matching dot, and checking a dot
 * moves the pager. The next button and the never-show link appear only on the last page. The skip,
 * next and never actions each pop the tutorial and open the nav_dev_check service through
 * MainActivity; the never action first records today's date in shared preferences.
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

class DevTutorialFragment : WBaseFrag(), ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {
    val TAG = "DevTutorialFragment"

    override fun getGetLayoutResID(): Int = R.layout.fragment_dev_tutorial

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.text_skip).setOnClickListener {
            (activity as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_dev_check)
            (activity as MainActivity).showService(args)
        }

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            (activity as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_dev_check)
            (activity as MainActivity).showService(args)
        }

        requireView().findViewById<TextView>(R.id.text_never).setOnClickListener {
            (activity as MainActivity).navController.popBackStack()
            // Stores today's date under devTutorial in the TutorialInfo preferences; of the three
            // actions, only this one writes it.
            context!!.getSharedPreferences("TutorialInfo", Context.MODE_PRIVATE).edit()
                .putString("devTutorial", WGetNowDate.getNowDateWithoutTime())
                .apply()
            val args = Bundle()
            args.putInt("id", R.id.nav_dev_check)
            (activity as MainActivity).showService(args)
        }

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter =
            DevTutorialAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)
        requireView().findViewById<RadioGroup>(R.id.page_group).setOnCheckedChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Relies on the group holding one RadioButton per page in page order, so a child's index
        // equals the page index.
        requireView().findViewById<RadioGroup>(R.id.page_group)
            .check(requireView().findViewById<RadioGroup>(R.id.page_group).getChildAt(position).id)

        // Position 3 is the last of the adapter's four pages.
        if (position == 3) {
            requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_never).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_never).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val radioButton = group!!.findViewById<View>(checkedId)
        // The checked button's index among the group's children becomes the page to show, the
        // reverse of the mapping in onPageSelected.
        val idx = group.indexOfChild(radioButton as RadioButton)
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = idx
    }
}
