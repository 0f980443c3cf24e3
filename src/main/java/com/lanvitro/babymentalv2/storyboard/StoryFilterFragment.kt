/*
 * Filter screen for the story board, with a two-page category pager, an MBI answer switch and an
 * inactive AI answer switch. The radio group selects the pager page. The initial page is chosen
 * from the stored kid info, with up to 12 going to the first page. selectedHashMap is handed to
 * CategoryAdapter, and that same map is sent back on apply. Applying writes the map and the MBI
 * flag into the previous back-stack entry's saved state under "selectedCategories" and
 * "isMbiCheck", then pops this screen.
 */
package com.lanvitro.babymentalv2.storyboard

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories
import com.lanvitro.babymentalv2.storyboard.category.CategoryAdapter
import com.lanvitro.babymentalv2.util.SwipeCancelViewpager

import java.util.HashMap

class StoryFilterFragment : WBaseFrag() {
    private val TAG = "StoryFilterFragment"
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_story_filter
    private lateinit var kidInfo: ModelKidsInfo
    /**
     * The same map instance is given to the pager adapter and returned on apply, so selections
     * recorded through the adapter reach the previous screen.
     */
    var selectedHashMap: HashMap<String, StoryCategories.StoryCategory> = HashMap()
    var isMbiCheck = false;
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).adapter =
            CategoryAdapter(childFragmentManager, PagerAdapter.POSITION_NONE, selectedHashMap)
        // radio_1 shows page 0, and any other checked id shows page 1.
        requireView().findViewById<RadioGroup>(R.id.layout_radio).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radio_1) {
                requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).currentItem = 0
            } else {
                requireView().findViewById<SwipeCancelViewpager>(R.id.view_pager).currentItem = 1
            }
        }
        kidInfo = KidsCreator(requireContext()).geKidsInfo()

        // The listener is set above, so toggling a button here also moves the pager. An empty
        // value selects the first page.
        if (kidInfo.childBirth.isEmpty()) {
            var radio = requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(0) as RadioButton
            radio.toggle()
        } else {
            // childBirth is read as an integer. For example, "5" toggles the first button and
            // shows page 0, while "24" or "-1" toggles the second and shows page 1.
            val month = kidInfo.childBirth.toInt()
            if (month in 0..12) {
                var radio = requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(0) as RadioButton
                radio.toggle()
            } else {
                var radio = requireView().findViewById<RadioGroup>(R.id.layout_radio).getChildAt(1) as RadioButton
                radio.toggle()
            }
        }

        requireView().findViewById<TextView>(R.id.text_apply).setOnClickListener {
            findNavController().previousBackStackEntry?.savedStateHandle?.set("selectedCategories", selectedHashMap)
            findNavController().previousBackStackEntry?.savedStateHandle?.set("isMbiCheck", isMbiCheck)
            findNavController().popBackStack()
        }
        // The initial MBI flag comes from the navigation arguments, so this screen needs arguments
        // when it is opened.
        isMbiCheck = arguments!!.getBoolean("isMbiCheck")

        // The switch is set before its listener is attached, so this initial value triggers no
        // callback.
        requireView().findViewById<Switch>(R.id.switch_mbi_answer).isChecked = isMbiCheck
        requireView().findViewById<Switch>(R.id.switch_mbi_answer).setOnCheckedChangeListener { buttonView, isChecked ->
            isMbiCheck = isChecked
        }
        requireView().findViewById<Switch>(R.id.switch_ai_answer).isClickable = false
        // The AI switch cannot be toggled. Each touch event shows the not-yet-available toast, and
        // move events are consumed.
        requireView().findViewById<Switch>(R.id.switch_ai_answer).setOnTouchListener { v, event ->
            toast("AI 답변은 현재 준비 중입니다.")
            if(event.actionMasked == MotionEvent.ACTION_MOVE){
                return@setOnTouchListener true
            }
            false
        }
    }
}
