// Stand-in for MPAndroidChart's Chart (the library is not served here): a View that keeps its data,
// axes and settings, selects points (by highlightValue or a tap) and draws axes and lines plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Keeps the data, axes and settings and draws them itself in onDraw. First measureContent fixes
 * the value ranges and the content rectangle, then the axes are drawn from them, then the
 * subclass's drawData and the line highlight. MPAndroidChart's Chart, by contrast, is a ViewGroup
 * that draws through renderers and holds its highlights as an array; this is a plain View with no
 * animation and one Highlight.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final ValueFormatter VALUE_FORMAT = new ValueFormatter();
    private T data;
    private Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;
    private ChartTouchListener<?> touchListener = new TapListener(this);
    /**
     * The description and legend are kept only for their settings and are never drawn here,
     * whereas the library draws both.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The drag, scale and pinch-zoom flags are only stored: nothing here reads them, and the view
     * never scrolls or zooms, unlike the library's line and bar charts.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float extraBottomOffset;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, worked out on each draw. */
    protected final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return data; }

    /** Sets the data and clears the selection. */
    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }

    public boolean isScaleEnabled() { return scaleEnabled; }

    public void setScaleEnabled(boolean enabled) { this.scaleEnabled = enabled; }

    public boolean isPinchZoomEnabled() { return pinchZoom; }

    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }

    public float getExtraBottomOffset() { return extraBottomOffset; }

    public void setExtraBottomOffset(float offset) { this.extraBottomOffset = offset; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Replaces the tap handling; with null the chart leaves touches to its parent. */
    public void setOnTouchListener(ChartTouchListener<?> listener) {
        this.touchListener = listener;
    }

    /** Selects the entry of data set dataSetIndex closest to x and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, dataSetIndex, -1), true);
    }

    /**
     * Selects the entry h names (the one closest to its x in its data set); when there is none the
     * selection is cleared. The listener is told only when callListener is true.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || data == null ? null : data.getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(this, event);
    }

    /** Extra room on each side of the x range, in x units. */
    protected float getXPadding() { return 0f; }

    /** Draws the data sets inside {@link #content}. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        measureContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawData(canvas);
        drawHighlight(canvas);
    }

    protected float xToPixel(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float yToPixel(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float pixelToX(float px) {
        return xMin + (px - content.left) / content.width() * (xMax - xMin);
    }

    private void measureContent() {
        xMin = data.getXMin() - getXPadding();
        xMax = data.getXMax() + getXPadding();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Without a custom minimum the y range here always reaches down to zero and stops at the
        // data's maximum, whereas the library's YAxis pads the data's own range by its spacing;
        // both y axes also share the left axis's range here.
        yMin = axisLeft.isAxisMinimumCustom() ? axisLeft.getAxisMinimum()
                : Math.min(0f, data.getYMin());
        yMax = axisLeft.isAxisMaximumCustom() ? axisLeft.getAxisMaximum() : data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize() + xAxis.getYOffset()) : 0f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + sideRoom(axisLeft),
                getPaddingTop() + dp(8) + (bottom ? 0f : xLabels),
                getWidth() - getPaddingRight() - sideRoom(axisRight),
                getHeight() - getPaddingBottom() - dp(8 + extraBottomOffset)
                        - (bottom ? xLabels : 0f));
    }

    private float sideRoom(YAxis axis) {
        return axis.isEnabled() ? dp(axis.getXOffset() + 3 * axis.getTextSize()) : dp(12);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float step = labelStep(xAxis, xMax - xMin, 10);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float labelY = bottom ? content.bottom + dp(xAxis.getYOffset() + xAxis.getTextSize())
                : content.top - dp(xAxis.getYOffset());
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
            float px = xToPixel(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                gridLine(canvas, xAxis, px, content.top, px, content.bottom);
            }
            text(canvas, xAxis, xAxis.getValueFormatter().getFormattedValue(x), px, labelY);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float py = bottom ? content.bottom : content.top;
            plainLine(canvas, xAxis, content.left, py, content.right, py);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float step = labelStep(axis, yMax - yMin, 6);
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? content.left - dp(axis.getXOffset())
                : content.right + dp(axis.getXOffset());
        for (float y = (float) Math.ceil(yMin / step) * step; y <= yMax; y += step) {
            float py = yToPixel(y);
            if (axis.isDrawGridLinesEnabled()) {
                gridLine(canvas, axis, content.left, py, content.right, py);
            }
            String label = axis.getValueFormatter().getFormattedValue(y);
            text(canvas, axis, label, labelX, py + dp(axis.getTextSize()) / 3);
        }
        if (axis.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            plainLine(canvas, axis, content.left, yToPixel(0), content.right, yToPixel(0));
        }
        if (axis.isDrawAxisLineEnabled()) {
            float px = left ? content.left : content.right;
            plainLine(canvas, axis, px, content.top, px, content.bottom);
        }
    }

    /**
     * The axis's granularity, or a round step (1, 2 or 5 times a power of ten) that keeps the labels
     * to about maxLabels, whichever is larger.
     */
    private static float labelStep(AxisBase axis, float range, int maxLabels) {
        double rough = range / maxLabels;
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double f = rough / power;
        double round = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
        return (float) Math.max(axis.getGranularity() > 0 ? axis.getGranularity() : 0, round);
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        float[] dash = axis.getGridDash();
        stroke(axis.getGridColor(), dp(1), dash);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    private void plainLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        stroke(axis.getGridColor(), dp(1), null);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void text(Canvas canvas, AxisBase axis, String label, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        canvas.drawText(label, x, y, paint);
    }

    private void stroke(int color, float width, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[] {dp(dash[0]), dp(dash[1])}, 0f));
    }

    /** Draws a line data set: its fill, line, circles, icons and values. */
    protected void drawLineDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(xToPixel(e.getX()), yToPixel(e.getY()));
            } else {
                line.lineTo(xToPixel(e.getX()), yToPixel(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            LineDataProvider provider = this instanceof LineDataProvider ? (LineDataProvider) this : null;
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, provider) : yMin;
            Path fill = new Path(line);
            fill.lineTo(xToPixel(set.getEntryForIndex(count - 1).getX()), yToPixel(fillY));
            fill.lineTo(xToPixel(set.getEntryForIndex(0).getX()), yToPixel(fillY));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        stroke(set.getColor(), dp(set.getLineWidth()), null);
        canvas.drawPath(line, paint);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(px, py, dp(set.getCircleHoleRadius()), paint);
                }
            }
            drawIconAndValue(canvas, set, e, px, py);
        }
    }

    /** Draws the entry's icon centred on (px, py) and its value above it, if the set wants them. */
    protected void drawIconAndValue(Canvas canvas, IDataSet<?> set, Entry e, float px, float py) {
        Drawable icon = e.getIcon();
        if (set.isDrawIconsEnabled() && icon != null) {
            int half = (int) (icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() / 2f : dp(6));
            icon.setBounds((int) px - half, (int) py - half, (int) px + half, (int) py + half);
            icon.draw(canvas);
        }
        if (set.isDrawValuesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.CENTER);
            // Values use a fixed formatter, 9dp text and the set's line colour, ignoring any value
            // formatter, text size or value colour set on the data set, unlike the library.
            canvas.drawText(VALUE_FORMAT.getFormattedValue(e.getY()), px, py - dp(6), paint);
        }
    }

    /** Marks a selected line entry with a vertical (and maybe a horizontal) line; bars mark their own. */
    private void drawHighlight(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        IDataSet<? extends Entry> set = data.getDataSetForHighlight(highlighted);
        Entry e = data.getEntryForHighlight(highlighted);
        if (set == null || e == null) {
            return;
        }
        float px = xToPixel(e.getX());
        float py = yToPixel(e.getY());
        if (set instanceof ILineDataSet) {
            ILineDataSet lineSet = (ILineDataSet) set;
            float width = dp(lineSet.getHighlightLineWidth());
            stroke(set.getHighLightColor(), width, lineSet.getHighlightDash());
            canvas.drawLine(px, content.top, px, content.bottom, paint);
            if (lineSet.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            paint.setPathEffect(null);
        }
    }

    /** The selected entry if it is in the given set, else null; lets subclasses mark it. */
    protected Entry getHighlightedEntry(IDataSet<?> set) {
        if (highlighted == null || data.getDataSetForHighlight(highlighted) != set) {
            return null;
        }
        return data.getEntryForHighlight(highlighted);
    }

    /** The default touch handling: a tap selects the closest entry and tells the listener. */
    private static class TapListener extends ChartTouchListener<Chart<?>> {

        TapListener(Chart<?> chart) {
            super(chart);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a finger lift is handled, as a tap anywhere on the chart, and every event is
            // consumed; the library's touch listener also drags, zooms and flings.
            if (event.getAction() == MotionEvent.ACTION_UP && chart.getData() != null) {
                chart.measureContent();
                Highlight h = chart.getData().findHighlight(chart.pixelToX(event.getX()));
                chart.highlightValue(h, true);
                chart.performClick();
            }
            return true;
        }
    }
}
