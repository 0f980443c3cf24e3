/*
 * Feeds a two-page pager of category pickers, page 0 for ages 0 to 12 and page 1 for 13 to 36;
 * both pages get the same selectedHashMap, so picks from either page land in one map.
 */
package com.lanvitro.babymentalv2.storyboard.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lanvitro.babymentalv2.data.storyboard.StoryCategories

import java.util.HashMap

class CategoryAdapter(fm: FragmentManager, behavior: Int, val selectedHashMap: HashMap<String, StoryCategories.StoryCategory>) :
    FragmentPagerAdapter(fm, behavior) {

    override fun getCount(): Int {
        return 2
    }


    override fun getItem(position: Int): Fragment {
        return if(position==0) CategoryFragment(0, 12, selectedHashMap)
        else CategoryFragment(13, 36, selectedHashMap)
    }


}
