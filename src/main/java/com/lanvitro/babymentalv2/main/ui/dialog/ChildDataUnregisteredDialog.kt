/*
 * Shows a full-screen dialog whose left button toggles a "do not show again" choice and whose
 * right button closes it. The choice lives in clickedDoNotSee, which the left button flips, along
 * with its colour and check icon. Closing with the choice set stores today's date through
 * LoginPreferenceHelper.setDidChildRegDialog.
 */
package com.lanvitro.babymentalv2.main.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R
import java.time.LocalDate

/**
 * The context!! throws a NullPointerException when a null context is passed.
 */
class ChildDataUnregisteredDialog(context: Context?): Dialog(context!!) {
    /**
     * Starts false for each new dialog. The setter changes only this flag, not the button colour
     * or icon, so the view keeps its old look until the next tap.
     */
    private var clickedDoNotSee = false

    fun getClickedDoNotSee() :Boolean{
        return clickedDoNotSee
    }

    fun setClickedDoNotSee(clickedDoNotSee: Boolean){
        this.clickedDoNotSee = clickedDoNotSee
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_child_unregistered)
        // A transparent window background with a full-size layout leaves the layout's own views to
        // draw everything visible across the screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // Both buttons start in the unchecked colour, matching the initial false flag.
        findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#c8c8c8"))
        findViewById<TextView>(R.id.btn_right).setTextColor(Color.parseColor("#c8c8c8"))

        // Toggles the "do not show again" check state
        findViewById<TextView>(R.id.btn_left).setOnClickListener {
            if (!clickedDoNotSee) {
                clickedDoNotSee = true
                findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#84a3e9"))
                findViewById<ImageView>(R.id.icon_check).setImageResource(R.drawable.checkbox_selected)
            } else {
                clickedDoNotSee = false
                findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#c8c8c8"))
                findViewById<ImageView>(R.id.icon_check).setImageResource(R.drawable.checkbox_selector)
            }
        }

        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            if (clickedDoNotSee) {
                // LocalDate.toString gives the ISO yyyy-MM-dd form, so only the day is stored, not
                // the time.
                LoginPreferenceHelper.setDidChildRegDialog(LocalDate.now().toString())
            }
            // Dismisses on both paths; with the flag unset the preference is left untouched.
            dismiss()
        }
    }
}
