package com.lanvitro.babymentalv2.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space pixels below each item of a vertical list; with includeEdge also above the first one.
 */
class WRecyclerDecoration(private val space: Int, private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
        outRect.bottom = space
    }
}
