// Stand-in for MPAndroidChart's ChartTouchListener (the library is not served here): the handler a
// chart passes its touches to; a chart without one leaves touches to its parent.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartTouchListener<T extends Chart<?>> implements View.OnTouchListener {

    protected final T chart;

    public ChartTouchListener(T chart) {
        this.chart = chart;
    }
}
