// Stand-in for MPAndroidChart's ComponentBase (the library is not served here): whether a chart
// part is shown, and its text color, text size (dp) and offsets (dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { this.textColor = color; }

    public float getTextSize() { return textSize; }

    public void setTextSize(float size) { this.textSize = size; }

    public float getXOffset() { return xOffset; }

    public void setXOffset(float offset) { this.xOffset = offset; }

    public float getYOffset() { return yOffset; }

    public void setYOffset(float offset) { this.yOffset = offset; }
}
