/*
 * Sets up a toolbar titled Player whose back arrow finishes the screen, then hands the path to a
 * VideoView with a MediaController and starts playback as soon as the screen is created.
 */
package com.elvania.outputGallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;

/**
 * Plays the file whose path comes in the "videofilename" extra, with the standard media controls.
 */
public class ActivityPlayer extends AppCompatActivity {

    private Toolbar toolbar;
    VideoView videoView;
    MediaController mediaController;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_player);
        setSupportedToolBar();

        videoPath = getIntent().getStringExtra("videofilename");
        videoView = (VideoView) findViewById(R.id.studio_player_video);
        mediaController = new MediaController(this);
        // The controller bar is positioned relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        // Called right after setVideoPath; VideoView starts playing once the media is prepared.
        videoView.start();
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Player");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
