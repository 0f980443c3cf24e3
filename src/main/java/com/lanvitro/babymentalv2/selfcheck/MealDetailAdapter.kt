/*
 * Supplies three pages that share one MealInfo. Positions 0 and 1 become MealBarDetailFragment
 * pages, and position 2 becomes a MealDetailFragment; getCount fixes the page count at 3.
 */
package com.lanvitro.babymentalv2.selfcheck

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvitro.babymentalv2.data.analysis.DailyCheck

class MealDetailAdapter(fragmentManager: FragmentManager, behavior: Int, var mData: DailyCheck.MealInfo) : FragmentPagerAdapter(fragmentManager, behavior) {
    override fun getItem(position: Int): Fragment {
        return when(position) {
            2 -> {
                MealDetailFragment(position, mData)
            }
            else -> {
                MealBarDetailFragment(position = position, data = mData)
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
