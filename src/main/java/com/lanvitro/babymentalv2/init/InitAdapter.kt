/*
 * Gives the intro pager int_items pages, each a new InitFragment built with its own index.
 */
package com.lanvitro.babymentalv2.init

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class InitAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
    var int_items = 3
    override fun getItem(position: Int): Fragment {
        return InitFragment(position)
    }

    override fun getCount(): Int {
        return int_items
    }
}
