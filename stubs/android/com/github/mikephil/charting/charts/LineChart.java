// Stand-in for MPAndroidChart's LineChart (the library is not served here): keeps its line data and
// draws each data set as a polyline scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return getData();
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : getData().getDataSets()) {
            drawLineDataSet(canvas, set);
        }
    }
}
