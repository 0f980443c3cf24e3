// Stand-in for innovattic's RangeSeekBar (the library is not served here): a two-thumb seek bar from
// 0 to max that reports thumb moves, by setter or by drag, to its listener.
package com.innovattic.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface SeekBarChangeListener {

        void onStartedSeeking();

        void onStoppedSeeking();

        void onValueChanged(int minThumbValue, int maxThumbValue);
    }

    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int minThumbValue;
    private int maxThumbValue;
    private int dragged = NO_THUMB;
    private SeekBarChangeListener listener;

    /** The range's top can be set in the layout as a "max" or "rsb_max" integer attribute. */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Only attributes named max or rsb_max are read, in whatever namespace they come; the
        // library also takes its other rsb_ layout attributes, such as track colors and thumb
        // drawables, which this stub ignores.
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("max".equals(name) || "rsb_max".equals(name)) {
                max = Math.max(attrs.getAttributeIntValue(i, max), 0);
            }
        }
        maxThumbValue = max;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the lower thumb, kept within 0 and the upper thumb. */
    public void setMinThumbValue(int value) {
        moveThumbs(Math.max(0, Math.min(value, maxThumbValue)), maxThumbValue);
    }

    /** Moves the upper thumb, kept within the lower thumb and max. */
    public void setMaxThumbValue(int value) {
        moveThumbs(minThumbValue, Math.max(minThumbValue, Math.min(value, max)));
    }

    private void moveThumbs(int min, int max) {
        if (min == minThumbValue && max == maxThumbValue) {
            return;
        }
        minThumbValue = min;
        maxThumbValue = max;
        invalidate();
        if (listener != null) {
            listener.onValueChanged(minThumbValue, maxThumbValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int toMin = Math.abs(value - minThumbValue);
                int toMax = Math.abs(value - maxThumbValue);
                dragged = toMin < toMax || (toMin == toMax && value < minThumbValue) ? MIN_THUMB : MAX_THUMB;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartedSeeking();
                }
                drag(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drag(value);
                }
                dragged = NO_THUMB;
                if (listener != null) {
                    listener.onStoppedSeeking();
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(int value) {
        if (dragged == MIN_THUMB) {
            setMinThumbValue(value);
        } else if (dragged == MAX_THUMB) {
            setMaxThumbValue(value);
        }
    }

    private float thumbRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private int valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0f : (x - trackLeft()) / width;
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * max);
    }

    private float xOf(int value) {
        return trackLeft() + (max == 0 ? 0f : (float) value / max) * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float density = getResources().getDisplayMetrics().density;
        // The track and thumbs are drawn with a fixed stroke, fixed grey and blue colors and plain
        // circles, so layout settings for track colors, thickness or thumb drawables change
        // nothing here.
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(Color.rgb(80, 120, 220));
        canvas.drawLine(xOf(minThumbValue), y, xOf(maxThumbValue), y, paint);
        canvas.drawCircle(xOf(minThumbValue), y, thumbRadius(), paint);
        canvas.drawCircle(xOf(maxThumbValue), y, thumbRadius(), paint);
    }
}
