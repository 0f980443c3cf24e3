/*
 * Builds one page of category checkboxes for an age range and records which categories the user
 * ticks. When the view is created, endAge picks one of two fixed layouts. Each layout groups
 * category names into horizontal rows, looks each name up in postCategories, and passes the
 * entries it finds to setCateDetail, which inflates one CheckBox per entry before the row is added
 * to root. Each checkbox's listener adds or removes its category in selectedHashMap, keyed by the
 * checkbox text, so the map follows the ticks on every page that shares it.
 */
package com.lanvitro.babymentalv2.storyboard.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories
import com.lanvitro.babymentalv2.storyboard.model.PostModel.postCategories

import kotlinx.android.synthetic.main.fragment_story_category_list.*

import java.util.ArrayList
import java.util.HashMap

/**
 * The ages are kept in the arguments, so a page the system recreates (rotation, process restore)
 * with the no-argument constructor shows the same range; its selectedHashMap is then a new one.
 */
class CategoryFragment() :
    WBaseFrag() {
    /**
     * The map is stored by reference, not copied, so ticks made here appear in the caller's map.
     */
    constructor(startAge: Int, endAge: Int, selectedHashMap: HashMap<String, StoryCategories.StoryCategory>) : this() {
        arguments = bundleOf("startAge" to startAge, "endAge" to endAge)
        this.selectedHashMap = selectedHashMap
    }

    /**
     * Read from the arguments on each access; requireArguments throws if no arguments were ever
     * set.
     */
    val startAge: Int get() = requireArguments().getInt("startAge")
    val endAge: Int get() = requireArguments().getInt("endAge")
    /**
     * Starts empty when only the no-argument constructor ran; keys are category names as shown on
     * the checkboxes.
     */
    var selectedHashMap: HashMap<String, StoryCategories.StoryCategory> = HashMap()
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_story_category_list
    private val TAG = "CategoryFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //나이에 따라 카테고리 설정.
        if (endAge <= 12) {
            // Only endAge decides: the adapter's first page passes 12 and gets the five-row
            // layout, while the second page passes 36 and gets the four-row one.
            setTwelveCategories()
        } else {
            setThirtyCategories()
        }

    }

    private fun setTwelveCategories() {
        // Five rows of three, three, three, three and two names, so at most 14 boxes; a name
        // missing from postCategories is skipped by ?.let, which leaves that row shorter.
        for (i in 0..4) {
            val liner = LinearLayout(context)
            liner.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            liner.orientation = LinearLayout.HORIZONTAL

            val cateList = ArrayList<StoryCategories.StoryCategory>()
            when (i) {
                0 -> {
                    postCategories["건강"]?.let { cateList.add(it) }
                    postCategories["양육 환경과 태도"]?.let { cateList.add(it) }
                    postCategories["피부"]?.let { cateList.add(it) }
                }
                1 -> {
                    postCategories["낯가림과 분리불안"]?.let { cateList.add(it) }
                    postCategories["대소변"]?.let { cateList.add(it) }
                    postCategories["증상"]?.let { cateList.add(it) }
                }

                2 -> {
                    postCategories["수면"]?.let { cateList.add(it) }
                    postCategories["아이 스트레스"]?.let { cateList.add(it) }
                    postCategories["먹는 것"]?.let { cateList.add(it) }
                }
                3 -> {
                    postCategories["사회성 발달"]?.let { cateList.add(it) }
                    postCategories["울음"]?.let { cateList.add(it) }
                    postCategories["습관과 버릇"]?.let { cateList.add(it) }
                }
                4 -> {
                    postCategories["까다로운 기질"]?.let { cateList.add(it) }
                    postCategories["기타"]?.let { cateList.add(it) }
                }
            }
            setCateDetail(liner, cateList)
            // Rows are appended in loop order, so they stack top to bottom.
            root.addView(liner)
        }
    }

    private fun setThirtyCategories() {
        // Four rows of three, two, three and two names, so at most 10 boxes; 수면 is also on the
        // other page, so with a shared map, unticking it on either page removes the single entry.
        for (i in 0..3) {
            val liner = LinearLayout(context)
            liner.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            liner.orientation = LinearLayout.HORIZONTAL

            val cateList = ArrayList<StoryCategories.StoryCategory>()
            when (i) {
                0 -> {
                    postCategories["부모의 자세"]?.let { cateList.add(it) }
                    postCategories["수면"]?.let { cateList.add(it) }
                    postCategories["자의식"]?.let { cateList.add(it) }
                }
                1 -> {
                    postCategories["디지털기기&교육"]?.let { cateList.add(it) }
                    postCategories["대소변 가리기"]?.let { cateList.add(it) }
                }

                2 -> {
                    postCategories["사회성"]?.let { cateList.add(it) }
                    postCategories["발달&건강"]?.let { cateList.add(it) }
                    postCategories["애착"]?.let { cateList.add(it) }
                }

                3 -> {
                    postCategories["식습관"]?.let { cateList.add(it) }
                    postCategories["고집과 떼 부리기"]?.let { cateList.add(it) }

                }
            }
            setCateDetail(liner, cateList)
            root.addView(liner)
        }
    }

//    카테고리 텍스트 및 이벤트 설정
    private fun setCateDetail(
        liner: LinearLayout,
        cateList: ArrayList<StoryCategories.StoryCategory>
    ) {
        val vi =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (j in 0 until cateList.size) {
            // Inflated against liner without attaching, so the XML layout params are built for a
            // LinearLayout; addView below attaches the box.
            val cb = vi.inflate(
                R.layout.checkbox_story_category,
                liner,
                false
            ) as CheckBox
            cb.text = cateList[j].category

            // The box text is the key. Checking stores the postCategories entry for that text and
            // overwrites any earlier one under the same key, and unchecking deletes it.
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val cate = buttonView.text.toString()
                    selectedHashMap[cate] = postCategories[cate]!!
                } else {
                    val cate = buttonView.text.toString()
                    selectedHashMap.remove(cate)
                }
            }
            liner.addView(cb)
        }
    }
}
