/*
 * Shows one stool check result as a detail page. The two-argument constructor stores the page
 * position and a DailyCheck.PoopInfo in the arguments, and onViewCreated reads them back to fill
 * the title, latest date, heading, description and picture. The picture comes from imageArray in
 * two steps that must run in this order: setType sets imageNum to the start of a type row, then
 * setColor adds the colour's column offset.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.data.preference.KidsCreator

class PoopImageDetailFragment : WBaseFrag {
    private val TAG = "PoopDetailFragment"
    private val getLayoutResID = R.layout.fragment_analysis_image_page
    /**
     * The two-argument constructor sets this and keeps it in the arguments, where onViewCreated
     * reads it back, also on a page the system recreates.
     */
    lateinit var mData: DailyCheck.PoopInfo
    /**
     * Set by the two-argument constructor and again from the arguments in onViewCreated; it is -1
     * only while neither has run.
     */
    var position: Int = -1
    var imageNum: Int = 0
    // Stool images ordered by type (1-7), five colours per type
    val imageArray: Array<Int> = arrayOf(
        R.drawable.type_1_brown,
        R.drawable.type_1_dark,
        R.drawable.type_1_green,
        R.drawable.type_1_red,
        R.drawable.type_1_whitegray,

        R.drawable.type_2_brown,
        R.drawable.type_2_dark,
        R.drawable.type_2_green,
        R.drawable.type_2_red,
        R.drawable.type_2_whitegray,

        R.drawable.type_3_brown,
        R.drawable.type_3_dark,
        R.drawable.type_3_green,
        R.drawable.type_3_red,
        R.drawable.type_3_whitegray,

        R.drawable.type_4_brown,
        R.drawable.type_4_dark,
        R.drawable.type_4_green,
        R.drawable.type_4_red,
        R.drawable.type_4_whitegray,

        R.drawable.type_5_brown,
        R.drawable.type_5_dark,
        R.drawable.type_5_green,
        R.drawable.type_5_red,
        R.drawable.type_5_whitegray,

        R.drawable.type_6_brown,
        R.drawable.type_6_dark,
        R.drawable.type_6_green,
        R.drawable.type_6_red,
        R.drawable.type_6_whitegray,

        R.drawable.type_7_brown,
        R.drawable.type_7_dark,
        R.drawable.type_7_green,
        R.drawable.type_7_red,
        R.drawable.type_7_whitegray
    )

    /**
     * Used when the system recreates the fragment; mData stays uninitialized until onViewCreated
     * restores it from the arguments.
     */
    constructor()

    constructor(position: Int,data: DailyCheck.PoopInfo) {
        this.position = position
        this.mData = data
        arguments = Bundle().apply { putInt("position", position); putParcelable("data", data) }
    }

    override fun getGetLayoutResID(): Int {
        return getLayoutResID
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        position = requireArguments().getInt("position")
        // Throws if the arguments hold no "data" entry, so every page needs arguments written by
        // the two-argument constructor.
        mData = requireArguments().getParcelable("data")!!
        val colorView = requireView().findViewById(R.id.layout_color) as FrameLayout
        colorView.background = resources.getDrawable(R.drawable.color_gradient_violet)
        setType()
        setColor()
        var textView = requireView().findViewById(R.id.text_title) as TextView
        textView.text = mData.babyInfo.poop_condition
        // Show the date of the most recent entry with a positive amount ("month/day@amount")
        for ( i in mData.babyInfo.num_poop.size-1 downTo 0) {
            // Only index 1 of the split is read as the amount. If no entry is above zero, the loop
            // ends without a break and text_description keeps its layout text.
            if (mData.babyInfo.num_poop[i].split("@")[1].toFloat() > 0){
                var list = mData.babyInfo.num_poop[i].split("@")[0].split("/")
                textView = requireView().findViewById(R.id.text_description) as TextView
                textView.text = list[0]+"월 " + list[1]+"일"
                break;
            }

        }
        textView = requireView().findViewById(R.id.text_poop_title) as TextView
        textView.text = "최근 ${KidsCreator(context!!).geKidsInfo().childName}(이)의 변 상태"
        textView = requireView().findViewById(R.id.text_poop_contents) as TextView
        textView.text = "${mData.babyInfo.poop_consistency} 모양의 ${mData.babyInfo.poop_color}"
        var imgView = requireView().findViewById(R.id.img_poop) as ImageView
        imgView.setImageResource(imageArray[imageNum])
    }

    /**
     * Reads mData, so on a recreated fragment it throws until onViewCreated has run.
     */
    val comment: String get() {
        return mData.babyInfo.poop_habit
    }

    /**
     * Checks the consistency text for keywords in a fixed order and takes the first match, setting
     * imageNum to a row start (10, 15, 20, 25 or 30). When nothing matches, imageNum is left
     * unchanged; on a fresh fragment that is 0, the type 1 row.
     */
    private fun setType(){
        var type = mData.babyInfo.poop_consistency
        if (type.contains("바나나똥")) {
            imageNum = 15
        } else if (type.contains("바나나모양")) {
            imageNum = 10
        } else if (type.contains("딱딱한")) {
            imageNum = 20
        } else if (type.contains("가늘고")) {
            imageNum = 25
        } else if (type.contains("설사똥")) {
            imageNum = 30
        }
    }

    private fun setColor(){
        var color = mData.babyInfo.poop_color
        // Adds the column offset in imageArray's order: 0 brown, 1 dark, 2 green, 3 red, and 4
        // (whitegray) for any unlisted colour. For example, consistency "딱딱한" gives 20 and colour
        // "녹색" adds 2, so index 22 shows type_5_green.
        when(color){
            "녹색" ->{
                imageNum+=2
            }
            "검은색" ->{
                imageNum+=1
            }
            "빨간색" ->{
                imageNum+=3
            }
            "황금색" ->{
                imageNum+=0
            }
            else -> {imageNum+=4 }
        }

    }
}
