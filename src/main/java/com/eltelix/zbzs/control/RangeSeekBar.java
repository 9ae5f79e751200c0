/*
 * A two-thumb range picker. Thumb positions are kept as fractions 0..1: toNormalized and toValue
 * convert to and from the caller's number type, while toScreenX and toNormalizedX convert to and
 * from pixels. A press picks a thumb, and each move repositions it with min kept at or below max,
 * redraws and reports both values. The setters clamp the same way but never report.
 */
package com.eltelix.zbzs.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that select a range between an absolute minimum and maximum.
 * Dragging a thumb changes its value (the two never cross) and tells the listener; values set in
 * code are not reported.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    private final T absoluteMax;
    // Thumb positions as fractions 0..1 of the range.
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; onDraw highlights the pressed thumb.
     */
    private int pressedThumb = 0; // 0 none, 1 min, 2 max
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T min, T max, Context context) {
        super(context);
        absoluteMin = min;
        absoluteMax = max;
        // 10 dp in pixels, e.g. 20 px at density 2. It also sets the track inset, the line width
        // and the default size.
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> l) {
        listener = l;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the current max, so order matters. In normalized terms, from 0.2..0.4,
        // setting min 0.6 and then max 0.8 yields 0.4..0.8; setting max first yields 0.6..0.8.
        normalizedMin = Math.min(toNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value), normalizedMin);
        invalidate();
    }

    private double toNormalized(T value) {
        double min = absoluteMin.doubleValue();
        double range = absoluteMax.doubleValue() - min;
        // Out-of-range values clamp to 0 or 1, and a range where min equals max maps every value
        // to 0.
        return range == 0 ? 0 : Math.max(0, Math.min(1, (value.doubleValue() - min) / range));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double v = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        // Integer and Long round to the nearest value, e.g. range 0..100 at 0.505 gives 50.5 and
        // returns 51. Float narrows, and any other type comes back as a Double.
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMin instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private float toScreenX(double normalized) {
        // The track is inset by one radius on each side so thumbs at 0 and 1 are drawn whole. For
        // example, width 220 with no padding and radius 10 gives a 200 px track, and 0.5 maps to x
        // = 110.
        return (float) (getPaddingLeft() + thumbRadius + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    private double toNormalizedX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Inverse of toScreenX, clamped to 0..1; a view too narrow for the thumbs gives 0.
        return width <= 0 ? 0 : Math.max(0, Math.min(1, (x - getPaddingLeft() - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (thumbRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = toScreenX(normalizedMin);
        float maxX = toScreenX(normalizedMax);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toScreenX(0), y, toScreenX(1), y, paint);
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(pressedThumb == 1 ? Color.rgb(0x33, 0xb5, 0xe5) : Color.WHITE);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        paint.setColor(pressedThumb == 2 ? Color.rgb(0x33, 0xb5, 0xe5) : Color.WHITE);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        double x = toNormalizedX(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can move that way.
                double dMin = Math.abs(x - normalizedMin);
                double dMax = Math.abs(x - normalizedMax);
                // Tie example: with both thumbs at 0.5, a touch at 0.3 takes the min thumb and a
                // touch at 0.7 takes the max thumb.
                pressedThumb = dMin < dMax || (dMin == dMax && x < normalizedMin) ? 1 : 2;
                setPressed(true);
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch point
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 1) {
                    normalizedMin = Math.min(x, normalizedMax);
                } else if (pressedThumb == 2) {
                    normalizedMax = Math.max(x, normalizedMin);
                }
                invalidate();
                // The listener is called on every down and move, even if the values did not
                // change. The check skips moves that arrive with no thumb pressed.
                if (listener != null && pressedThumb != 0) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                setPressed(false);
                invalidate();
                return true;
        }
        // getAction is not masked, so multi-touch pointer events end up here.
        return super.onTouchEvent(event);
    }
}
