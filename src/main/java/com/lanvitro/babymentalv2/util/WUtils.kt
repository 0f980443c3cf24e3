/*
 * Helpers that change a view's background and clickability together, or set its visibility from a
 * View visibility constant.
 */
package com.lanvitro.babymentalv2.util

import android.view.View

open class WUtils {
    fun disableBtn(btn: View, bgResId: Int){
        btn.setBackgroundResource(bgResId)
        btn.isClickable = false
    }
    fun enableBtn(btn: View, bgResId: Int){
        btn.setBackgroundResource(bgResId)
        btn.isClickable = true
    }
    fun visibleBtn(btn: View, isVisible:Int){
        btn.visibility = isVisible
    }
}
