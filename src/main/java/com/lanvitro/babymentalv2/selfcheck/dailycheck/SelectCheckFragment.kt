/*
 * Shows one question of a daily check as a page inside the ViewPager of a parent
 * DailyCheckHomeFragment. It fills in the title and description, then builds one check box or
 * radio button per option, in order, and writes every check change into the parent's checkList at
 * this page's index. Views created again are re-checked from that same map. The bottom buttons
 * depend on the page index: position 0 has no back button, position 3 sends the answers, and other
 * positions move back and forward. Moving on requires at least one checked option, and the "기타"
 * free text is stored in the parent's checkTextList first.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.jakewharton.rxbinding3.view.clicks
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckData
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * item supplies the title, the description, the "@"-joined options, the id and isDuplicate.
 * pagePosition indexes the parent's checkList and checkTextList and selects how the buttons
 * behave.
 */
class SelectCheckFragment(var item: ReqDailyCheckData.DailyCheck, private var pagePosition: Int) :
    WBaseFrag() {
    // For the system's re-creation: the question and its page come back from the arguments.
    constructor() : this(ReqDailyCheckData.DailyCheck("", -1, 0, 0, "", "", "", false, false), -1)

    /**
     * Runs for both constructors, so the values the fragment was built with are always copied into
     * its arguments. The system keeps those arguments when it re-creates the fragment.
     */
    init {
        arguments = Bundle().apply { putSerializable("item", item); putInt("pagePosition", pagePosition) }
    }

    /**
     * Every view this fragment looks up (text_title, text_description, btn_next, btn_before,
     * radio_group) comes from this layout.
     */
    override fun getGetLayoutResID(): Int = R.layout.fragment_select_check
    /**
     * Set only when a multi-select question has a "기타" option; for any other question it stays
     * null.
     */
    private var etcEditText: EditText? = null
    val TAG: String = "SelectCheckFragment"

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read back from the arguments instead of trusting the fields, which hold the no-argument
        // constructor's values after re-creation.
        item = requireArguments().getSerializable("item") as ReqDailyCheckData.DailyCheck
        pagePosition = requireArguments().getInt("pagePosition")
        WLog.d(TAG, item.title + ".onViewCreated")
        // 타이틀과 부가설명 입력
        requireView().findViewById<TextView>(R.id.text_title).text = item.title
        requireView().findViewById<TextView>(R.id.text_description).text = item.description

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var checkView: View

        // The option order here is also the order of the group's children, which the restore loops
        // below rely on. For example, "A@B@기타" gives three children at indices 0, 1 and 2.
        val opts = item.options.split("@")

        // 0  첫 페이지, 3 마지막페이지, 그 이외의 페이지
        when (pagePosition) {
            // Position 0 is treated as the first page and 3 as the last one; every other index
            // behaves as a middle page.
            0 -> {
                // 하단 이전버튼 안보이게 하고 다음버튼은 "다음" 표시
                requireView().findViewById<Button>(R.id.btn_next).text = "다음"
                requireView().findViewById<Button>(R.id.btn_before).visibility = View.GONE
                // 현재 체크된 값이 있는지 확인하고 저장/다음 스크롤 처리
                requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
                    // The parent must be a DailyCheckHomeFragment, because these casts throw
                    // otherwise. The page counts as answered when any option of this page maps to
                    // true.
                    if ((parentFragment as DailyCheckHomeFragment).checkList[pagePosition].containsValue(
                            true
                        )
                    ) {
                        // 기타부분 값 저장
                        (parentFragment as DailyCheckHomeFragment).checkTextList[pagePosition]["기타"] =
                            etcEditText?.text.toString()
                        (parentFragment as DailyCheckHomeFragment).requireView().findViewById<ViewPager>(
                            R.id.viewpager
                        )
                            .arrowScroll(View.FOCUS_RIGHT)
                    } else {
                        // Nothing is saved and the pager does not move; the user is only asked to
                        // pick an item.
                        Toast.makeText(context, "항목을 선택해주세요", Toast.LENGTH_SHORT).show()
                    }
                }

            }
            3 -> {
                // 하단 이전버튼 보이게 하고 다음버튼은 "완료" 표시
                requireView().findViewById<Button>(R.id.btn_next).text = "완료"
                requireView().findViewById<Button>(R.id.btn_before).visibility = View.VISIBLE
                // arrowScroll on the parent's pager moves one page in the given direction.
                requireView().findViewById<Button>(R.id.btn_before).setOnClickListener {
                    (parentFragment as DailyCheckHomeFragment).requireView()
                        .findViewById<ViewPager>(
                            R.id.viewpager
                        )
                        .arrowScroll(View.FOCUS_LEFT)
                }
                // 현재 체크된 값이 있는지 확인하고 저장 처리
                requireView().findViewById<Button>(R.id.btn_next).clicks()
                    .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // throttleFirst lets through the first tap of each 2-second window, so
                            // quick repeated taps do not send twice. Taps at 0 s, 1 s and 2.5 s
                            // pass at 0 s and 2.5 s. The subscription result is not kept, hence
                            // the CheckResult suppression above.
                            if ((parentFragment as DailyCheckHomeFragment).checkList[pagePosition].containsValue(
                                    true
                                )
                            ) {
                                // 기타부분 값 저장
                                (parentFragment as DailyCheckHomeFragment).checkTextList[pagePosition]["기타"] =
                                    etcEditText?.text.toString()
                                (parentFragment as DailyCheckHomeFragment).sendDailyCheckAnswer()
                            } else {
                                // The answers are not sent until this last page has a checked
                                // option.
                                Toast.makeText(context, "항목을 선택해주세요", Toast.LENGTH_SHORT).show()
                            }
                        },
                        { x -> x.printStackTrace() }
                    )
            }
            else -> {
                // 중간
                // 하단 이전버튼 보이게 하고 다음버튼은 "다음" 표시
                requireView().findViewById<Button>(R.id.btn_next).text = "다음"
                // Middle pages combine a back scroll with the same checked-option guard used on
                // the first page.
                requireView().findViewById<Button>(R.id.btn_before).visibility = View.VISIBLE
                // 현재 체크된 값이 있는지 확인하고 저장/다음 스크롤 처리
                requireView().findViewById<Button>(R.id.btn_before).setOnClickListener {
                    (parentFragment as DailyCheckHomeFragment).requireView()
                        .findViewById<ViewPager>(
                            R.id.viewpager
                        )
                        .arrowScroll(View.FOCUS_LEFT)
                }

                requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
                    if ((parentFragment as DailyCheckHomeFragment).checkList[pagePosition].containsValue(
                            true
                        )
                    ) {
                        // 기타부분 값 저장
                        (parentFragment as DailyCheckHomeFragment).checkTextList[pagePosition]["기타"] =
                            etcEditText?.text.toString()
                        (parentFragment as DailyCheckHomeFragment).requireView().findViewById<ViewPager>(
                            R.id.viewpager
                        )
                            .arrowScroll(View.FOCUS_RIGHT)
                    } else {
                        Toast.makeText(context, "항목을 선택해주세요", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // isDuplicate picks check boxes, which can all be checked at once because they are not
        // radio buttons, over radio buttons.
        if (item.isDuplicate) {
            //  중복 선택 가능한 형태
            for (option in opts) {
                if (option == "기타") {
                    // Inflated with the group as parent so its layout params fit, but not
                    // attached; addView below attaches it.
                    checkView = inflater.inflate(R.layout.checkbox_edit_daily_check, requireView().findViewById(R.id.radio_group), false)
                    val checkboxEditView: ConstraintLayout = checkView as ConstraintLayout
                    etcEditText = checkboxEditView.findViewById(R.id.edit_text)
                    // The id ranges choose a hint about sleep, meal or bowel habits; ids outside
                    // 1..12 keep the layout's own hint.
                    when (item.id) {
                        in 1..4 -> {
                            etcEditText?.hint = "기타 수면습관을 적어주세요"
                        }
                        in 5..8 -> {
                            etcEditText?.hint = "기타 식사습관을 적어주세요"
                        }
                        in 9..12 -> {
                            etcEditText?.hint = "기타 배변습관을 적어주세요"
                        }
                    }

                    // The check box inside the wrapping layout carries the option text and state,
                    // which is why the restore loop looks inside ConstraintLayout children.
                    checkboxEditView.findViewById<CheckBox>(R.id.checkbox).text = option
                    // 기타 체크 여부에 따라 배경과 입력창 활성화 변경
                    checkboxEditView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { compoundButton, b ->
                        (parentFragment as DailyCheckHomeFragment).checkList[pagePosition][option] = b
                        // A checked "기타" highlights its row and allows typing; unchecking turns
                        // the edit box off again.
                        if (b) {
                            checkboxEditView.setBackgroundResource(R.drawable.rounded_rectangle_light_blue)
                            etcEditText?.isEnabled = true
                        }else {
                            checkboxEditView.setBackgroundResource(R.drawable.rounded_check_white_primary)
                            etcEditText?.isEnabled = false
                        }
                    }
                    requireView().findViewById<RadioGroup>(R.id.radio_group).addView(checkboxEditView)
                } else {
                    checkView = inflater.inflate(R.layout.checkbox_daily_check, requireView().findViewById(R.id.radio_group), false)
                    (checkView as CheckBox).text = option
                    // Each box writes only its own option key, so several keys of the page's map
                    // can be true at once.
                    checkView.setOnCheckedChangeListener { compoundButton, b ->
                        (parentFragment as DailyCheckHomeFragment).checkList[pagePosition][option] = b
                    }
                    requireView().findViewById<RadioGroup>(R.id.radio_group).addView(checkView)
                }
            }

            // 기존 체크된 항목이 있는지 검사하고 보여주기
            for ((key, value) in (parentFragment as DailyCheckHomeFragment).checkList[pagePosition]) {
                // An option name matches the map key, and its index in opts is the index of its
                // view in the group. If names repeat, every matching view is flipped.
                for (i in opts.indices) {
                    if (key == opts[i]) {
                        if (value) {
                            requireView().findViewById<RadioGroup>(R.id.radio_group).getChildAt(i)
                                .let {
                                    // 기타 항목은 체크박스를 감싼 레이아웃
                                    val checkBox = if (it is ConstraintLayout) it.findViewById<CheckBox>(R.id.checkbox) else it as CheckBox
                                    // toggle fires the listener above, which writes the same true
                                    // value back and, for "기타", sets the highlight and enables the
                                    // edit box.
                                    checkBox.toggle()
                                }
                        }
                    }
                }
            }

        } else {
            // 단수 선택 가능한 형태
            for (option in opts) {
                // The RadioGroup makes these buttons exclusive: checking one unchecks the previous
                // one, whose listener then records false. At most one key stays true.
                checkView =
                    inflater.inflate(R.layout.radio_button_daily_check, requireView().findViewById(R.id.radio_group), false)
                (checkView as RadioButton).text = option
                checkView.setOnCheckedChangeListener { compoundButton, b ->
                    (parentFragment as DailyCheckHomeFragment).checkList[pagePosition][option] = b
                }
                requireView().findViewById<RadioGroup>(R.id.radio_group).addView(checkView)
            }

            // 기존 체크된 항목이 있는지 검사하고 보여주기
            for ((key, value) in (parentFragment as DailyCheckHomeFragment).checkList[pagePosition]) {
                for (i in opts.indices) {
                    if (key == opts[i]) {
                        if (value) {
                            // RadioButton.toggle only ever checks a button, so a button that is
                            // already checked is left as it is.
                            requireView().findViewById<RadioGroup>(R.id.radio_group).getChildAt(i)
                                .let {
                                    (it as RadioButton).toggle()
                                }
                        }
                    }
                }
            }
        }

    }
    /**
     * The lifecycle logs include the question title so that pages of the pager can be told apart
     * in the log.
     */
    override fun onPause() {
        super.onPause()
        WLog.d(TAG, item.title + ".onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WLog.d(TAG, item.title + ".onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        WLog.d(TAG, item.title + ".onDestroy")
    }
}
