/*
 * Shows a single-button confirmation dialog that fills the screen over a transparent window. It
 * can replace the layout's default title and content text, and its confirm button only dismisses
 * the dialog.
 */
package com.lanvitro.babymentalv2.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lanvitro.babymentalv2.R

class OneSelectCustomDialog constructor(context: Context, val title: String = "", val content: String = "") : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_custom)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // isBlank treats whitespace-only input such as "  " the same as empty, so the layout's
        // default text stays. The other dialogs use isNotEmpty, which would apply such a string.
        if(!title.isBlank()) {
            findViewById<TextView>(R.id.text_title).text = title
        }

        if(!content.isBlank()) {
            findViewById<TextView>(R.id.text_content).text = content
        }

        // No result is reported to the caller; the button only closes the dialog.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }
}
