// Stand-in for MPAndroidChart's LineDataSet (the library is not served here): entries drawn as a
// line with circles, an optional fill and a highlight line; every setting is kept as a field.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(64, 128, 192);
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private float circleHoleRadius = 2f;
    private int circleHoleColor = Color.WHITE;
    private boolean drawFilled;
    private int fillColor = Color.rgb(64, 128, 192);
    private int fillAlpha = 85;
    /**
     * This stub sets no fill formatter by default, so the getter gives null until one is set. The
     * library starts with DefaultFillFormatter and falls back to it when null is set.
     */
    private IFillFormatter fillFormatter;
    private float highlightLineWidth = 0.5f;
    private float[] highlightDash;
    private boolean drawHorizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getLineWidth() { return lineWidth; }

    /**
     * The width is stored as given, whereas the library clamps it to between 0.2 and 10.
     */
    public void setLineWidth(float width) { this.lineWidth = width; }

    @Override
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }

    @Override
    public int getCircleColor() { return circleColor; }

    public void setCircleColor(int color) { this.circleColor = color; }

    @Override
    public float getCircleRadius() { return circleRadius; }

    public void setCircleRadius(float radius) { this.circleRadius = radius; }

    @Override
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    public void setDrawCircleHole(boolean enabled) { this.drawCircleHole = enabled; }

    @Override
    public float getCircleHoleRadius() { return circleHoleRadius; }

    public void setCircleHoleRadius(float radius) { this.circleHoleRadius = radius; }

    @Override
    public int getCircleHoleColor() { return circleHoleColor; }

    public void setCircleHoleColor(int color) { this.circleHoleColor = color; }

    @Override
    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }

    @Override
    public int getFillColor() { return fillColor; }

    public void setFillColor(int color) { this.fillColor = color; }

    @Override
    public int getFillAlpha() { return fillAlpha; }

    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }

    @Override
    public IFillFormatter getFillFormatter() { return fillFormatter; }

    public void setFillFormatter(IFillFormatter formatter) { this.fillFormatter = formatter; }

    @Override
    public float getHighlightLineWidth() { return highlightLineWidth; }

    public void setHighlightLineWidth(float width) { this.highlightLineWidth = width; }

    @Override
    public float[] getHighlightDash() { return highlightDash; }

    /**
     * The phase argument is dropped here; the library passes it to the DashPathEffect it builds.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        this.highlightDash = new float[] {lineLength, spaceLength};
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlight; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlight = enabled;
    }
}
