/*
 * Lets the user choose a time range of a video and passes it to VideoToMp3Service, which trims it,
 * mutes it or extracts its audio depending on MainActivity.OPERATION_FLAG. onCreate loads the
 * video into a square preview. When the player is prepared, seekLayout builds two range bars over
 * 0..MP_DURATION. The bottom bar, the exact-time dialog in accurateTrim and the play toggle all
 * read and write the shared fields Start_TIME/END_TIME and mintime/maxtime. During preview,
 * StateObserver polls the playback position every 50 ms and stops playback at the range end. The
 * done button calls videoMakerProcessCalling, which starts the service directly for trim, first
 * shows a dialog for mute, or opens the format dialog in cyroVia for mp3; each path then opens
 * ProgressActivity and finishes.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.MyAds.AdCode;
import com.elvania.outputGallery.utils;
import com.cyrovia.videoconveter.audiocutter.videocutter.CusAdapSpinerUseAs;
import com.cyrovia.videoconveter.audiocutter.videocutter.CusAdapterSpinerAudioCodec;
import com.cyrovia.videoconveter.audiocutter.videocutter.CusAdapterVBRCBR;
import com.cyrovia.videoconveter.audiocutter.videocutter.InputFilterMinMax;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Service.VideoToMp3Service;
import com.cyrovia.videoconveter.audiocutter.videocutter.seekbar.MyVideoView;
import com.cyrovia.videoconveter.audiocutter.videocutter.seekbar.SeekBarBottom;
import com.cyrovia.videoconveter.audiocutter.videocutter.seekbar.SeekBarTop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoTrimedActivity extends AppCompatActivity
{
    MyVideoView mvideoView;
    /**
     * videoSource holds the "videouri" extra; it is parsed into myUri for the preview and also
     * sent to the service as "videoUri". audiocodec holds the "audiocodec" extra; when it is null,
     * the done button only shows a no-audio toast.
     */
    String videoSource, audiocodec;
    Uri myUri;
    /**
     * The selected range in milliseconds that is sent to the service. The range bar listener and
     * the exact-time dialog write it, and the dialog may snap END_TIME to MP_DURATION.
     */
    long Start_TIME, END_TIME;
    TextView txtStartTime, txtMidTime, txtEndTime;
    /**
     * Static reference to the current instance; onCreate sets it and onDestroy sets it back to
     * null.
     */
    public static VideoTrimedActivity context;
    /**
     * Both values are taken from the default display in pixels; onCreate uses only the width.
     */
    int displayHeight, didplayWidth;
    /**
     * Media length in milliseconds from the first prepare. It is the upper bound of both bars and
     * the limit for an end time typed into the exact-time dialog.
     */
    public int MP_DURATION;
    /**
     * Interactive range bar. Its min and max are the start and end of the range that the user
     * drags.
     */
    SeekBarBottom<Integer> rb;
    /**
     * Disabled copy of the range bar. During preview its max follows the playback position;
     * otherwise it is hidden.
     */
    SeekBarTop<Integer> rbs;
    /**
     * Last min and max accepted by the bar listener. The listener compares incoming values against
     * them to tell which thumb moved, and later prepares reuse them to restore the range.
     */
    int mintime, maxtime;
    FrameLayout frmLayout;
    ViewGroup layout;
    Button videoPlayBtn, accurateButton, ok, btnCancel, btnResetStartTime, btnResetEndTime;
    EditText sHours, sMinut, sSecond, sMiliSecond, endTime1, endTime2, endTime3, endTime4;
    ImageView trimbtndone;
    Toolbar toolbar ;
    static boolean flag = true;
    /**
     * True from onCreate until the first onPrepared, so that prepare sets the full-length range
     * only once.
     */
    boolean activityStarted = false;
    /**
     * Counts the quality spinner callbacks in the current format dialog. It is reset to 0 when the
     * dialog opens and when it is cancelled.
     */
    private short check_first_time = 0;
    /**
     * audio_formate is refilled on every cyroVia call, and quality_list is filled once in
     * onCreate.
     */
    List<String> audio_formate = new ArrayList<>();
    List<String> quality_list = new ArrayList<>();
    List<String> use_as_list = new ArrayList<>();
    /**
     * Text view of the quality spinner's selected row. The quality listener captures it so the
     * format listener can recolour it later.
     */
    TextView spinner_text_quality = null;
    /**
     * Row index chosen in the format spinner. When two rows are offered, row 0 is the Copy row.
     */
    public static short selected_AudioCodec_list;
    /**
     * This is static, so the choice is shared across instances. cyroVia resets it to 3 each
     * time the dialog opens.
     */
    public static short selected_CBRVBR_list = 3;
    private short selected_use_as_list;
    String quality = "";
    int val = 1;
    /**
     * Choice made in the mute dialog: "muteTrim" cuts out the range, and "mute" silences only that
     * range. The default and the last choice persist between dialog openings within one activity.
     */
    private String muteOperation = "muteTrim";
    /**
     * Parsed fields of the exact-time dialog. The OK handler later overwrites second and secondEnd
     * with total seconds.
     */
    long hours =0;
    long minut  =0;
    long second =0;
    long hoursEnd =0;
    long minutEnd  =0;
    long secondEnd =0;

    /**
     * Drops the milliseconds and does not wrap hours at 24. Example: 3,725,400 ms gives 1 hour, 62
     * - 60 = 2 minutes and 3,725 - 3,720 = 5 seconds, which prints as "01:02:05".
     */
    public static String getTimeForTrackFormat(long l) {
        String ts = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(l),
                TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
        return ts;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sets the toolbar title from MainActivity.OPERATION_FLAG. The flag must be non-null before
     * this runs, because calling equalsIgnoreCase on null throws.
     */
    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3")) {
            getSupportActionBar().setTitle("Video To Mp3");
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {
            getSupportActionBar().setTitle("Mute Video");
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("trim")) {
            getSupportActionBar().setTitle("Trim Video");
        } else {
            getSupportActionBar().setTitle("");
        }

        // The up arrow finishes the activity directly rather than going through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trim);
        // Published as soon as the activity exists, and cleared again in onDestroy.
        context = this;
        setSupportedToolBar();
        AdCode.ShowingAd(this, 118, true, "TrimVideo_Activity");
        // Rows 0 and 7 are the "VBR" and "CBR" headers. The row positions are the indexes that
        // getSelectedQuality maps to quality codes, so the order here and that mapping must change
        // together.
        quality_list.add("VBR");
        quality_list.add("32k(vbr)");
        quality_list.add("64k(vbr)");
        quality_list.add("128k(vbr)");
        quality_list.add("192k(vbr)");
        quality_list.add("256k(vbr)");
        quality_list.add("320k(vbr)");
        quality_list.add("CBR");
        quality_list.add("32k(cbr)");
        quality_list.add("64k(cbr)");
        quality_list.add("128k(cbr)");
        quality_list.add("192k(cbr)");
        quality_list.add("256k(cbr)");
        quality_list.add("320k(cbr)");

        mvideoView = (MyVideoView) findViewById(R.id.video_view);
        videoPlayBtn = (Button) findViewById(R.id.videoplaybtn);
        txtStartTime = (TextView) findViewById(R.id.left_pointer);
        txtMidTime = (TextView) findViewById(R.id.mid_pointer);
        txtEndTime = (TextView) findViewById(R.id.right_pointer);
        // Marks the coming first onPrepared as the one that sets the full range.
        activityStarted = true;
        videoSource = getIntent().getStringExtra("videouri");
        audiocodec = getIntent().getStringExtra("audiocodec");
        Display display = getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();


        // Uri.parse gets the raw "videouri" extra, so the caller must supply it.
        myUri = Uri.parse(videoSource);
        frmLayout = (FrameLayout) findViewById(R.id.frmLayout);
        RelativeLayout routerLayout = (RelativeLayout) findViewById(R.id.vidViewll);
        LinearLayout.LayoutParams rparams = (LinearLayout.LayoutParams) routerLayout.getLayoutParams();
        // Width and height both get the display width, which makes the preview area a square as
        // wide as the screen.
        rparams.height = didplayWidth;
        rparams.width = didplayWidth;
        routerLayout.setLayoutParams(rparams);
        // Runs after videoPlayBtn and myUri are assigned, because it sets the video URI and the
        // play button's listener.
        VideoSeekBar();
        accurateButton = (Button) findViewById(R.id.accurateBtn);
        accurateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the preview before the exact-time dialog opens, so playback does not move
                // the bars while times are typed.
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }
                accurateTrim();
            }
        });

        trimbtndone = (ImageView) findViewById(R.id.trim_button);
        trimbtndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new utils().checkMemory(VideoTrimedActivity.this);
                // Builds the service request from the current Start_TIME and END_TIME.
                videoMakerProcessCalling(videoSource);
            }
        });
        frmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the toggle is dropped, so a tap before the bars exist does
                // nothing.
                try {
                    performVideoViewClick();
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Toggles playback. Both branches move the player back to the range start first, so a preview
     * always begins at the start and a pause jumps back to it.
     */
    private void performVideoViewClick() {
        if (mvideoView.isPlaying()) {
            mvideoView.pause();
            mvideoView.seekTo(rb.getSelectedMinValue().intValue());
            videoPlayBtn.setBackgroundResource(R.drawable.play);
            rbs.setVisibility(View.INVISIBLE);
            txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue().intValue()));
        } else {
            mvideoView.seekTo(rb.getSelectedMinValue().intValue());
            mvideoView.start();
            // Sets the overlay's max to the current position before the observer loop begins
            // updating it.
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
            // Queues the first StateObserver message; while playing, the observer re-posts itself
            // every 50 ms.
            videoStateObserver.startVideoProgressObserving();
            videoPlayBtn.setBackgroundResource(R.drawable.pause);
            rbs.setVisibility(View.VISIBLE);
            txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue().intValue()));
        }
    }

    /**
     * Rebuilds both bars for a range of i..j milliseconds. MP_DURATION must already be set,
     * because each bar spans 0..MP_DURATION.
     */
    public void seekLayout(int i, int j) {

        txtStartTime.setText("" + getTimeForTrackFormat(i));
        txtEndTime.setText("" + getTimeForTrackFormat(j));
        txtMidTime.setText("" + getTimeForTrackFormat(j - i));
        // Removes the old bars before new ones are added, so repeated prepares do not stack bars
        // in the layout.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
            rb = null;
            rbs = null;
        }
        layout = (ViewGroup) findViewById(R.id.seekLayout);
        rb = new SeekBarBottom<Integer>(0, MP_DURATION, this);
        rbs = new SeekBarTop<Integer>(0, MP_DURATION, this);


        // Each callback pauses playback, clamps the range to at least 1000 ms, and copies the
        // values to both bars, the three labels, mintime/maxtime and Start_TIME/END_TIME.
        rb.setOnRangeSeekBarChangeListener(new SeekBarBottom.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, Integer minValue, Integer maxValue, boolean arrow) {
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                }
                // keep at least one second between the two thumbs
                if (maxtime == maxValue) {
                    // The max thumb is unchanged, so the min thumb moved. Example: with maxtime
                    // 10,000 and a new min of 9,500, the gap is 500, so min becomes 9,000 and the
                    // preview seeks to 9,000.
                    if ((maxValue - minValue) <= 1000) {
                        minValue = (maxValue - 1000);
                    }
                    mvideoView.seekTo(minValue);
                } else if (mintime == minValue) {
                    // The min thumb is unchanged, so the max thumb moved; the max is pushed to min
                    // + 1000 if needed and the preview shows the end frame. If both values differ
                    // from the last ones, neither clamp nor seek runs.
                    if ((maxValue - minValue) <= 1000) {
                        maxValue = minValue + 1000;
                    }
                    mvideoView.seekTo(maxValue);
                }
                // Writes the clamped values back so the thumbs match the accepted range.
                rb.setSelectedMaxValue(maxValue);
                rb.setSelectedMinValue(minValue);
                txtStartTime.setText(getTimeForTrackFormat(minValue));
                txtEndTime.setText(getTimeForTrackFormat(maxValue));
                txtMidTime.setText(getTimeForTrackFormat(maxValue - minValue));
                rbs.setSelectedMinValue(minValue);
                rbs.setSelectedMaxValue(maxValue);
                // These become the reference values for the next callback's moved-thumb test.
                mintime = minValue;
                maxtime = maxValue;
                Start_TIME = mintime;
                END_TIME = maxtime;

            }
        });
        // Sets the initial thumbs before the bars are added to the layout.
        rb.setSelectedMinValue(i);
        rb.setSelectedMaxValue(j);

        rbs.setSelectedMinValue(i);
        rbs.setSelectedMaxValue(j);
        layout.addView(rb);
        layout.addView(rbs);
        // The overlay is only a progress display: it ignores touches and stays hidden until
        // playback starts.
        rbs.setEnabled(false);
        rbs.setVisibility(View.INVISIBLE);
    }

    /**
     * Handler loop that tracks playback while the preview is playing. Each message updates the
     * overlay and either re-posts itself 50 ms later or stops playback at the range end.
     */
    public class StateObserver extends Handler {

        /**
         * Keeps a second message from being queued while one is still pending, so repeated play
         * taps do not run parallel loops.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {

            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        /**
         * Sends at most one message until handleMessage clears the flag.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }


        @Override
        public void handleMessage(Message msg) {

            // Cleared first so that the delayed runnable, which calls startVideoProgressObserving
            // again, can queue the next message.
            alreadyStarted = false;

            // Moves the overlay's max thumb to the playback position on every tick.
            rbs.setSelectedMaxValue(mvideoView.getCurrentPosition());
            // Continues only while the player is playing and has not reached the range end held by
            // the bottom bar's max.
            if (mvideoView.isPlaying() && mvideoView.getCurrentPosition() < rb.getSelectedMaxValue()) {
                txtStartTime.setText(getTimeForTrackFormat(mvideoView.getCurrentPosition()));
                rbs.setVisibility(View.VISIBLE);

                // Re-arms the loop. Example: a 3 s preview takes about 60 ticks.
                postDelayed(observerWork, 50);
            } else {
                // Reached the range end while playing: pause, return to the range start and hide
                // the overlay.
                if (mvideoView.isPlaying()) {
                    mvideoView.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    mvideoView.seekTo(rb.getSelectedMinValue());
                    rbs.setSelectedMinValue(rb.getSelectedMinValue());
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                    rbs.setVisibility(View.INVISIBLE);
                }
                // Also runs after the pause above, and whenever playback was stopped elsewhere, so
                // the icon and label always end in the paused state.
                if (!mvideoView.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.play);
                    rbs.setVisibility(View.INVISIBLE);
                    txtStartTime.setText(getTimeForTrackFormat(rb.getSelectedMinValue()));
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the creating thread's looper; activities are
     * created on the main thread, so the messages run there and can touch views.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Loads the video and registers the prepare, error and play-button listeners. The bars are
     * built only inside onPrepared, because they need the duration.
     */
    public void VideoSeekBar() {
        mvideoView.setVideoURI(myUri);
        mvideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // On the first prepare the range covers the whole media, and MP_DURATION, maxtime
                // and END_TIME all take the duration.
                if (activityStarted) {
                    activityStarted = false;
                    mintime = 0;
                    Start_TIME = 0;
                    if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {
                        // In mute mode the preview plays with both channels at zero volume.
                        mediaPlayer.setVolume(0, 0);
                    }
                    maxtime = mediaPlayer.getDuration();
                    MP_DURATION = mediaPlayer.getDuration();
                    END_TIME = MP_DURATION;
                    // Builds the bars over the full length.
                    seekLayout(0, MP_DURATION);
                    // Starting and pausing leaves the player paused at 300 ms instead of playing.
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(300);
                } else {
                    // Later prepares keep the user's range: the bars are rebuilt for
                    // mintime..maxtime and the preview is parked at the start.
                    if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {
                        mediaPlayer.setVolume(0, 0);
                    }
                    seekLayout(mintime, maxtime);
                    mvideoView.start();
                    mvideoView.pause();
                    mvideoView.seekTo(mintime);
                }
            }
        });

        mvideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false reports the error as unhandled, so VideoView applies its own
                // error handling.
                return false;
            }
        });
        // Same toggle as tapping the preview frame; exceptions are dropped here as well.
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    performVideoViewClick();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep the destroyed activity.
        context = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the processing path from MainActivity.OPERATION_FLAG. The parameter is not read;
     * each path uses the videoSource field.
     */
    private void videoMakerProcessCalling(String videoUri) {

        if (audiocodec != null) {
            // Mute mode asks first whether to cut out the range or silence only that range, using
            // muteOperation.
            if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mute")) {
                final Dialog dialog = new Dialog(VideoTrimedActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_mute_video);
                // The dialog closes only through its buttons.
                dialog.setCancelable(false);
                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rbGroup);
                Button buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cut mode sends the start as HH:MM:SS, and the "endTime" extra carries
                        // the segment length, not the end position.
                        if (muteOperation.equalsIgnoreCase("muteTrim")) {

                            long stLongTime = Start_TIME;
                            long endLongTime = END_TIME;
                            // Example: a range of 5,000..65,000 ms sends startTime "00:00:05",
                            // endTime "00:01:00" and a total of 60,000.
                            long totalTimeSegVise = endLongTime - stLongTime;

                            String segStartTime = getTimeForTrackFormat(stLongTime);
                            String segEndTime = getTimeForTrackFormat(totalTimeSegVise);

                            Intent intent_for_process = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                            intent_for_process.putExtra("startTime", segStartTime);
                            intent_for_process.putExtra("videoUri", videoSource);
                            intent_for_process.putExtra("endTime", segEndTime);
                            intent_for_process.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                            intent_for_process.putExtra("audioCodec", audiocodec);
                            intent_for_process.putExtra("inputPath", ProgressActivity.getVideoTextFilePath());

                            // API 26 and later requires startForegroundService for starting a
                            // service in this way; older versions use startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent_for_process);
                            } else {
                                startService(intent_for_process);
                            }

                            //now lets call Progress Activity here
                            Intent intent_for_progress_activity = new Intent(VideoTrimedActivity.this, ProgressActivity.class);
                            // ProgressActivity gets the segment length in milliseconds as a
                            // string.
                            intent_for_progress_activity.putExtra("totalTime", "" + totalTimeSegVise);
                            startActivity(intent_for_progress_activity);
                            dialog.dismiss();
                            // Finishing here removes the picker, so returning from progress does
                            // not come back to it.
                            VideoTrimedActivity.this.finish();

                        } else if (muteOperation.equalsIgnoreCase("mute")) {
                            // Silence-only mode sends whole seconds and the absolute end, not a
                            // length. Example: 5,400..65,900 ms sends "5" and "65".
                            long stLongTime = Start_TIME;
                            long endLongTime = END_TIME;
                            long totalTimeSegVise = endLongTime - stLongTime;

                            // times are passed in whole seconds here
                            String segStartTime = ""+(stLongTime/1000);
                            String segEndTime = ""+(endLongTime/1000);

                            Intent intent_for_process = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                            intent_for_process.putExtra("startTime", segStartTime);
                            intent_for_process.putExtra("videoUri", videoSource);
                            intent_for_process.putExtra("endTime", segEndTime);
                            intent_for_process.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                            intent_for_process.putExtra("audioCodec", audiocodec);
                            // Asks the service to mute only the given part of the video.
                            intent_for_process.putExtra("muteSelectedPartOnly",true);
                            intent_for_process.putExtra("inputPath", ProgressActivity.getVideoTextFilePath());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent_for_process);
                            } else {
                                startService(intent_for_process);
                            }

                            //now lets call Progress Activity here
                            Intent intent_for_progress_activity = new Intent(VideoTrimedActivity.this, ProgressActivity.class);
                            // The whole video is processed in this mode, so the progress total is
                            // MP_DURATION, not the range length.
                            intent_for_progress_activity.putExtra("totalTime", "" + MP_DURATION);
                            startActivity(intent_for_progress_activity);
                            dialog.dismiss();
                            VideoTrimedActivity.this.finish();
                        }
                    }
                });
                // Keeps muteOperation in step with the radio buttons; other ids leave it
                // unchanged.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {

                        if (R.id.radioTrim == i) {
                            muteOperation = "muteTrim";
                        } else if (R.id.radiowithoutTrim == i) {
                            muteOperation = "mute";
                        }

                    }
                });
                dialog.show();
            } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3")) {
                // mp3 mode opens a format and tag dialog, which starts the service itself.
                cyroVia(videoSource,Start_TIME,END_TIME);
            } else {
                // Any other flag value, including "trim", starts the service at once with the
                // start and length formatted as in cut mode.
                long stLongTime = Start_TIME;
                long endLongTime = END_TIME;
                long totalTimeSegVise = endLongTime - stLongTime;

                String segStartTime = getTimeForTrackFormat(stLongTime);
                String segEndTime = getTimeForTrackFormat(totalTimeSegVise);
                Log.d("mintime=", "time+" + segStartTime);
                Log.d("segmaxtime=", "time+" + segEndTime);
                Log.d("totalTimeSegVise=", "time+" + totalTimeSegVise);

                Intent intent_for_process = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                intent_for_process.putExtra("startTime", segStartTime);
                intent_for_process.putExtra("videoUri", videoSource);
                intent_for_process.putExtra("endTime", segEndTime);
                intent_for_process.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                intent_for_process.putExtra("audioCodec", audiocodec);
                intent_for_process.putExtra("inputPath", ProgressActivity.getVideoTextFilePath());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent_for_process);
                } else {
                    startService(intent_for_process);
                }

                //now lets call Progress Activity here
                Intent intent_for_progress_activity = new Intent(VideoTrimedActivity.this, ProgressActivity.class);
                intent_for_progress_activity.putExtra("totalTime", "" + totalTimeSegVise);
                startActivity(intent_for_progress_activity);

                // No dialog in this path, so the activity finishes right after starting the
                // progress screen.
                VideoTrimedActivity.this.finish();

            }
        } else {
            // Shown when the caller passed no audio codec extra; nothing is started.
            Toast.makeText(VideoTrimedActivity.this, "No Audio found in this Video.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }


    /**
     * Dialog for typing exact start and end times. OK validates them, and only then updates
     * Start_TIME/END_TIME, the bars, the labels and the preview.
     */
    public void accurateTrim() {
        final Dialog dialog = new Dialog(VideoTrimedActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_accuratetime);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The attributes are applied after show(), which places the dialog full-width at the
        // bottom of the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        sHours = (EditText) dialog.findViewById(R.id.start_time_hh);
        // Each field pairs an InputFilterMinMax with a LengthFilter: 2 characters for hours,
        // minutes and seconds, and 3 for milliseconds.
        sHours.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23),
                new InputFilter.LengthFilter(2)});

        sMinut = (EditText) dialog.findViewById(R.id.start_time_mm);
        sMinut.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59),
                new InputFilter.LengthFilter(2)});

        sSecond = (EditText) dialog.findViewById(R.id.start_time_ss);
       sSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0,59),new InputFilter.LengthFilter(2)});
        sMiliSecond = (EditText) dialog.findViewById(R.id.start_time_ms);
        sMiliSecond.setFilters(new InputFilter[]{new InputFilterMinMax(0,999),new InputFilter.LengthFilter(3)});
        endTime1 = (EditText) dialog.findViewById(R.id.end_time1);
        endTime1.setFilters(new InputFilter[]{new InputFilterMinMax(0,23),new InputFilter.LengthFilter(2)});
        endTime2 = (EditText) dialog.findViewById(R.id.end_time2);
       endTime2.setFilters(new InputFilter[]{new InputFilterMinMax(0,59),new InputFilter.LengthFilter(2)});
        endTime3 = (EditText) dialog.findViewById(R.id.end_time3);
       endTime3.setFilters(new InputFilter[]{new InputFilterMinMax(0,59),new InputFilter.LengthFilter(2)});
        endTime4 = (EditText) dialog.findViewById(R.id.end_time4);
        endTime4.setFilters(new InputFilter[]{new InputFilterMinMax(0,999),new InputFilter.LengthFilter(3)});
        // Prefills the fields by splitting the HH:MM:SS text of the current range on ":".
        String startText = getTimeForTrackFormat(Start_TIME);
        String endText = getTimeForTrackFormat(END_TIME);
        String[] a1 = startText.split(":");
        String[] a2 = endText.split(":");
        sHours.setText("" + a1[0]);
        sMinut.setText("" + a1[1]);
        sSecond.setText("" + a1[2]);
        // The millisecond fields always start at "000", because getTimeForTrackFormat drops
        // milliseconds.
        sMiliSecond.setText("000");
        endTime1.setText("" + a2[0]);
        endTime2.setText("" + a2[1]);
        endTime3.setText("" + a2[2]);
        endTime4.setText("000");
        flag = false;
        // The reset buttons reload one side from the current Start_TIME or END_TIME without
        // closing the dialog.
        btnResetStartTime = (Button) dialog.findViewById(R.id.btnRefresh1);
        btnResetEndTime = (Button) dialog.findViewById(R.id.btnRefresh2);
        btnResetStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startText = getTimeForTrackFormat(Start_TIME);
                String[] a1 = startText.split(":");
                sHours.setText("" + a1[0]);
                sMinut.setText("" + a1[1]);
                sSecond.setText("" + a1[2]);
                sMiliSecond.setText("000");
            }
        });
        btnResetEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endText = getTimeForTrackFormat(END_TIME);
                String[] a2 = endText.split(":");
                endTime1.setText("" + a2[0]);
                endTime2.setText("" + a2[1]);
                endTime3.setText("" + a2[2]);
                endTime4.setText("000");
            }
        });
        // Cancel closes the dialog and leaves the range unchanged.
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        ok = (Button) dialog.findViewById(R.id.pick_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty or unparsable field becomes 0; the same holds for each field below.
                    hours = Long.parseLong(sHours.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    hours = 0;
                }
                try {
                    minut = Long.parseLong(sMinut.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    minut = 0;
                }
                try {
                    second = Long.parseLong(sSecond.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    second = 0;
                }
                try {
                    hoursEnd = Long.parseLong(endTime1.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    hoursEnd = 0;
                }
                try {
                    minutEnd = Long.parseLong(endTime2.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    minutEnd = 0;
                }
                try {
                    secondEnd = Long.parseLong(endTime3.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                    secondEnd = 0;
                }


                // Converts each side to total seconds. Example: 1 h 2 m 5 s gives 3,600 + 120 + 5
                // = 3,725.
                second = (hours * 3600) + (minut * 60) + second;
                secondEnd =(hoursEnd * 3600) + (minutEnd * 60) + secondEnd;
                // Rejects a start at or after the end, and an end past the media length. Example:
                // with 61,400 ms of media, an end of 62 s gives 62,000 > 61,400, so a toast is
                // shown and the dialog stays open.
                if (second >= secondEnd) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.trimStartTimeSet_toast), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (secondEnd * 1000 > MP_DURATION) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.trimEndTimeSet_toast), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The start is always a whole second.
                    Start_TIME = (second * 1000);
                    // An end within 950 ms of the media end, which whole seconds cannot reach, means
                    // the media end. Example: a duration of 61,400 ms and an end of 61 s leave
                    // 400 ms, so END_TIME becomes 61,400.
                    if(MP_DURATION - ((secondEnd * 1000)) > 950)
                        END_TIME = (secondEnd * 1000);
                    else
                        END_TIME = MP_DURATION;

                    // The bars get the typed whole-second values even when END_TIME was snapped to
                    // the media end.
                    rb.setSelectedMinValue((int) second * 1000);
                    rb.setSelectedMaxValue((int) (secondEnd * 1000));
                    rbs.setSelectedMaxValue((int) (secondEnd * 1000));
                    // The second seek overrides the first, so the preview is left showing the end
                    // point.
                    mvideoView.seekTo((int) (second * 1000));
                    mvideoView.seekTo((int) (secondEnd * 1000));
                    txtStartTime.setText("" + getTimeForTrackFormat((int) second * 1000));
                    txtEndTime.setText("" + getTimeForTrackFormat((int) secondEnd * 1000));
                    txtMidTime.setText("" + getTimeForTrackFormat((int) ((secondEnd - second) * 1000)));
                    // Syncs the listener's reference values, so the next drag compares against the
                    // typed range.
                    mintime = rb.getSelectedMinValue();
                    maxtime = rb.getSelectedMaxValue();
                    dialog.dismiss();
                }

            }
        });


    }

    /**
     * Builds the mp3 dialog: file name, title, artist and album fields, an output format spinner
     * and a quality spinner. OK starts the service with the chosen settings and the current range;
     * the sTime and eTime parameters are not read.
     */
    void cyroVia(String path,long sTime,long eTime) {

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.convert_formate_dialog, null);

        final EditText filename = alertLayout.findViewById(R.id.cf_filename);
        final EditText title = alertLayout.findViewById(R.id.title);
        final EditText artist = alertLayout.findViewById(R.id.artist);
        final EditText album = alertLayout.findViewById(R.id.album);

        TextView ext = alertLayout.findViewById(R.id.current_ext);
        // Prefills the tag fields from the source video's title, artist and album metadata.
        FFmpegMediaMetadataRetriever retriever = null;
        try {
            // If the native metadata library cannot load, or the source cannot be read, the tag
            // fields stay empty.
            retriever = new FFmpegMediaMetadataRetriever();
            retriever.extractMetadata("audio_codec");
            retriever.setDataSource(path);
            String vedio_title = retriever.extractMetadata("title");
            String vedio_artist = retriever.extractMetadata("artist");
            String vedio_album = retriever.extractMetadata("album");
            title.setText(vedio_title);
            artist.setText(vedio_artist);
            album.setText(vedio_album);
            retriever.release();
        } catch (UnsatisfiedLinkError e1) {
        } catch (RuntimeException e1) {
            retriever.release();
        }

        // Each opening starts with an unset callback count and quality row 3 ("128k(vbr)").
        check_first_time = 0;
        selected_CBRVBR_list = 3;
        try {
            // Takes the text after the last ".". Example: "/x/movie.mp4" gives "mp4". A path with
            // no dot yields the whole trimmed path, which usually shows only its first three
            // characters.
            String temp = path.trim().substring(path.trim().lastIndexOf(".") + 1,
                    path.trim().length());

            // Short suffixes are shown with a label; anything of five or more characters is cut to
            // three characters without a label.
            if (temp.length() < 5) {
                ext.setText("Current Video format : " + temp);
            } else {
                ext.setText(temp.substring(0, 3));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // audiocodec is non-null here, because the only call is on the branch that checks it.
        String output_extention = audiocodec;

        // The checks run in order and later matches overwrite earlier ones; "aac" also maps to
        // "m4a". A codec string that matches none of them is kept as is.
        if (output_extention.contains("mp3") || output_extention.contains("m4a") || output_extention.contains("aac") || output_extention.contains("wav") ||
                output_extention.contains("3gp") || output_extention.contains("amr")) {
            if (output_extention.contains("mp3")) {
                output_extention = "mp3";
            }
            if (output_extention.contains("m4a")) {
                output_extention = "m4a";
            }
            if (output_extention.contains("aac")) {
                output_extention = "m4a";
            }
            if (output_extention.contains("wav")) {
                output_extention = "wav";
            }
            if (output_extention.contains("3gp")) {
                output_extention = "3gp";
            }
            if (output_extention.contains("amr")) {
                output_extention = "amr";
            }
        }


        // Cleared first, because the list is a field that is refilled on each opening.
        audio_formate.clear();
        // A non-empty extension gives two rows, " Copy  (ext)" and "mp3"; otherwise only "mp3" is
        // offered.
        if (!output_extention.isEmpty() && output_extention != null) {
            audio_formate.add(0, " Copy" + " " + " (" + output_extention + ")");
            audio_formate.add(1, "mp3");

        } else {
            audio_formate.add(0, "mp3");
        }

        //Spinners
        Spinner s1 = (Spinner) alertLayout.findViewById(R.id.spinner1);  //formate
        Spinner s2 = (Spinner) alertLayout.findViewById(R.id.spinner2);  // quality

        // Row 0 is selected first, so with two rows the quality spinner starts out not clickable.
        if (audio_formate.size() > 1) {
            s2.setClickable(false);
        }

        CusAdapterSpinerAudioCodec adapter1 = new CusAdapterSpinerAudioCodec(VideoTrimedActivity.this, R.layout.spinner_formate_list, audio_formate);
        s1.setAdapter(adapter1);

        CusAdapterVBRCBR adapter2 = new CusAdapterVBRCBR(VideoTrimedActivity.this, R.layout.spinner_sample_list, quality_list);
        s2.setAdapter(adapter2);

        Spinner s1_useas = (Spinner) alertLayout.findViewById(R.id.select_type);
        CusAdapSpinerUseAs useas_adapter = new CusAdapSpinerUseAs(VideoTrimedActivity.this, R.layout.spinner_rows, use_as_list);
        s1_useas.setAdapter(useas_adapter);

        // Records the quality row and greys its text while the format row is 0 and two format rows
        // exist.
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // ignore the selection made when the spinner is first laid out
                if (check_first_time > 0) {
                    selected_CBRVBR_list = (short) i;
                }

                // Hides the icon in the selected row's view.
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);

                if (audio_formate.size() > 1) {
                    if (selected_AudioCodec_list == 0) {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.unselectable_color));
                    } else {
                        spinner_text_quality = (TextView) view.findViewById(R.id.spiner_text);
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.black_color));
                    }
                }
                // Counts every callback, so only selections after the first one, made at layout,
                // are stored.
                check_first_time++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Enables the quality spinner for row 1 and disables and greys it for row 0, reusing the
        // text view captured by the quality listener.
        s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stored in a static field, so its value outlives this dialog.
                selected_AudioCodec_list = (short) i;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);

                if (audio_formate.size() > 1) {
                    if (selected_AudioCodec_list == 0) {

                        if (spinner_text_quality != null) {
                            spinner_text_quality.setTextColor(getResources().getColor(R.color.unselectable_color));
                            s2.setClickable(false);
                        }
                    } else {
                        spinner_text_quality.setTextColor(getResources().getColor(R.color.black_color));
                        s2.setClickable(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Records the chosen row and hides both icons in its view.
        s1_useas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_use_as_list = (short) i;
                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                view.findViewById(R.id.icon).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the name field asks for the soft keyboard.
        filename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(filename, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Default file name is a fixed prefix plus the current time in milliseconds, so defaults
        // made at different moments differ.
        filename.setText("CyroVia" + System.currentTimeMillis());

        // Not cancellable, so the dialog closes only through Cancel or Ok.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        // Resets the callback count so the next opening again ignores its first selection.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                check_first_time = 0;
                dialog.dismiss();
            }
        });

        // Reads the current range and dialog inputs, starts the service, opens the progress screen
        // and finishes.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                long stLongTime = Start_TIME;
                long endLongTime = END_TIME;
                // As in the other paths, "endTime" carries the range length formatted as HH:MM:SS.
                long totalTimeSegVise = endLongTime - stLongTime;

                String segStartTime = getTimeForTrackFormat(stLongTime);
                String segEndTime = getTimeForTrackFormat(totalTimeSegVise);
                Log.d("mintime=", "time+" + segStartTime);
                Log.d("segmaxtime=", "time+" + segEndTime);
                // the "VBR" and "CBR" header rows fall back to the default quality
                if (selected_CBRVBR_list == 0 || selected_CBRVBR_list == 7) {
                    selected_CBRVBR_list = 3;
                }
                // Example: with row 3 selected, the quality extra is "4_VBR".
                quality = getSelectedQuality(selected_CBRVBR_list);
                // Sends the displayed row text, for example " Copy  (mp3)" or "mp3", not an index.
                String audioformate = s1.getSelectedItem().toString();

                Log.d("totalTimeSegVise=", "time+" + totalTimeSegVise);

                String i_title = title.getText().toString();
                String i_artist = artist.getText().toString();
                String i_albume = album.getText().toString();

                // Empty tag fields fall back to "CyroVia".
                if (i_title == null || i_title.equals("")) {
                    i_title = "CyroVia";
                }

                if (i_artist == null || i_artist.equals("")) {
                    i_artist = "CyroVia";
                }

                if (i_albume == null || i_albume.equals("")) {
                    i_albume = "CyroVia";

                }
                // Unlike the other paths, this request also carries quality, tags, format and file
                // name.
                Intent intent_for_process = new Intent(VideoTrimedActivity.this, VideoToMp3Service.class);
                intent_for_process.putExtra("startTime", segStartTime);
                intent_for_process.putExtra("videoUri", videoSource);
                intent_for_process.putExtra("endTime", segEndTime);
                intent_for_process.putExtra("isFrom", MainActivity.OPERATION_FLAG);
                intent_for_process.putExtra("audioCodec", audiocodec);
                intent_for_process.putExtra("quality", quality);

                intent_for_process.putExtra("title",i_title);
                intent_for_process.putExtra("artist",i_artist);
                intent_for_process.putExtra("albume",i_albume);
                intent_for_process.putExtra("audioformate",audioformate);
                intent_for_process.putExtra("filename", filename.getText().toString());

                intent_for_process.putExtra("inputPath", ProgressActivity.getVideoTextFilePath());

                // API 26 and later requires startForegroundService for starting a service in this
                // way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent_for_process);
                } else {
                    startService(intent_for_process);
                }

                //now lets call Progress Activity here
                Intent intent_for_progress_activity = new Intent(VideoTrimedActivity.this, ProgressActivity.class);
                // Progress total is the range length in milliseconds.
                intent_for_progress_activity.putExtra("totalTime", totalTimeSegVise + "");
                startActivity(intent_for_progress_activity);

                VideoTrimedActivity.this.finish();

            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Maps a row of quality_list to a quality code. Rows 0 and 7 are the "VBR" and "CBR"
     * headers and share codes with rows 1 and 8. Any other index gives "8_VBR". Example: row 6,
     * "320k(vbr)", gives "1_VBR".
     */
    String getSelectedQuality(short selected_CBRVBR_list){

        String reult = "8_VBR";
        // Calls from the Ok handler never pass rows 0 or 7, because that handler first replaces
        // them with 3.
        if (selected_CBRVBR_list == 0){
            reult = "8_VBR";
        }else if (selected_CBRVBR_list == 1){
            reult = "8_VBR";
        }else if (selected_CBRVBR_list == 2){
            reult = "6_VBR";
        }else if (selected_CBRVBR_list == 3){
            reult = "4_VBR";
        }else if (selected_CBRVBR_list == 4){
            reult = "3_VBR";
        }else if (selected_CBRVBR_list == 5){
            reult = "2_VBR";
        }else if (selected_CBRVBR_list == 6){
            reult = "1_VBR";
        }else if (selected_CBRVBR_list == 7){
            reult = "32k_CBR";
        }else if (selected_CBRVBR_list == 8){
            reult = "32k_CBR";
        }else if (selected_CBRVBR_list == 9){
            reult = "64k_CBR";
        }else if (selected_CBRVBR_list == 10){
            reult = "128k_CBR";
        }else if (selected_CBRVBR_list == 11){
            reult = "192k_CBR";
        }else if (selected_CBRVBR_list == 12){
            reult = "256k_CBR";
        }else if (selected_CBRVBR_list == 13){
            reult = "320k_CBR";
        }

        return reult;
    }
}
