// Stand-in for MPAndroidChart's CombinedChart (the library is not served here): keeps bar and line
// data together and draws the bars as rectangles with the lines over them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends Chart<CombinedData> implements LineDataProvider {

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return getData() == null ? null : getData().getLineData();
    }

    @Override
    protected float getXPadding() {
        BarData bars = getData().getBarData();
        return bars == null ? 0f : bars.getBarWidth() / 2f;
    }

    /**
     * Only bar and line data are drawn, bars first and lines over them; the library's
     * CombinedChart also renders scatter, candle and bubble data, and setDrawOrder can change its
     * order.
     */
    @Override
    protected void drawData(Canvas canvas) {
        BarData bars = getData().getBarData();
        if (bars != null) {
            for (BarDataSet set : bars.getDataSets()) {
                drawBars(canvas, set, bars.getBarWidth());
            }
        }
        LineData lines = getData().getLineData();
        if (lines != null) {
            for (ILineDataSet set : lines.getDataSets()) {
                drawLineDataSet(canvas, set);
            }
        }
    }

    /** One rectangle per entry from zero to its y; the selected bar takes the highlight color. */
    private void drawBars(Canvas canvas, BarDataSet set, float barWidth) {
        Entry selected = getHighlightedEntry(set);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float left = xToPixel(e.getX() - barWidth / 2f);
            float right = xToPixel(e.getX() + barWidth / 2f);
            float top = yToPixel(Math.max(e.getY(), 0f));
            float bottom = yToPixel(Math.min(e.getY(), 0f));
            // The selected bar is filled solid in the highlight color here, while the library
            // draws its highlight as a translucent rectangle over the bar.
            if (e == selected) {
                paint.setColor(set.getHighLightColor());
            } else if (set.getGradientStartColor() != null) {
                paint.setShader(new LinearGradient(0, bottom, 0, top,
                        set.getGradientStartColor(), set.getGradientEndColor(), Shader.TileMode.CLAMP));
            } else {
                paint.setColor(set.getColor());
            }
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setShader(null);
            drawIconAndValue(canvas, set, e, (left + right) / 2f, top);
        }
    }
}
