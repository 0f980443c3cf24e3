/*
 * Adds vertical spacing to RecyclerView rows: the first row gets a top margin and every row a
 * bottom margin. Both are given in dp and turned into pixels with the app's display metrics.
 */
package com.lanvitro.babymentalv2.adapter;

import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitro.babymentalv2.BabyMentalApp;

public class ServiceDecoration extends RecyclerView.ItemDecoration {
    private final int topMargin;
    private final int bottomMargin;

    public ServiceDecoration(int topMargin, int bottomMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);

        if (itemPosition == 0) {
            outRect.top = dpToPx(topMargin);
        }

        outRect.bottom = dpToPx(bottomMargin);
    }

    /**
     * The cast truncates toward zero: at density 1.5, 5 dp gives 7.5 and returns 7 px.
     */
    private int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                BabyMentalApp.Companion.getInstance().getResources().getDisplayMetrics()
        );
    }
}
