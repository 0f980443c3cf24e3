/*
 * Shows a full-screen notice with an optional title and a message in which one stretch is coloured
 * red. The coloured stretch runs from the first "2" up to and including the next ")". The right
 * button stores setDidTempDialog(true) when clickedDoNotSee is set and always dismisses the
 * dialog.
 */
package com.lanvitro.babymentalv2.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R

class TempNoticeDialog constructor(context: Context, val titleMsg: String = "", val content: String = "") : Dialog(context) {
    /**
     * Read by the right-button listener when deciding whether to persist the choice. It starts
     * false for each dialog instance.
     */
    var clickedDoNotSee  = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_temp_notice)
        if(titleMsg.isNotEmpty()) {
            findViewById<TextView>(R.id.title).text = titleMsg
        }

        if(content.isNotEmpty()) {
            // Colours the text from the first "2" through the next ")" inclusive. For "ab2cd)e",
            // start is 2 and end is 5, so the span covers 2 to 6 (exclusive). Content without a
            // "2" and then a ")" is shown uncoloured.
            val redStartPos = content.indexOf("2")
            // When no "2" is found, redStartPos is -1 and the search for ")" effectively starts
            // from the beginning, so redEndPos can still be non-negative. That is why the span is
            // applied only when both positions are valid.
            val redEndPos = content.indexOf(")", redStartPos)
            val array = SpannableStringBuilder(content)
            val redSpan = ForegroundColorSpan(Color.parseColor("#f36868"))
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
            // span uncoloured.
            if (redStartPos >= 0 && redEndPos >= 0) array.setSpan(redSpan, redStartPos, redEndPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.message).text = array
        }

        // This runs after setContentView so the transparent, screen-filling window applies to the
        // inflated layout.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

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
