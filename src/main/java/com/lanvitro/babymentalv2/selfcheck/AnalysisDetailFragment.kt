/*
 * Builds a detail screen for one daily-check category, chosen by the "keyWord" argument as "meal",
 * "sleep" or "poop". The category sets the title, the comment tint and a row of radio buttons, and
 * its Parcelable "data" argument feeds a matching pager adapter. The radio group and the view
 * pager are linked: checking a button moves the pager to the same index, and each page change
 * copies that page fragment's comment into the comment panel. Tapping the comment panel expands or
 * collapses it with a resize animation. Buttons must be added before the init method runs, because
 * each init checks child 0 and reads page 0's comment.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.util.ResizeAnimation
import com.lanvitro.babymentalv2.util.SwipeCancelViewpager
import com.lanvitro.babymentalv2.util.WLog
import kotlinx.android.synthetic.main.fragment_analysis_detail.*

class AnalysisDetailFragment : WBaseFrag(),
    ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {

    // Log tag, used only by onPageSelected.
    private val TAG = "AnalysisDetailFragment"

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_analysis_detail

    // Read from the arguments in onViewCreated; onPageSelected branches on the same value, so it
    // also decides which adapter field is read later.
    lateinit var keyWord:String
    // Picks the direction of the next tap on the comment panel: false means the next tap expands,
    // true means it collapses.
    var isOpenComment=false




    // Only the adapter that matches keyWord is assigned, so code must read only the field for the
    // current keyWord.
    lateinit var mealAdapter :MealDetailAdapter
    lateinit var poopAdapter :PoopDetailAdapter
    lateinit var sleepAdapter :SleepDetailAdapter

    // Pixel heights of the comment panel; both stay -1 until onViewCreated computes them.
    var originHeight=-1
    var targetHeight=-1




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        img_back!!.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.onBackPressed()
            }
        })

        // The "mainColor" argument holds a color resource id, not a color value, so it is resolved
        // through getColor first.
        var mainColor=context!!.getColor(arguments!!.getInt("mainColor"))
        layout_root!!.setBackgroundColor(mainColor)


        // Falls back to an empty string when the argument is absent, and an empty string matches
        // none of the branches below.
        keyWord=arguments!!.getString("keyWord","")

        // Inflating with radio_group as the parent but attachToRoot false gives each button the
        // group's layout params, and the explicit addView calls attach it.
        var inflater = activity!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        // Each branch adds its buttons in page order, because onCheckedChanged turns a button's
        // child index directly into a pager position.
        when(keyWord){
            "meal" -> {

                text_title!!.text="수유"
                // Meal uses sub_color for the comment title and icon, plus a purple drawable and
                // color state list so each button's colors follow its checked state.
                text_comment_title!!.setTextColor(resources.getColor(R.color.sub_color))
                img_comment!!.setColorFilter(resources.getColor(R.color.sub_color))
                var r1 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r1.text="수유량"
                r1.setBackgroundResource(R.drawable.rounded_check_purple_white)
                r1.setTextColor(resources.getColorStateList(R.color.state_color_check_white_purple))

                radio_group!!.addView(r1)

                var r2 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r2.text="이유식량"
                r2.setBackgroundResource(R.drawable.rounded_check_purple_white)
                r2.setTextColor(resources.getColorStateList(R.color.state_color_check_white_purple))
                radio_group!!.addView(r2)

                var r3 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r3.text="횟수"
                r3.setBackgroundResource(R.drawable.rounded_check_purple_white)
                r3.setTextColor(resources.getColorStateList(R.color.state_color_check_white_purple))
                radio_group!!.addView(r3)

                // "data" must be present and be a MealInfo, because the !! throws when the
                // argument is missing.
                initMealAdapter(arguments!!.getParcelable("data")!!)

            }
            "sleep"->{
                // Sleep sets no tint, so its buttons keep the styling from the inflated layout.
                text_title!!.text="수면"

                var r1 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r1.text="총 시간"

                radio_group!!.addView(r1)

                var r2 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r2.text="낮잠시간"
                radio_group!!.addView(r2)

                var r3 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r3.text="밤잠시간"
                radio_group!!.addView(r3)

                initSleepAdapter(arguments!!.getParcelable("data")!!)
            }
            "poop"->{
                text_title!!.text="배변"
                // Poop uses violet for the comment tint and its buttons.
                text_comment_title!!.setTextColor(resources.getColor(R.color.violet))

                img_comment!!.setColorFilter(resources.getColor(R.color.violet))

                var r1 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r1.text="횟수"
                r1.setBackgroundResource(R.drawable.rounded_check_violet_white)
                r1.setTextColor(resources.getColorStateList(R.color.state_color_check_white_violet))

                radio_group!!.addView(r1)

                var r2 = inflater.inflate(
                    R.layout.radio_button_analysis_list,
                    radio_group,
                    false
                ) as RadioButton
                r2.text="상태"
                r2.setBackgroundResource(R.drawable.rounded_check_violet_white)
                r2.setTextColor(resources.getColorStateList(R.color.state_color_check_white_violet))
                radio_group!!.addView(r2)



                // "data" must be a PoopInfo here.
                initPoopAdapter(arguments!!.getParcelable("data")!!)

            }

        }

        // Collapsed and expanded heights of the comment panel, relative to the screen height
        originHeight=(resources.displayMetrics.heightPixels*0.29).toInt()
        // For example, a screen 2000 px tall gives originHeight 580 and targetHeight 1421.
        targetHeight=(originHeight*2.45).toInt()

        // Tapping the comment panel toggles between collapsed and expanded
        layout_comment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                if(!isOpenComment){
                    // The expand and collapse branches pass the same two heights in swapped order;
                    // each animation runs for 400 ms.
                    var anim= ResizeAnimation(
                        layout_comment,
                        targetHeight,
                        originHeight
                    )
                    anim.duration=400
                    layout_comment.startAnimation(anim)
                    // The flag flips as the animation starts, so a tap during a running animation
                    // starts the opposite resize straight away.
                    isOpenComment=true
                }else{
                    var anim= ResizeAnimation(
                        layout_comment,
                        originHeight,
                        targetHeight
                    )
                    anim.duration=400
                    layout_comment.startAnimation(anim)
                    isOpenComment=false
                }


            }
        })


    }
    private fun initSleepAdapter(sleepInfo:DailyCheck.SleepInfo){
       sleepAdapter=SleepDetailAdapter(
            childFragmentManager,
            -2,
            sleepInfo
        )
        view_pager!!.adapter=sleepAdapter
        // The first button is checked before the listener is attached, so this initial check does
        // not call onCheckedChanged or move the pager.
        var firstId=radio_group.getChildAt(0).id
        radio_group.check(firstId)
        // The comment for page 0 is set by hand, because the page listener is registered only
        // afterwards.
        text_comment!!.text=(sleepAdapter.getItem(0) as SleepDetailFragment).comment
        // Both listeners are registered last, after the adapter and the initial check are in
        // place.
        radio_group!!.setOnCheckedChangeListener(this)
        view_pager!!.addOnPageChangeListener(this)

    }
    private fun initMealAdapter(mealInfo:DailyCheck.MealInfo){
        mealAdapter=MealDetailAdapter(
            childFragmentManager,
            -2,
            mealInfo
        )
        view_pager!!.adapter=mealAdapter
        var firstId=radio_group.getChildAt(0).id
        radio_group.check(firstId)
        // For meal, page 0 must be a MealBarDetailFragment; each cast here and in onPageSelected
        // has to match the page types the adapter returns.
        text_comment!!.text=(mealAdapter.getItem(0) as MealBarDetailFragment).comment
        radio_group!!.setOnCheckedChangeListener(this)
        view_pager!!.addOnPageChangeListener(this)

    }
    private fun initPoopAdapter(poopInfo: DailyCheck.PoopInfo){
        poopAdapter=PoopDetailAdapter(
            childFragmentManager,
            -2,
            poopInfo
        )
        view_pager!!.adapter=poopAdapter
        var firstId=radio_group.getChildAt(0).id
        radio_group.check(firstId)
        text_comment!!.text=(poopAdapter.getItem(0) as PoopDetailFragment).comment
        radio_group!!.setOnCheckedChangeListener(this)
        view_pager!!.addOnPageChangeListener(this)

    }



    // Runs on a swipe and on setCurrentItem from onCheckedChanged, and shows the comment of the
    // page now in view.
    override fun onPageSelected(position: Int) {
        WLog.d(TAG,".onPageSelected $position page")

        when(keyWord){
            "meal"->{
                // For meal, pages 0 and 1 are bar fragments and page 2 (횟수) is a
                // MealDetailFragment.
                if(position==2){
                    text_comment!!.text=(mealAdapter.getItem(position) as MealDetailFragment).comment

                }else{
                    text_comment!!.text=(mealAdapter.getItem(position) as MealBarDetailFragment).comment
                }
            }
            "sleep"->{
                text_comment!!.text=(sleepAdapter.getItem(position) as SleepDetailFragment).comment

            }
            "poop"->{
                // For poop, page 0 is a PoopDetailFragment and page 1 (상태) is a
                // PoopImageDetailFragment.
                if(position==0){
                    text_comment!!.text=(poopAdapter.getItem(position) as PoopDetailFragment).comment
                }else{
                    text_comment!!.text=(poopAdapter.getItem(position) as PoopImageDetailFragment).comment
                }
            }
        }


    }

    // Left empty; only onPageSelected is used from the page listener.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Looks up the checked button and finds its child index; for poop, checking "상태", the
        // second child, gives index 1 and moves the pager to page 1, which then updates the
        // comment through onPageSelected.
        var radioButton=group!!.findViewById<RadioButton>(checkedId)
        var index=group.indexOfChild(radioButton)



        view_pager!!.setCurrentItem(index)
    }


}
