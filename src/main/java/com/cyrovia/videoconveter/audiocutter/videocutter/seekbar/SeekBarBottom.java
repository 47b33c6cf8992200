/*
 * Draws a two-thumb range picker and turns touches into a selected range. Selected values are
 * doubles in the units of the absolute range. valueToScreen and screenToValue map between those
 * values and pixels, and toValue boxes them back into the type the bar was built with, so an
 * Integer range hands out Integers. onTouchEvent picks a thumb on down, moves it and notifies the
 * listener on each move, and releases it on up or cancel. onDraw paints from the same fields,
 * which SeekBarTop reuses through the protected members.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar over the absolute range it is built with, and two thumbs that the user drags to
 * pick a part of it. Example: new SeekBarBottom<Integer>(0, 60000, context) picks milliseconds of a
 * one-minute video.
 */
public class SeekBarBottom<T extends Number> extends View {

    /**
     * Called while a thumb moves. arrow is true when the right (end) thumb is the one that moves.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, T minValue, T maxValue, boolean arrow);
    }

    /**
     * Which thumb the current gesture holds; THUMB_NONE between gestures.
     */
    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;

    /**
     * Taken from the minimum value only; toValue uses it to pick the boxed type to return.
     */
    private final Class<? extends Number> numberClass;
    private final double absoluteMin, absoluteMax;
    // The selected values are kept in absolute units, so a value that is set reads back unchanged.
    protected double selectedMin, selectedMax;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float thumbRadius, lineHeight;
    private int pressedThumb = THUMB_NONE;
    /**
     * -1 means no gesture is active; moves are read only from the pointer that went down.
     */
    private int activePointerId = -1;
    private OnRangeSeekBarChangeListener<T> listener;

    public SeekBarBottom(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        numberClass = absoluteMinValue.getClass();
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 4 * density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(selectedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped only to the absolute range, not against selectedMax, so setting min above max is
        // not corrected here.
        selectedMin = clamp(value.doubleValue());
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue());
        invalidate();
    }

    /**
     * Example: on 0 to 60000, 70000 becomes 60000 and -5 becomes 0.
     */
    private double clamp(double value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number n;
        if (numberClass == Long.class) {
            n = Math.round(value);
        } else if (numberClass == Double.class) {
            n = value;
        } else if (numberClass == Float.class) {
            n = (float) value;
        } else if (numberClass == Short.class) {
            n = (short) Math.round(value);
        } else if (numberClass == Byte.class) {
            n = (byte) Math.round(value);
        } else {
            // Integer ranges and any Number type not matched above land here, rounded to the
            // nearest int; for example 1234.6 gives 1235.
            n = (int) Math.round(value);
        }
        return (T) n;
    }

    /**
     * Screen x of an absolute value. The thumbs stay inside the view, so the bar starts and ends
     * one thumb radius from the edges.
     */
    protected float valueToScreen(double value) {
        double span = absoluteMax - absoluteMin;
        // A zero or negative span puts every value at the left end instead of dividing by zero.
        double normalized = span <= 0 ? 0 : (value - absoluteMin) / span;
        // Example: width 440 px, radius 20, range 0 to 60000: the value 30000 gives 20 + 0.5 * 400
        // = 220.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout the width is 0, so touches then read as the minimum.
        if (width <= 0) {
            return absoluteMin;
        }
        // A finger past either end reads as that end. Example: x 120, radius 20, track 400 px on 0
        // to 60000 gives 0.25, so 15000.
        double normalized = Math.max(0, Math.min(1, (x - thumbRadius) / width));
        return absoluteMin + normalized * (absoluteMax - absoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for twenty thumb radii.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (20 * thumbRadius) : MeasureSpec.getSize(widthMeasureSpec);
        // The default height is three radii; an exact size from the parent wins, and an upper
        // bound can only shrink it.
        int height = (int) (3 * thumbRadius);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = valueToScreen(selectedMin);
        float right = valueToScreen(selectedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // Grey track across the whole bar, so the unselected parts stay visible.
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // The selected part, drawn over the grey track.
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);
        // The thumb held by the current gesture is filled in blue.
        drawThumb(canvas, left, centerY, pressedThumb == THUMB_MIN);
        drawThumb(canvas, right, centerY, pressedThumb == THUMB_MAX);
    }

    private void drawThumb(Canvas canvas, float x, float centerY, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? Color.rgb(0x21, 0x96, 0xF3) : Color.WHITE);
        canvas.drawCircle(x, centerY, thumbRadius * 0.9f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(Color.rgb(0x0D, 0x47, 0xA1));
        // Drawn twice at the same spot: a fill first, then a darker outline over it.
        canvas.drawCircle(x, centerY, thumbRadius * 0.9f, paint);
    }

    /**
     * A touch takes the nearer thumb when it lands within two thumb radii of it. While it moves,
     * that thumb follows it and cannot pass the other one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                float x = event.getX(0);
                float toMin = Math.abs(x - valueToScreen(selectedMin));
                float toMax = Math.abs(x - valueToScreen(selectedMax));
                // Too far from both thumbs: the gesture is not taken, so a parent view can handle
                // it.
                if (Math.min(toMin, toMax) > 2 * thumbRadius) {
                    return false;
                }
                // When both thumbs sit on the same spot, a touch right of it takes the end thumb.
                pressedThumb = toMin < toMax || (toMin == toMax && x < valueToScreen(selectedMin)) ? THUMB_MIN : THUMB_MAX;
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                // The index is negative when the tracked pointer is no longer in the event.
                if (pressedThumb == THUMB_NONE || index < 0) {
                    return false;
                }
                double value = screenToValue(event.getX(index));
                if (pressedThumb == THUMB_MIN) {
                    // Each thumb is stopped at the other, so min never passes max during a drag.
                    selectedMin = Math.min(value, selectedMax);
                } else {
                    selectedMax = Math.max(value, selectedMin);
                }
                invalidate();
                if (listener != null) {
                    // The listener gets the values boxed by toValue, with arrow true while the end
                    // thumb moves.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), pressedThumb == THUMB_MAX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                activePointerId = -1;
                setPressed(false);
                invalidate();
                return true;
            default:
                // Other actions are consumed only while a thumb is held.
                return pressedThumb != THUMB_NONE;
        }
    }
}
