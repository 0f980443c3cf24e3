// Stand-in for MPAndroidChart's IDataSet (the library is not served here): what every data set
// offers to the chart, whatever it is drawn as.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<E extends Entry> {

    int getEntryCount();

    E getEntryForIndex(int index);

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    boolean isHighlightEnabled();

    int getHighLightColor();
}
