// Stand-in for MPAndroidChart's BarDataSet (the library is not served here): entries drawn as bars,
// optionally shaded from the start color at the bottom to the end color at the top.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private Integer gradientStartColor;
    private Integer gradientEndColor;
    private int barShadowColor = Color.LTGRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setGradientColor(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
    }

    /** The gradient's start color, or null when the bars are plain. */
    public Integer getGradientStartColor() { return gradientStartColor; }

    public Integer getGradientEndColor() { return gradientEndColor; }

    public int getBarShadowColor() { return barShadowColor; }

    public void setBarShadowColor(int color) { this.barShadowColor = color; }
}
