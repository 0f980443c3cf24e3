/*
 * Pages through story image URLs, building one ImageFragment per position, with the page count
 * taken from mItems at call time.
 */
package com.lanvitro.babymentalv2.storyboard.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StoryImageDetailAdapter(
    val mItems : ArrayList<String>,
    fm:FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm,behavior) {
    override fun getItem(position: Int): Fragment {
        return ImageFragment(mItems[position])
    }

    override fun getCount(): Int {
        return mItems.size
    }
}
