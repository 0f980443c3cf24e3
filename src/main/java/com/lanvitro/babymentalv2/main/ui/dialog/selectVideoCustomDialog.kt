/*
 * Shows a dialog anchored to the bottom of the screen that offers gallery or camera as the video
 * source. Each image runs its callback and then dismisses the dialog, while the close icon only
 * dismisses.
 */
package com.lanvitro.babymentalv2.main.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.lanvitro.babymentalv2.R

/**
 * The callbacks are vars, so a caller can swap them at any time before the tap.
 */
class selectVideoCustomDialog(
    context: Context, var galleryClick: () -> Unit, var cameraClick: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_upload_video)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Unlike the other dialogs, this one sets no fullscreen flag. It pins the content to the
        // bottom edge.
        window!!.setGravity(Gravity.BOTTOM)

        findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.img_gallery).setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing when the callback
            // starts.
            galleryClick()
            dismiss()
        }

        findViewById<ImageView>(R.id.img_camera).setOnClickListener { 
            cameraClick()
            dismiss()
        }
    }
}
