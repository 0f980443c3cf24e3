/*
 * Shows a full-screen notice dialog with a transparent window and an optional replacement message.
 * A check toggle flips clickedDoNotSee, and each flip swaps the left label's colour and the check
 * icon. The right button reads that flag: when it is true, it records the choice through
 * LoginPreferenceHelper.setDidTempDialog(true), and in either case it dismisses the dialog.
 */
package com.lanvitro.babymentalv2.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R

class NoticeDialog constructor(context: Context, val content: String = "") : Dialog(context) {
    /**
     * Shared by the toggle listener, which writes it, and the right-button listener, which reads
     * it. It starts false for every new dialog instance and is not saved in savedInstanceState.
     */
    var clickedDoNotSee  = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_child_unregistered)
        // An empty string keeps whatever message the layout already defines.
        if(content.isNotEmpty()) {
            findViewById<TextView>(R.id.message).text = content
        }
        findViewById<TextView>(R.id.btn_left).text = "다시 보지 않기"
        // The transparent background plus MATCH_PARENT size means only the layout's own drawing is
        // visible, covering the whole screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#c8c8c8"))
        findViewById<TextView>(R.id.btn_right).setTextColor(Color.parseColor("#c8c8c8"))
        // The tap target is btn_doNotSee, but what it recolours is btn_left. Each tap alternates
        // between the checked state (blue label, selected icon) and the unchecked state (grey
        // label, selector icon).
        findViewById<TextView>(R.id.btn_doNotSee).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(clickedDoNotSee == false) {
                    clickedDoNotSee = true
                    findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#84a3e9"))
                    findViewById<ImageView>(R.id.icon_check).setImageResource(R.drawable.checkbox_selected)
                } else {
                    clickedDoNotSee = false
                    findViewById<TextView>(R.id.btn_left).setTextColor(Color.parseColor("#c8c8c8"))
                    findViewById<ImageView>(R.id.icon_check).setImageResource(R.drawable.checkbox_selector)

                }
            }
        })
        // The preference is written only when the toggle is currently checked. The dialog is
        // dismissed either way.
        findViewById<TextView>(R.id.btn_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(clickedDoNotSee) {
                    LoginPreferenceHelper.setDidTempDialog(true)
                }
                dismiss()
            }
        })
    }
}
