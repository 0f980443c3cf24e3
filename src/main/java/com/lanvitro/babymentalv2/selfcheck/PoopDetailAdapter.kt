/*
 * Pages one PoopInfo across two fragments. Page 0 is a PoopDetailFragment, and page 1 is a
 * PoopImageDetailFragment; both receive the same data and their position.
 */
package com.lanvitro.babymentalv2.selfcheck

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lanvitro.babymentalv2.data.analysis.DailyCheck

class PoopDetailAdapter: FragmentPagerAdapter {
    lateinit var mData: DailyCheck.PoopInfo

    constructor(fm: FragmentManager, behavior:Int, data:DailyCheck.PoopInfo):super(fm, behavior){
        mData = data
    }

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 gives the image page.
        if(position == 0) return PoopDetailFragment(position, mData)

        return PoopImageDetailFragment(position, mData)
    }

    override fun getCount(): Int {
        return 2
    }
}
