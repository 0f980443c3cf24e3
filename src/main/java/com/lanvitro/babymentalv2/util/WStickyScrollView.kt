package com.lanvitro.babymentalv2.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.widget.NestedScrollView

/*
「해당 부분에 도달(to top)했을 때 화면에 고정되는 스크롤뷰」
*/

class WStickyScrollView : NestedScrollView, ViewTreeObserver.OnGlobalLayoutListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        overScrollMode = View.OVER_SCROLL_NEVER
        // Registered once here and removed in onDetachedFromWindow.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private var mHeaderInitPosition = 0F
    private var mIsHeaderSticky = false

    var header: View? = null
        set(value) {
            field = value
            header?.let{
                // Raised Z draws the header above content scrolling beneath it.
                it.translationZ = 1F
                it.setOnClickListener {
                    // Tapping scrolls the header to the top and reports it as stuck right away.
                    smoothScrollTo(scrollX, it.top)
                    callStickListener()
                }
            }
        }

    var stickListener: (View)->Unit = {}
    var freeListener: (View)->Unit = {}

    override fun onGlobalLayout() {
        // Recomputed after every layout so the resting offset follows content changes. With no
        // header it is 0.
        mHeaderInitPosition = header?.top?.toFloat() ?: 0F
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val scrollPosition = t.toFloat()
        // Example: header top 300 and scroll 450 give translationY 150, which holds the header at
        // the viewport top.
        if (scrollPosition > mHeaderInitPosition) {
            stickHeader(scrollPosition - mHeaderInitPosition)
        } else {
            freeHeader()
        }
    }

    private fun stickHeader(position: Float) {
        // movr our header view along the header initial position
        // this gives the impression that the header element is stuck to the scroll view
        header?.translationY = position
        callStickListener()
    }

    internal fun callStickListener() {
        // Only call this when the header just got pinned
        if (!mIsHeaderSticky) {
            // header just got stuck, call some listener here
            header?.let{
                stickListener(it)
                mIsHeaderSticky = true
            }
        }
    }

    private fun freeHeader() {
        header?.translationY = 0F
        callFreeListener()
    }

    private fun callFreeListener() {
        if (mIsHeaderSticky) {
            // header got released, call some listener here
            header?.let{
                freeListener(it)
                mIsHeaderSticky = false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }


}
