/*
 * Shows a full-screen dialog with a progress bar and a percentage label. Callers show it, then
 * push updates through setCurrentProgress.
 */
package com.lanvitro.babymentalv2.main.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.lanvitro.babymentalv2.R

class ProgressDialog(context: Context) :Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progressbar)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // With max 100, the value passed in maps straight to a percentage of the bar.
        findViewById<ProgressBar>(R.id.progress_bar).max = 100
    }

    /**
     * Call it only after the dialog has been shown, so the views exist. percent must be a whole
     * number string such as "42", which sets the label to "42" and the bar to 42 of 100; text such
     * as "42%" makes toInt throw NumberFormatException.
     */
    fun setCurrentProgress(percent: String) {
        findViewById<TextView>(R.id.text_current_percent).text = percent
        findViewById<ProgressBar>(R.id.progress_bar).progress = percent.toInt()
    }

}
