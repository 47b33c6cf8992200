package com.cyrovia.videoconveter.audiocutter.videocutter.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the trim screen, declared in activity_trim by its full class name.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
