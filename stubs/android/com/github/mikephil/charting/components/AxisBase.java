// Stand-in for MPAndroidChart's AxisBase (the library is not served here): an axis's range, label
// step, label formatter and grid/axis line settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private Float axisMinimum;
    private Float axisMaximum;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private float[] gridDash;

    public float getGranularity() { return granularity; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    /** The fixed minimum, or 0 when the range follows the data. */
    public float getAxisMinimum() { return axisMinimum == null ? 0f : axisMinimum; }

    public void setAxisMinimum(float min) { this.axisMinimum = min; }

    public boolean isAxisMinimumCustom() { return axisMinimum != null; }

    /** The fixed maximum, or 0 when the range follows the data. */
    public float getAxisMaximum() { return axisMaximum == null ? 0f : axisMaximum; }

    public void setAxisMaximum(float max) { this.axisMaximum = max; }

    public boolean isAxisMaximumCustom() { return axisMaximum != null; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }

    public int getGridColor() { return gridColor; }

    public void setGridColor(int color) { this.gridColor = color; }

    /** Dash lengths for the grid lines, or null for solid lines. */
    public float[] getGridDash() { return gridDash; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[] {lineLength, spaceLength};
    }
}
