/*
 * Previews a video alongside a separately chosen audio track, lets the user balance the two
 * volumes, then hands both files to the AddExternalAudio service to be mixed into a new file. A
 * VideoView and a second looping MediaPlayer are kept in step by the play button, the seek bar,
 * the lifecycle callbacks and the completion handler, while a Handler refreshes the time labels.
 * Pressing Done sets the shared Settings success flag to 200 and starts the service. It then polls
 * the progress text file on a background thread until either the file reports its end or
 * FFMPEGBroadcast sets the flag to 1 (success) or 0 (failure). On success the output path is
 * handed to the media scanner and opened in ActivityPlayer; on failure the partial file is deleted
 * and the screen closes.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvania.MyAds.AdCode;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.outputGallery.ActivityPlayer;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * Serves as its own listener for the playback seek bar; the volume seek bar and the buttons use
 * anonymous listeners set up in onCreate.
 */
public class PreviewOriginalPlusSelectedAudioActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,SeekBar.OnSeekBarChangeListener {
    Toolbar toolbar;
    TextView textViewVideoVolume,textViewAudioVolume;

    /**
     * Length reported by the prepared video player, in milliseconds, used only for the end-time
     * label.
     */
    long duration;
    String viewSources;
    VideoView videoview;
    Button Play_pause,btnAudio,btnDone;
    /**
     * Playback position saved in onPause and restored to both players in onResume.
     */
    private int position = 0;
    SeekBar seekbar,volumeSeekBar;
    TextView cuurenpos, maxpos;
    private TextView textViewProgress;
    private Handler handler;
    private IntentFilter intentFilter;
    private FFMPEGBroadcast audioBroadcast;
    /**
     * Set by readFile once the progress file's last line contains progress=end; this is one of the
     * exit conditions of the polling loop in showProgress.
     */
    private boolean flag_complete;
    private ProgressBar progressBar;
    private Handler progressHanler;
    private int mProgressStatus;
    /**
     * Output path of the mix: empty until Done is pressed, and emptied again when the service
     * reports failure.
     */
    private String audioOutputUri;
    public static Context context;
    private int progress;
    private Dialog progressDialog;
    Utilities utils;
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every 100 ms, so the seek bar and time labels track the video until onDestroy
     * removes it.
     */
    Runnable updateSeekBar = new Runnable() {
        public void run() {
            seekbar.setMax(videoview.getDuration());
            long currentposition = videoview.getCurrentPosition();
            seekbar.setProgress((int) currentposition);
            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();
            maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
            cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
            mHandler.postDelayed(this, 100);
        }
    };
    private Settings settings;
    private boolean isMemoryAvailable = false;
    MediaPlayer mediaPlayer;
    /**
     * Video length in milliseconds read when Done is pressed; progresscal divides by it and
     * returns 0 while it is still 0.
     */
    private int totalTime;
    public String extension;
    /**
     * Request code that marks the AudioActivity result in onActivityResult.
     */
    private static final int AudioSelected = 627;
    /**
     * Mix level from 0 to 1 sent to the service as the "value" extra; it stays 0.5 until the
     * volume slider is released.
     */
    private float volume = 0.5f;
    /**
     * The VideoView's internal player, captured in onPrepared so the volume slider can change the
     * video's own sound.
     */
    private MediaPlayer videoViewAudioplayer;
    /**
     * Last out_time_ms value read from the progress file, kept as text; "0" until the first read.
     */
    private String substring="0";
    String audioUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //keep the screen on while previewing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multivolume);
        utils = new Utilities();

