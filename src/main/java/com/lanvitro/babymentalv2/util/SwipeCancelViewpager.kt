/*
 * A ViewPager whose drag paging is off until setPagingEnabled(true): while off, MOVE events are
 * neither intercepted nor handled, but other actions still reach the base class.
 */
package com.lanvitro.babymentalv2.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.MotionEventCompat
import androidx.viewpager.widget.ViewPager

/*
「SWIPE이동 방지를 위한 색성 뷰페이저」
*/

class SwipeCancelViewpager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Starts false, so a new pager ignores drags until enabled.
     */
    private var enableSwipe = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (enableSwipe) {
            return super.onInterceptTouchEvent(ev)
        }

        // Non-move events still go to the base class so its touch state stays current, yet false
        // is returned so child views keep the gesture.
        if (MotionEventCompat.getActionMasked(ev) != MotionEvent.ACTION_MOVE) {
            if (super.onInterceptTouchEvent(ev)) {
                super.onTouchEvent(ev)
            }
        }

        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (enableSwipe) {
            return super.onTouchEvent(ev)
        }

        return if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) {
            false
        } else super.onTouchEvent(ev)
    }

    fun setPagingEnabled(enabled: Boolean) {
        this.enableSwipe = enabled
    }

}
