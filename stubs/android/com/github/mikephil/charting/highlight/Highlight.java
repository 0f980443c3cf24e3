// Stand-in for MPAndroidChart's Highlight (the library is not served here): names a selected point
// by its x value, its data set and, in a combined chart, its data (dataIndex).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final int dataSetIndex;
    private final int stackIndex;
    private int dataIndex = -1;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public float getX() { return x; }

    public int getDataSetIndex() { return dataSetIndex; }

    public int getStackIndex() { return stackIndex; }

    /** Which of a combined chart's data the point is in (line data first, then bar data); -1 if unset. */
    public int getDataIndex() { return dataIndex; }

    public void setDataIndex(int dataIndex) { this.dataIndex = dataIndex; }
}
