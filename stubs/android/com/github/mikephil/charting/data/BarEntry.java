// Stand-in for MPAndroidChart's BarEntry (the library is not served here): a point drawn as a bar
// from zero up to y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
