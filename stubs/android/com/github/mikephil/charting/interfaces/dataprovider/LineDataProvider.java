// Stand-in for MPAndroidChart's LineDataProvider (the library is not served here): a chart that
// can hand out its line data, passed to fill formatters.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
