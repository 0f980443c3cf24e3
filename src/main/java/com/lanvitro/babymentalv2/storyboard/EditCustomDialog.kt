/*
 * Bottom-anchored, full-screen dialog offering edit, delete and close actions for a story post.
 * The caller supplies the post and two callbacks. The edit and delete buttons only invoke those
 * callbacks and do not dismiss the dialog themselves, while close dismisses it.
 */
package com.lanvitro.babymentalv2.storyboard

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.storyboard.PostData

class EditCustomDialog(context: Context, postData: PostData, editClick: () -> Unit, deleteClick: () -> Unit) : Dialog(context) {
    var mPostData = postData
    var editClick = editClick
    var deleteClick = deleteClick
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_story_edit_post)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Filling the whole window with bottom gravity lets the layout sit its panel at the
        // screen's bottom edge.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.text_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.text_edit).setOnClickListener { editClick() }
        findViewById<TextView>(R.id.text_delete).setOnClickListener { deleteClick() }
    }
}
