// Stand-in for the crystalrangeseekbar library's range bar (the library is not served): a view
// with two thumbs to drag between min and max.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float minValue = 0, maxValue = 100;
    private float selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Only the standard view attributes reach the superclass here, unlike the library's range bar,
     * which also reads its own XML attributes such as the minimum and maximum values and colours,
     * so a layout that sets these gets the fixed defaults of 0 to 100 in this stub.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** Sets the lowest value and selects the whole range again. */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        selectedMin = minValue;
        selectedMax = maxValue;
        changed();
        return this;
    }

    /** Sets the highest value and selects the whole range again. */
    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMin = minValue;
        selectedMax = maxValue;
        changed();
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        changed();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
        invalidate();
    }

    private float toX(float value) {
        float width = getWidth() - 2 * thumbRadius;
        float span = maxValue - minValue;
        return thumbRadius + (span <= 0 ? 0 : (value - minValue) / span * width);
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        float ratio = width <= 0 ? 0 : (x - thumbRadius) / width;
        ratio = Math.max(0, Math.min(1, ratio));
        return minValue + ratio * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax))
                        && !(selectedMin == selectedMax && x > toX(selectedMax));
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float value = toValue(x);
                if (draggingMin) {
                    selectedMin = Math.min(value, selectedMax);
                } else {
                    selectedMax = Math.max(value, selectedMin);
                }
                changed();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (finalValueListener != null) {
                    finalValueListener.finalValue(Math.round(selectedMin), Math.round(selectedMax));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }
}
