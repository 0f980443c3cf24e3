/*
 * Edits a `DevFilterInfo` in place while the dialog is open: a range seek bar sets `startAge` and
 * `endAge`, and three check boxes act as one choice stored in `response`. Each change is written
 * to `filterInfo` as it happens, and the close icon only dismisses, so the caller reads the result
 * from the same object it passed in. When no box is checked, `response` is -1 and the age block
 * `layout_birth` is hidden.
 */
package com.lanvitro.babymentalv2.devcheck

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.innovattic.rangeseekbar.RangeSeekBar
import com.lanvitro.babymentalv2.R

/**
 * 연령검사 필터 다이얼로그
 */
class FilterDialog(context: Context, val filterInfo: DevFilterInfo): Dialog(context), RangeSeekBar.SeekBarChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dev_filter)
        val wd = window!!

        // A transparent window background with `MATCH_PARENT` size lets the inflated layout itself
        // cover the whole screen.
        wd.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wd.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        wd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }


        val minRangeView = findViewById<TextView>(R.id.textview_min_range)
        minRangeView.text = "${filterInfo.startAge} 개월"
        val maxRangeView = findViewById<TextView>(R.id.textView_max_ranage)
        maxRangeView.text = "${filterInfo.endAge} 개월"
        // Seek bar values are ages minus 3, e.g. `startAge` 12 sets the min thumb to 9;
        // `onValueChanged` adds the 3 back.
        findViewById<RangeSeekBar>(R.id.seek_birth).setMinThumbValue(filterInfo.startAge - 3)
        findViewById<RangeSeekBar>(R.id.seek_birth).setMaxThumbValue(filterInfo.endAge - 3)
        findViewById<RangeSeekBar>(R.id.seek_birth).setSeekBarChangeListener(this)

        // Codes: 1 is ready, 0 is finish, 2 is etc; any other value, such as -1, leaves all boxes
        // unchecked and hides the age block. These boxes are set before the listeners below are
        // attached, so no listener fires during setup.
        when (filterInfo.response) {
            1 -> {
                findViewById<CheckBox>(R.id.checkbox_ready).isChecked = true
            }

            0 -> {
                findViewById<CheckBox>(R.id.checkbox_finish).isChecked = true
            }

            2 -> {
                findViewById<CheckBox>(R.id.checkbox_etc).isChecked = true
            }

            else -> {
                findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.GONE
            }
        }

        // Checking a box stores its code first and then unchecks the other two. Their listeners
        // run with `isChecked` false but still see this box checked, so they leave `response`
        // alone. Unchecking the last checked box resets `response` to -1 and hides the age block.
        findViewById<CheckBox>(R.id.checkbox_finish).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterInfo.response = 0
                findViewById<CheckBox>(R.id.checkbox_ready).isChecked = false
                findViewById<CheckBox>(R.id.checkbox_etc).isChecked = false
                findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.VISIBLE
            } else {
                if (!findViewById<CheckBox>(R.id.checkbox_finish).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_ready).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_etc).isChecked) {
                    findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.GONE
                    filterInfo.response = -1
                }
            }
        }

        // Same single-choice pattern as the finish box, storing code 1.
        findViewById<CheckBox>(R.id.checkbox_ready).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterInfo.response = 1
                findViewById<CheckBox>(R.id.checkbox_finish).isChecked = false
                findViewById<CheckBox>(R.id.checkbox_etc).isChecked = false
                findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.VISIBLE
            } else {
                if (!findViewById<CheckBox>(R.id.checkbox_finish).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_ready).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_etc).isChecked) {
                    findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.GONE
                    filterInfo.response = -1
                }
            }
        }

        // Same single-choice pattern, storing code 2.
        findViewById<CheckBox>(R.id.checkbox_etc).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterInfo.response = 2
                findViewById<CheckBox>(R.id.checkbox_finish).isChecked = false
                findViewById<CheckBox>(R.id.checkbox_ready).isChecked = false
                findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.VISIBLE
            } else {
                if (!findViewById<CheckBox>(R.id.checkbox_finish).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_ready).isChecked &&
                    !findViewById<CheckBox>(R.id.checkbox_etc).isChecked) {
                    findViewById<ConstraintLayout>(R.id.layout_birth).visibility = View.GONE
                    filterInfo.response = -1
                }
            }
        }
    }

    /**
     * Called as the thumbs move; both labels and both `filterInfo` ages are set from the thumb
     * values plus 3, e.g. thumbs 0 and 9 give 3 and 12 months.
     */
    override fun onValueChanged(minThumbValue: Int, maxThumbValue: Int) {
        val minRangeView = findViewById<TextView>(R.id.textview_min_range)
        minRangeView.text = "${minThumbValue + 3} 개월"
        val maxRangeView = findViewById<TextView>(R.id.textView_max_ranage)
        maxRangeView.text = "${maxThumbValue + 3} 개월"
        filterInfo.startAge = minThumbValue + 3
        filterInfo.endAge = maxThumbValue + 3
    }

    /**
     * Left empty; only value changes matter here, and the listener interface requires these
     * methods.
     */
    override fun onStartedSeeking() {

    }

    override fun onStoppedSeeking() {

    }
}
