// Stand-in for MPAndroidChart's ChartData (the library is not served here): the data sets one chart
// shows, their value ranges, and lookup of the entry a Highlight names.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> dataSets = new ArrayList<>();

    public ChartData(List<T> dataSets) {
        this.dataSets.addAll(dataSets);
    }

    public List<T> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    /** The data set at the index, or null when there is none. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** The data set a Highlight points into, or null. */
    public IDataSet<? extends Entry> getDataSetForHighlight(Highlight h) {
        return getDataSetByIndex(h.getDataSetIndex());
    }

    /** The entry of the highlighted data set whose x is closest to the Highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        return closest(getDataSetForHighlight(h), h.getX());
    }

    /** A Highlight of the entry closest to x among the data sets that allow highlighting, or null. */
    public Highlight findHighlight(float x) {
        Highlight best = null;
        for (int i = 0; i < dataSets.size(); i++) {
            T set = dataSets.get(i);
            Entry e = set.isHighlightEnabled() ? closest(set, x) : null;
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = new Highlight(e.getX(), i, -1);
            }
        }
        return best;
    }

    public float getXMin() { return bound(true, true); }

    public float getXMax() { return bound(true, false); }

    public float getYMin() { return bound(false, true); }

    public float getYMax() { return bound(false, false); }

    /** Smallest or largest x or y over all entries; 0 when there are none. */
    private float bound(boolean ofX, boolean min) {
        boolean found = false;
        float result = 0f;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = ofX ? e.getX() : e.getY();
                if (!found || (min ? v < result : v > result)) {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }

    static Entry closest(IDataSet<? extends Entry> set, float x) {
        Entry best = null;
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) {
                best = e;
            }
        }
        return best;
    }
}
