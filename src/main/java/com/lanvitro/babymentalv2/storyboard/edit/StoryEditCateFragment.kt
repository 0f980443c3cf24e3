/*
 * Lets the user pick story categories on a two-page pager, opens the page that suits the stored
 * child birth value, and hands the picked map back to the previous navigation destination. The
 * same selectedHashMap instance goes to the pager adapter and later into the previous back stack
 * entry's saved state, then the fragment pops itself.
 */
package com.lanvitro.babymentalv2.storyboard.edit

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories.StoryCategory
import com.lanvitro.babymentalv2.storyboard.category.CategoryAdapter
import com.lanvitro.babymentalv2.util.SwipeCancelViewpager

class StoryEditCateFragment : WBaseFrag() {

    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_story_select_categories
    }

    private val TAG = "StoryEditCateFragment"
    private var kidInfo: ModelKidsInfo? = null

    /**
     * This instance is passed to CategoryAdapter and later returned on apply, so entries added
     * through the adapter's reference are what the caller receives.
     */
    var selectedHashMap: HashMap<String, StoryCategory> = HashMap<String, StoryCategory>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).adapter =
            CategoryAdapter(childFragmentManager, PagerAdapter.POSITION_NONE, selectedHashMap)
        // Checked id radio_1 shows page 0; every other id, including -1 when the group is cleared,
        // shows page 1.
        requireView().findViewById<RadioGroup>(R.id.layout_radio).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.radio_1 -> {
                    requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).currentItem = 0
                }
                else -> {
                    requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).currentItem = 1
                }
            }

        }
        val kidsInfo = KidsCreator(requireContext()).geKidsInfo()

        // The listener is attached above first, so each toggle here also moves the pager; an empty
        // birth value opens the first page.
        if (kidsInfo.childBirth.isEmpty())
            (requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(0) as RadioButton).toggle()
        else {
            // toInt throws NumberFormatException if the stored value is not a whole number; 0..12
            // (for example 7) selects the first button, while 13 or any negative selects the
            // second.
            val age = kidsInfo.childBirth.toInt()
            if (age in 0..12) {
                (requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(0) as RadioButton).toggle()
            } else {
                (requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(1) as RadioButton).toggle()
            }
        }
        requireView().findViewById<TextView>(R.id.text_apply).setOnClickListener {
            val navController = findNavController()
            // Hand the selection back to the previous destination before leaving.
            val previousBackStackEntry = navController.previousBackStackEntry
            // With no previous entry this is null, so nothing is stored but the pop below still
            // runs.
            val savedStateHandle = previousBackStackEntry?.savedStateHandle
            // The receiving destination must read this exact key to get the map.
            savedStateHandle?.set("selectedCategories", this.selectedHashMap)
            navController.popBackStack()
        }
    }

}
