// Stand-in for MPAndroidChart's YAxis (the library is not served here): a vertical axis, with the
// option of a line at zero.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawZeroLine;

    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }

    public void setDrawZeroLine(boolean enabled) { this.drawZeroLine = enabled; }
}
