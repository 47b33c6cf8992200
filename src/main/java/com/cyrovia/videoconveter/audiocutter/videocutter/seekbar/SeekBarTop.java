package com.cyrovia.videoconveter.audiocutter.videocutter.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The playback marker drawn over a SeekBarBottom of the same range: the played part runs from the
 * selected minimum to the selected maximum, which is the playback position, and a line marks that
 * position. VideoTrimedActivity disables it for touch, so touches reach the bar below.
 */
public class SeekBarTop<T extends Number> extends SeekBarBottom<T> {

    public SeekBarTop(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float left = valueToScreen(selectedMin);
        float position = valueToScreen(selectedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawRect(left, centerY - lineHeight / 2, Math.max(left, position), centerY + lineHeight / 2, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(position - lineHeight / 4, 0, position + lineHeight / 4, getHeight(), paint);
    }
}
