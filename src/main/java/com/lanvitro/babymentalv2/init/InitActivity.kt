/*
 * Runs a three-page swipeable introduction and keeps a row of radio buttons in step with the pager
 * in both directions. On the last page it shows two exit controls. Both exits pick the next screen
 * the same way: the agreement screen until the user has agreed, then the main screen if a main
 * child id other than -2 is stored, otherwise the add-baby screen. Then the activity finishes so
 * Back cannot return to the intro. Only the "never" control also records that the intro was seen.
 */
package com.lanvitro.babymentalv2.init

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.main.AgreeContentsActivity
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity
import com.lanvitro.babymentalv2.util.WLog

class InitActivity : BaseActivity(), ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    var adapter: InitAdapter? = null
    var TAG = "log - "
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init)
        // Only the visible page's fragment reaches the resumed state; the others stay started.
        adapter = InitAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        findViewById<View>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent: Intent? = null
                // The checks run in order, so agreement wins even when a child is stored; -2 marks
                // no main child.
                if (!LoginPreferenceHelper.didAgree) intent = Intent(this@InitActivity, AgreeContentsActivity::class.java) else if (ChildPreferenceHelper.mainChildId != -2) intent = Intent(this@InitActivity, MainActivity::class.java) else intent = Intent(this@InitActivity, AddBabyActivity::class.java)
                startActivity(intent)
                // Finishing removes the intro from the back stack.
                finish()
            }
        })
        findViewById<View>(R.id.text_never).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Set before leaving, so the flag is stored even though the target screen is the
                // same as for the next button.
                LoginPreferenceHelper.didIntroduce = true
                var intent: Intent? = null
                if (!LoginPreferenceHelper.didAgree) intent = Intent(this@InitActivity, AgreeContentsActivity::class.java) else if (ChildPreferenceHelper.mainChildId != -2) intent = Intent(this@InitActivity, MainActivity::class.java) else intent = Intent(this@InitActivity, AddBabyActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        findViewById<ViewPager>(R.id.viewpager).setAdapter(adapter)
        // Both page listeners are added below, so none of them runs for this first page. The
        // buttons' starting visibility is whatever the layout gives.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0)
        findViewById<RadioGroup>(R.id.page_group).setOnCheckedChangeListener(this)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Assumes the group's children line up one to one with the pages. With fewer than three
        // children, getChildAt returns null and this throws.
        val radioButtonId = findViewById<RadioGroup>(R.id.page_group).getChildAt(position).id
        // This fires onCheckedChanged, which sets the same page again. The loop stops there
        // because setting the current item to the page already shown does nothing further.
        findViewById<RadioGroup>(R.id.page_group).check(radioButtonId)
        // The buttons are only shown on the last page
        when (position) {
            // Index 2 is the last of the adapter's three pages; it must move if the page count
            // changes.
            2 -> {
                findViewById<Button>(R.id.btn_next).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.text_never).visibility = View.VISIBLE
            }
            else -> {
                findViewById<Button>(R.id.btn_next).setVisibility(View.GONE)
                findViewById<TextView>(R.id.text_never).visibility = View.GONE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Turns the checked button back into a page index by its position in the group. A view
        // that is not a child gives -1.
        val pageNumber = group!!.indexOfChild(findViewById(checkedId))
        WLog.d(TAG, " .onCheckedChanged $pageNumber")
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(pageNumber)
    }
}