        settings = Settings.getSettings(PreviewOriginalPlusSelectedAudioActivity.this);
        progressHanler = new Handler();
        audioOutputUri = "";
        try {
            viewSources = getIntent().getStringExtra("videoUri");
            audioUri= getIntent().getStringExtra("audioUri");
             // Takes the text after the last dot of the trimmed path, so "/sdcard/clip.mp4" gives
             // "mp4". If the video extra is missing, the exception is swallowed and extension
             // stays null.
             extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1,
                    viewSources.trim().length());
        } catch (Exception e) {
        }
        setSupportedToolBar();

        videoview= (VideoView) findViewById(R.id.videoView1);
        videoview.setVideoPath(viewSources);

        Play_pause = (Button) findViewById(R.id.play_pause);
        seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek);
        btnAudio = (Button) findViewById(R.id.btn_edit);
        btnAudio = (Button) findViewById(R.id.btn_edit);
        cuurenpos = (TextView) findViewById(R.id.mplayer_curpos);
        maxpos = (TextView) findViewById(R.id.mplayer_maxpos);
        textViewAudioVolume= (TextView) findViewById(R.id.audio_volume);
        textViewVideoVolume = (TextView) findViewById(R.id.video_volume);
        seekbar.setOnSeekBarChangeListener(this);

        // The chosen audio is prepared synchronously and starts looping right away, so it plays
        // along with the video, which is started a few lines below.
        mediaPlayer=new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        btnDone= (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players are paused first so the preview does not keep playing while the mix
                // is being built.
                Play_pause.setBackgroundResource(R.drawable.play);
                videoview.pause();
                if(mediaPlayer!=null){
                    mediaPlayer.pause();
                }

                progressDialog = new Dialog(PreviewOriginalPlusSelectedAudioActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                textViewProgress = (TextView) progressDialog.findViewById(R.id.textprogress);
                progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
                progressDialog.getWindow().setLayout((WindowManager.LayoutParams.MATCH_PARENT), ((WindowManager.LayoutParams.WRAP_CONTENT)));
                progressDialog.show();
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(viewSources);
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mmr.release();

                    // Left at its previous value if the metadata cannot be read or parsed, because
                    // the exception is ignored.
                    totalTime = Integer.parseInt(durationStr); // time in milliseconds
                } catch (Exception e) {
                }

                // The receiver must be registered before the service starts so the
                // finished-or-failed broadcast is not missed; onDestroy unregisters it.
                audioBroadcast = new FFMPEGBroadcast();
                intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
                registerReceiver(audioBroadcast, intentFilter);
                // Flag 200 means neither success (1) nor failure (0), which keeps the polling loop
                // in showProgress running. freeFile then empties the progress file so old lines
                // from an earlier run are not read.
                PreviewOriginalPlusSelectedAudioActivity.this.settings.SetSuccessFlagVideo(200);
                freeFile();

                Intent in = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, AddExternalAudio.class);
                in.putExtra("videoUri", viewSources);
                in.putExtra("audioUri", audioUri);
                in.putExtra("extension", extension);
                in.putExtra("openActivityFlag", "multiAudio");
                // A new timestamped path is made for each Done press, and the same path is later
                // scanned, opened or deleted.
                audioOutputUri = getAudioPath();
                in.putExtra("ouputPath", audioOutputUri);
                in.putExtra("flag", "multiple");
                in.putExtra("value", ""+volume);
                // From Android O onward a service started from here has to be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(in);
                } else {
                    startService(in);
                }
                // Created on the main thread, so the progress updates it receives from the polling
                // thread run on the UI thread.
                handler = new Handler();
                showProgress();
            }
        });
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Runs asynchronously after setVideoPath, so until it fires videoViewAudioplayer
                // is null and the volume slider only changes the external audio.
                videoViewAudioplayer = mp;
                duration = mp.getDuration();
                maxpos.setText("" + utils.milliSecondsToTimer(duration));
            }
        });
        videoview.start();


        // Stops both players on a video error. Returning true marks the error as handled, so the
        // platform does not go on to call the completion listener.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoview.pause();
                videoview.stopPlayback();
                if(mediaPlayer!=null){
                    mediaPlayer.pause();
                }
                return true;
            }
        });

        long totalDuration = videoview.getDuration();
        long currentDuration = videoview.getCurrentPosition();
        maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
        cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
        // Updated every 100 milliseconds
        updateProgressBar();

        Play_pause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The video's playing state decides the toggle, and the external audio is paused
                // or started with it so the two stay together.
                if(videoview.isPlaying()){
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    if(mediaPlayer!=null) {
                        mediaPlayer.pause();
                    }

                }else {
                    Play_pause.setBackgroundResource(R.drawable.pause);
                    videoview.start();
                    if(mediaPlayer!=null) {
                        mediaPlayer.start();
                    }

                }
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Play_pause.setBackgroundResource(R.drawable.play);
                // Resets and re-prepares the audio without starting it, which leaves it at its
                // beginning, ready to start again with the video on the next play press.
                if(mediaPlayer!=null) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(audioUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Pauses both players and opens AudioActivity to pick a different track; the result
        // arrives in onActivityResult under AudioSelected.
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    videoview.pause();
                    if(mediaPlayer!=null){
                        mediaPlayer.pause();
                    }
                    Play_pause.setBackgroundResource(R.drawable.play);
                    videoview.pause();
                    Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, AudioActivity.class);
                    intent.putExtra("videoUri", viewSources);
                    intent.putExtra("flag", "multi");
                    startActivityForResult(intent, AudioSelected);
                } catch (Exception e) {
                }
            }
        });


        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The two labels always add up to 100%. For example, progress 30 shows audio 30%
                // and video 70%.
                textViewAudioVolume.setText(""+progress+"%");
                textViewVideoVolume.setText(""+(100 - progress)+"%");

                // logarithmic volume curve for the external audio
                try {
                    // Progress 0 gives log(100)/log(100) = 1, so the external audio is silent;
                    // progress 90 gives log(10)/log(100) = 0.5, so its volume is 0.5. Any
                    // exception here is ignored.
                    float log1=(float)(Math.log(100-progress)/Math.log(100));
                    float volumeForExternalAudio=1-log1;
                    mediaPlayer.setVolume(volumeForExternalAudio,volumeForExternalAudio);

                }catch (Exception e)
                {

                }
                // and the inverse curve for the video's own audio
                // For example, progress 90 gives inverse 10 and 1 - log(90)/log(100), about
                // 0.02. At progress 50 both players get about 0.15.
                int inverse = 100 - progress;
                float log1 = (float) (Math.log(100 - inverse) / Math.log(100));
                float volumeForVideoAudio = 1 - log1;
                if (videoViewAudioplayer != null) {
                    videoViewAudioplayer.setVolume(volumeForVideoAudio, volumeForVideoAudio);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released position is stored, as a fraction: releasing at 30 sets volume
                // to 0.3, which is sent as "0.3".
                float progressValue = seekBar.getProgress();
                volume=progressValue /100;

            }
        });
        AdCode.ShowingAd(PreviewOriginalPlusSelectedAudioActivity.this, 132, true, "PreviewOriginalPlusSelectedAudio_Activity");
    }

    /**
     * Installs the toolbar as the action bar; its up arrow closes the activity.
     */
    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));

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
        // Saves the video position before pausing so onResume can seek both players back to it.
        try {
            if(videoview!=null) {
                Play_pause.setBackgroundResource(R.drawable.play);
                position = videoview.getCurrentPosition();
                videoview.pause();

                if(mediaPlayer !=null) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek, so the progress that updateSeekBar sets every 100 ms does
        // not cause a seek loop. Both players jump to the same millisecond to stay aligned.
        if (fromUser) {
            seekbar.setMax(videoview.getDuration());
            videoview.seekTo(seekbar.getProgress());
            if(mediaPlayer!=null) {
                mediaPlayer.seekTo(seekbar.getProgress());
            }
        }
    } // end of onProgressChanged
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(videoview!=null) {
                // The external audio is moved to the same position as the video; neither player is
                // restarted here.
                videoview.seekTo(position);
                if(mediaPlayer!=null) {
                    mediaPlayer.seekTo(position);
                }
            }
        } catch (Exception e) {
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating seek-bar updater before the player is released, then unregisters the
        // receiver if Done was ever pressed.
        mHandler.removeCallbacks(updateSeekBar);
        if(mediaPlayer!=null) {
            mediaPlayer.release();
        }
        if(audioBroadcast!=null) {
            unregisterReceiver(audioBroadcast);
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    public void onBackPressed() {

        super.onBackPressed();
    }
    private boolean isOnline() {

        // Returns true only when an active network exists and reports it is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(PreviewOriginalPlusSelectedAudioActivity.this, AdCode.activity_name);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    public void updateProgressBar() {
        // Starts the updateSeekBar cycle; the runnable then reposts itself.
        mHandler.postDelayed(updateSeekBar, 100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioSelected) {
            if (resultCode == Activity.RESULT_OK) {
                // A new track restarts the preview: the video goes back to 0 and the external
                // player is reset and prepared with the new file, then started and set to loop.
                audioUri= data.getStringExtra("audioUri");
                try {
                    if(videoview!=null) {
                        videoview.seekTo(0);
                        videoview.start();
                        Play_pause.setBackgroundResource(R.drawable.pause);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(mediaPlayer!=null){
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(audioUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateProgressBar();
            }
            // Leaving the audio picker without a choice also closes this screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }
    public String getAudioPath() {

        File dir;
        // Below KitKat, the secondary storage named by the SECONDARY_STORAGE environment variable
        // is preferred. It falls back to primary external storage when that volume has under
        // 150,000,000 bytes free or the folder cannot be made. From KitKat onward primary external
        // storage is always used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String Apath = System.getenv("SECONDARY_STORAGE") + "/VideoToMP3/MixAudioToVideo";
                dir = new File(Apath);
                if( (new File(System.getenv("SECONDARY_STORAGE"))).getFreeSpace()<150000000 ){
                    String bpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/MixAudioToVideo";
                    dir = new File(bpath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                else if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        String bpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/MixAudioToVideo";
                        dir = new File(bpath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                }
            }
            else{
                String bpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/MixAudioToVideo";
                dir = new File(bpath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        else {
        String Apath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/MixAudioToVideo";
        dir = new File(Apath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        }
        // The millisecond timestamp makes each name distinct, for example "mixing" followed by the
        // current time and ".mp4".
        String mAudioPath =dir.getAbsolutePath()+ "/mixing" + System.currentTimeMillis() + ".mp4";

        return mAudioPath;
    }
    /**
     * Removes both the file and any MediaStore video row whose DATA column equals the same path,
     * so the gallery does not list a missing file.
     */
    public void deleteOutputFile(String existingFilePath){
        File existingFile = new File(existingFilePath);
        existingFile.delete();

        ContentResolver resolver = getContentResolver();
        String where = MediaStore.Video.Media.DATA + "=?";
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{existingFilePath});
    }
    private void saveVideo() {
        // Clears the progress file, asks the media scanner four times to index the output, then
        // closes the screen.
        freeFile();
        for (int i = 0; i < 4; i++) {
            scanMediaCard(audioOutputUri);
        }

        finish();
    }
    public void showProgress() {
        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        new Thread(new Runnable() {
            public void run() {
                while (true) {

                    // Keeps polling while no end marker has been read and the flag is still
                    // neither 1 nor 0; once Done has set it to 200, only readFile or the broadcast
                    // can end the loop.
                    if (!(flag_complete || settings.getSuccessFlagVideo() == 1 || settings.getSuccessFlagVideo() == 0)) {
                        Log.e("progressActivity", "progressshowActivity thread is running");
                        try {
                            // Reading also truncates the file, so each pass sees only lines the
                            // service wrote since the last pass.
                            readFile(AddExternalAudio.getAudioProgressTextPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        break;
                    }

                    // UI views may only be touched on the main thread, so the bar and label update
                    // is posted to handler instead of run here.
                    handler.post(new Runnable() {
                        public void run() {

                            // The value is cast down to a whole percent before it is shown on the
                            // bar.
                            progress = (int) progresscal();
                            progressBar.setProgress(progress);

                            mProgressStatus = progressBar.getProgress();
                            textViewProgress.setText(progressBar.getProgress() + " %");

                        }
                    });

                    try {
                        // Sleep for 100 milliseconds.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs on the main thread after the loop ends. Any flag other than 0 counts as
                    // success, so the output is scanned and opened in ActivityPlayer; in every
                    // case the progress file is cleared and the activity finishes.
                    progressHanler.post(new Runnable() {
                        public void run() {
                            if (settings.getSuccessFlagVideo() != 0) {

                                for (int i = 0; i < 4; i++) {
                                    scanMediaCard(audioOutputUri);
                                }
                                handler.removeCallbacksAndMessages(null);
                                progressHanler.removeCallbacksAndMessages(null);
                                Intent intent = new Intent(PreviewOriginalPlusSelectedAudioActivity.this, ActivityPlayer.class);
                                intent.putExtra("videofilename", audioOutputUri);
                                startActivity(intent);

                            }
                            freeFile();
                            finish();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }
    /**
     * Deletes depth-first, children before their folder, because a directory can only be deleted
     * once it is empty.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }
    /**
     * Truncates the progress file to zero length; a failure to open it is ignored.
     */
    public  void freeFile(){
        PrintWriter pw;
        try {
            pw = new PrintWriter(new File(AddExternalAudio.getAudioProgressTextPath()));
            pw.print("");
            pw.close();
        }catch (Exception e){

        }
    }
    private void scanMediaCard(String outputVideoFile) {
        try {
            // Asks the media scanner to index the file so it shows up in galleries; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{outputVideoFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public void readFile(String fileName)
    {
        try {
            String line="";
            String [] fileData={""};
            File file = new File(fileName);
            // Only the last line containing out_time_ms is kept, split at "=" so that index 1
            // holds its value.
            Scanner sc = new Scanner(file);
            while (sc.hasNextLine()) {
                line = sc.nextLine();

                Log.d("string ==",line);

                if(line.contains("out_time_ms"))
                {
                    fileData = line.split("=");
                }


            }
            sc.close();
            // If no out_time_ms line was found, fileData has a single element, so this throws and
            // the catch leaves substring and flag_complete as they were.
            substring= fileData[1];
            Progressing(substring);
            // Emptying the file after each read means the next read only sees new output lines.
            freeFile();
            // line still holds the file's last line here, so the end marker is only noticed when
            // it is the final line read.
            if(line.contains("progress=end"))
            {
                flag_complete=true;
            }

        }
        catch(Exception e){

        }

    }
    /**
     * Returns the stored substring and ignores its argument.
     */
    public String Progressing(String val)
    {
        return substring;
    }
    public double progresscal() {
        double calprogress=0;
        try {
                String match=Progressing("return");
                if (totalTime == 0) return 0;
                double dd=Double.parseDouble(match);
                // Multiplies by 100 and divides by 1000 against a length in milliseconds. For
                // example, an out_time_ms of 15,000,000 with totalTime 30000 gives 15,000,000 /
                // 30000 = 500, times 100 = 50,000, divided by 1000 = 50 percent. Text that does
                // not parse returns 0.
                calprogress=(((dd / totalTime)*100)/1000);
        }catch (Exception e){

        }
        return calprogress;
    }
    /**
     * Receives the mixing service's result broadcast, which is registered when Done is pressed. It
     * writes the shared success flag that ends the polling loop in showProgress.
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        /**
         * Counts handled broadcasts so that only the first one acts and any later ones are
         * ignored.
         */
        public int only_once=0;

        public FFMPEGBroadcast() {
            only_once=0;
        }

        Settings settings;

        @Override
        public void onReceive(Context context, Intent intent) {
            settings = Settings.getSettings(context);
            if(only_once==0)
            {
                only_once++;

                // A status extra other than "success" is treated as failure.
                if(intent.getStringExtra("status").equals("success"))
                {
                    try {
                        if (PreviewOriginalPlusSelectedAudioActivity.this.progressDialog!=null) {
                            PreviewOriginalPlusSelectedAudioActivity.this.progressDialog.dismiss();
                        }
                        settings.SetSuccessFlagVideo(1);
                        saveVideo();

                    }catch (Exception e){

                    }
                }
                else
                {
                    // On failure the partial output and its MediaStore row are removed, the path
                    // is cleared and the flag is set to 0, which makes the polling thread exit
                    // without opening the player.
                    PreviewOriginalPlusSelectedAudioActivity.this.deleteOutputFile(audioOutputUri);

                    audioOutputUri="";

                    settings.SetSuccessFlagVideo(0);
                    PreviewOriginalPlusSelectedAudioActivity.this.progressDialog.dismiss();
                    Toast.makeText(context,"There appears to be some issue with this file.\n Please try with another File.",Toast.LENGTH_LONG).show();
                    finish();

                }
            }

        }
    }
}
