// Stand-in for MPAndroidChart's CombinedData (the library is not served here): bar and line data
// shown in one chart; a Highlight's dataIndex picks one of them, line data first, then bar data,
// as the library orders them whatever order they were set in.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private final List<ChartData<?>> allData = new ArrayList<>();
    private LineData lineData;
    private BarData barData;

    public CombinedData() {
        super(new ArrayList<IDataSet<? extends Entry>>());
    }

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    public LineData getLineData() { return lineData; }

    public BarData getBarData() { return barData; }

    public List<ChartData<?>> getAllData() { return allData; }

    @Override
    public IDataSet<? extends Entry> getDataSetForHighlight(Highlight h) {
        ChartData<?> data = dataAt(h.getDataIndex());
        return data == null ? null : data.getDataSetForHighlight(h);
    }

    @Override
    public Highlight findHighlight(float x) {
        Highlight best = null;
        for (int i = 0; i < allData.size(); i++) {
            Highlight h = allData.get(i).findHighlight(x);
            if (h != null && (best == null || Math.abs(h.getX() - x) < Math.abs(best.getX() - x))) {
                h.setDataIndex(i);
                best = h;
            }
        }
        return best;
    }

    private ChartData<?> dataAt(int index) {
        return index >= 0 && index < allData.size() ? allData.get(index) : null;
    }

    private void rebuild() {
        allData.clear();
        if (lineData != null) {
            allData.add(lineData);
        }
        if (barData != null) {
            allData.add(barData);
        }
        dataSets.clear();
        for (ChartData<?> d : allData) {
            dataSets.addAll(d.getDataSets());
        }
    }
}
