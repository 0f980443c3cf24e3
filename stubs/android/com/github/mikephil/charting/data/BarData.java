// Stand-in for MPAndroidChart's BarData (the library is not served here): the bar data sets of a
// chart and the bars' width in x units.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public float getBarWidth() { return barWidth; }

    public void setBarWidth(float width) { this.barWidth = width; }
}
