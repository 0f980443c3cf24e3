/*
 * Supplies exactly three pager pages, each a new SleepDetailFragment built from its page index and
 * the same SleepInfo held in mData.
 */
package com.lanvitro.babymentalv2.selfcheck

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lanvitro.babymentalv2.data.analysis.DailyCheck

class SleepDetailAdapter (fragmentManager: FragmentManager, behavior: Int, data: DailyCheck.SleepInfo) : FragmentPagerAdapter(fragmentManager, behavior) {

    var mData: DailyCheck.SleepInfo = data
    override fun getItem(position: Int): Fragment {
        return SleepDetailFragment(position, mData)
    }

    override fun getCount(): Int {
        return 3
    }
}
