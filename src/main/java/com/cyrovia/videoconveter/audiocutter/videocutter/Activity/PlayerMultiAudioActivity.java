/*
 * Plays the video named by the "videouri" intent extra in a VideoView with its own play/pause
 * button, time labels and seek bar, and opens AudioActivity with flag "multi" so the user can pick
 * an audio track. A Handler runnable refreshes the seek bar and labels every 100 ms from onCreate
 * until onDestroy. onPause and onResume share the position field to save and restore the playback
 * point. When AudioActivity returns OK, its "operation" extra picks the preview screen that gets
 * the video and audio URIs, and this screen then finishes; a cancel also finishes it.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Utilities;

public class PlayerMultiAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    TextView musicInfo;
    Dialog dialogcutingaudio;
    TextView maxpos, cuurenpos;
    private SeekBar seekbar;
    Button Play_pause;
    View mediacontrollerview;
    String audiouri;

    public static Context context;
    /**
     * Static, so every instance shares the extension of the most recently opened video; it is set
     * in onCreate.
     */
    public static String extension;
    public static boolean CheckRepeatFlagTrue = true;
    LinearLayout playerLayout;
    Button btnDialogCancel;
    Button btnDialogok, dialogcanCel;
    int id;
    long duration;

    RadioButton btnRadioOrignalAudio;
    RadioButton btnRadioSelectAudio;
    RadioButton btnRadioMuteAudio;
    SeekBar musicSeekBar;
    LinearLayout musicInfoLayout;
    int id3;

    String viewSources;
    String Audioextension;
    TextView musicSeekInfo;
    LinearLayout btnAudio;

    Toolbar toolbar;
    Button btnPlay;
    Utilities utils;
    /**
     * Request code for the AudioActivity launch; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int AudioSelected = 627;
    Button cancel_btn;
    Button btnOk;
    Dialog dialog, waitingdialog;
    /**
     * Playback position in milliseconds, captured in onPause and sought back to in onResume; it
     * starts at 0, so the first resume seeks to the beginning.
     */
    private int position = 0;
    /**
     * Built during construction on the main thread, so the posted updateSeekBar runnable runs on
     * the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    Button dialogOk;
    String flag = "single";
    int musicPosition = 0;
    private boolean isMemoryAvailable = false;
    String outpath;
    String musicstarttime;
    String musicendtime;
    TextView TextUri;
    MediaPlayer amp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        utils = new Utilities();
        try {
            viewSources = getIntent().getStringExtra("videouri");
            // Keeps everything after the last dot of the trimmed path, e.g. "/videos/clip.mp4"
            // gives "mp4"; with no dot lastIndexOf returns -1, so the whole path is kept. A
            // missing extra makes trim throw, and the catch leaves extension as it was.
            extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1, viewSources.trim().length());
        } catch (Exception e) {

        }


        setSupportedToolBar();
        videoview = (VideoView) findViewById(R.id.videoView1);
        videoview.setVideoPath(viewSources);

        Play_pause = (Button) findViewById(R.id.play_pause);
        seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        btnAudio = (LinearLayout) findViewById(R.id.linear_add_audio);
        cuurenpos = (TextView) findViewById(R.id.mplayer_curpos);

        maxpos = (TextView) findViewById(R.id.mplayer_maxpos);
        // This activity is the seek bar listener; only user drags make it seek, as
        // onProgressChanged shows.
        seekbar.setOnSeekBarChangeListener(this);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The real duration is known only once the video is prepared, so the label is
                // corrected here and again by the updater.
                duration = mp.getDuration();
                maxpos.setText(utils.milliSecondsToTimer(duration) + "");
                // Any failure while dismissing, including a null waitingdialog, is swallowed so
                // the prepared callback still finishes.
                try {
                    waitingdialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        // Called before preparation completes; VideoView keeps the request and begins playback
        // once the video is prepared.
        videoview.start();
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
        // The video is normally not prepared yet, so these labels hold whatever VideoView reports
        // before preparation until the updater replaces them 100 ms later.
        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();
        maxpos.setText(utils.milliSecondsToTimer(totalDuration) + "");
        cuurenpos.setText(utils.milliSecondsToTimer(currentDuration) + "");
        // Starts the 100 ms refresh loop, which keeps rescheduling itself until onDestroy removes
        // it.
        updateProgressBar();

        Play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: the play icon while paused,
                // the pause icon while playing.
                if (videoview.isPlaying()) {
                    Play_pause.setBackgroundResource(R.drawable.play);


                    videoview.pause();


                } else {
                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();

                }

            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the icon at the end of the video so the next tap starts playback again.
                Play_pause.setBackgroundResource(R.drawable.play);


            }
        });
        btnAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Pausing first keeps the video from playing on behind AudioActivity.
                    videoview.pause();
                    Play_pause.setBackgroundResource(R.drawable.play);

                    Intent audioIntent = new Intent(PlayerMultiAudioActivity.this, AudioActivity.class);


                    // Sends the path under "videoUri" with a capital U, the key given to
                    // AudioActivity, while this screen reads its own input from "videouri".
                    audioIntent.putExtra("videoUri", viewSources);
                    audioIntent.putExtra("flag", "multi");

                    // The result comes back to onActivityResult, matched on AudioSelected.
                    startActivityForResult(audioIntent, AudioSelected);
                } catch (Exception er) {

                }


            }
        });
    }

    private void setSupportedToolBar() {

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mix Audio to Video");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the position before pausing so onResume can return to the same point; the try
            // keeps any failure from breaking the lifecycle call.
            if (videoview != null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                position = videoview.getCurrentPosition();
                videoview.pause();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips the setProgress calls made by updateSeekBar; without this check every refresh
        // would seek the video to its own position.
        if (fromUser) {
            // The max is set to the duration in milliseconds so progress is a direct seek target,
            // e.g. dragging to 30000 on a 60000 ms video seeks to 0:30.
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            // Restores the position saved in onPause; on the first start position is 0.
            if (videoview != null)
                videoview.seekTo(position);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the runnable that reposts itself; without this the Handler would keep updating
        // views of a destroyed activity.
        mHandler.removeCallbacks(updateSeekBar);


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private boolean isOnline() {

        // True only when an active network exists and reports connected; with no active network
        // the result is false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static int convertToDp(int pixValue) {
        // Multiplies by the display density and adds 0.5 before truncating, e.g. 10 at density 1.5
        // gives 15.5, which becomes 15. It reads the static context field.
        float scale = context.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (pixValue * scale + 0.5f);
        return dpAsPixels;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a match needs the fully qualified
        // class name to be equal.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void updateProgressBar() {
        mHandler.postDelayed(updateSeekBar, 100);
    }

    Runnable updateSeekBar = new Runnable() {

        public void run() {
            // Max and progress are both in milliseconds, e.g. at 45000 of a 90000 ms video the
            // thumb sits halfway.
            seekbar.setMax(videoview.getDuration());
            long currentposition = videoview.getCurrentPosition();
            seekbar.setProgress((int) currentposition);
            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();
            maxpos.setText(utils.milliSecondsToTimer(totalDuration) + "");
            cuurenpos.setText(utils.milliSecondsToTimer(currentDuration) + "");
            // Reposts itself, so the loop keeps running while the video is paused, until onDestroy
            // removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioSelected) {
            // On OK, an unrecognised "operation" opens nothing, but this screen still finishes.
            if (resultCode == RESULT_OK) {
                String selectedvideo = data.getStringExtra("videoUri");
                String audiouri = data.getStringExtra("audioUri");

                String operation = data.getStringExtra("operation");
                // "multi" opens the original-plus-selected preview and "single" opens the
                // add-selected preview; case is ignored in both checks.
                if (operation.equalsIgnoreCase("multi")) {
                    Intent in = new Intent(PlayerMultiAudioActivity.this, PreviewOriginalPlusSelectedAudioActivity.class);
                    in.putExtra("videoUri", selectedvideo);
                    in.putExtra("audioUri", audiouri);
                    startActivity(in);
                } else if (operation.equalsIgnoreCase("single")) {
                    Intent in = new Intent(PlayerMultiAudioActivity.this, PreviewAddSelectedAudioActivity.class);
                    in.putExtra("videoUri", selectedvideo);
                    in.putExtra("audioUri", audiouri);
                    startActivity(in);
                }
                finish();
            }
            // Any result code other than OK or CANCELED leaves this screen open.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

    }
}
