package com.lanvitro.babymentalv2.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager without predictive item animations, for lists whose data is replaced while
 * they scroll.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
