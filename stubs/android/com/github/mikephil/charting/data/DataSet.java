// Stand-in for MPAndroidChart's DataSet (the library is not served here): a labelled list of
// entries with the look settings common to lines and bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {

    protected final List<E> entries;
    private final String label;
    /**
     * The library's data sets start with the color rgb(140, 234, 255), not this one.
     */
    private int color = Color.rgb(64, 128, 192);
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean highlightEnabled = true;
    /**
     * The library's default highlight color is rgb(255, 187, 115).
     */
    private int highLightColor = Color.rgb(255, 170, 80);

    public DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<E>() : entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public E getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    @Override
    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }

    @Override
    public boolean isDrawIconsEnabled() { return drawIcons; }

    public void setDrawIcons(boolean enabled) { this.drawIcons = enabled; }

    @Override
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }

    @Override
    public int getHighLightColor() { return highLightColor; }

    public void setHighLightColor(int color) { this.highLightColor = color; }
}
