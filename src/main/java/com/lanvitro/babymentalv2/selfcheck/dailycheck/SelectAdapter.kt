/*
 * Supplies the ViewPager with one SelectCheckFragment per daily check item, passing the item and
 * its page index.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckData

class SelectAdapter(fragmentManager: FragmentManager, behavior: Int, items : ArrayList<ReqDailyCheckData.DailyCheck>)
    : FragmentPagerAdapter(fragmentManager, behavior) {

    var mItems : ArrayList<ReqDailyCheckData.DailyCheck> = items

    override fun getItem(position: Int): Fragment {
        return SelectCheckFragment(mItems[position], position)
    }

    /**
     * Same count as the list given to initAnswer, so each page index is a valid checkList index.
     */
    override fun getCount(): Int {
        return mItems.size
    }

}
