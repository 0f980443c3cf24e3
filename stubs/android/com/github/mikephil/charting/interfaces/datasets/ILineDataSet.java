// Stand-in for MPAndroidChart's ILineDataSet (the library is not served here): the line, circle,
// fill and highlight settings a line chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    float getCircleHoleRadius();

    int getCircleHoleColor();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    IFillFormatter getFillFormatter();

    float getHighlightLineWidth();

    /** Dash lengths for the highlight line, or null for a solid line. */
    float[] getHighlightDash();

    boolean isHorizontalHighlightIndicatorEnabled();
}
