/*
 * Full-screen confirmation dialog for deleting a story or a comment. onCreate inflates the layout
 * and swaps in the comment text when isComment is set. It then makes the window transparent and
 * screen-sized and wires three taps: the bg view and the no button only dismiss, while confirm
 * runs okayClick and then dismisses.
 */
package com.lanvitro.babymentalv2.storyboard.edit

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvitro.babymentalv2.R

class ConfirmDeleteDialog : Dialog {
    /**
     * Both constructors set this before onCreate can run, so the lateinit is always initialised
     * when confirm is tapped.
     */
    lateinit var okayClick: () -> Unit
    var isComment : Boolean = false

    constructor(context: Context, okayClick: () -> Unit) : super(context) {
        this.okayClick = okayClick
    }
    constructor(context: Context, okayClick: () -> Unit, isComment: Boolean) : super(context) {
        this.okayClick = okayClick
        this.isComment = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_story_confirm_delete)
        if(isComment){
            findViewById<TextView>(R.id.text_content).text = "댓글을 삭제하시겠어요?\n삭제된 댓글은 복구할 수 없어요."
        }
        // A transparent window sized MATCH_PARENT lets the layout's own bg view fill the screen
        // and draw the backdrop, and bg takes the tap that dismisses.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        findViewById<ConstraintLayout>(R.id.bg).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.text_no).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.text_confirm).setOnClickListener {
            okayClick()
            dismiss()
        }
    }
}
