/*
 * Shows the progress of a running media conversion and, once it ends, offers buttons to play the
 * result or open the output gallery. onCreate registers a broadcast receiver and starts a
 * background thread. That thread repeatedly reads a shared progress text file, keeps the latest
 * out_time_ms value in substring, then empties the file, while the UI thread turns that value into
 * a percentage against the totalTime extra. Polling stops when the file reports progress=end or
 * when the receiver's static flagComplete is set; the output is then media-scanned and the result
 * layout replaces the progress views. Until then, back and toolbar navigation ask for
 * confirmation, and confirming stops the conversion service and kills its process.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.MyAds.AdCode;
import com.elvania.MyAds.StaticFlagsForAds;
import com.elvania.outputGallery.ActivityOutput;
import com.elvania.outputGallery.ActivityPlayer;
import com.cyrovia.videoconveter.audiocutter.videocutter.FFmpegBrocastReceiver;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Service.VideoToMp3Service;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

public class ProgressActivity extends AppCompatActivity {

    public ProgressBar progBar;
    private Handler progressHanler = new Handler();
    /**
     * Last out_time_ms value read from the progress file, kept as text; set to "00" in onCreate
     * and overwritten by the polling thread.
     */
    public String substring;
    public boolean inappandratingcounter = true;
    private Toolbar toolbar;
    private Handler mHandler = new Handler();
    /**
     * Mirrors the bar's value after each accepted UI update, and is reset to 0 when the user
     * confirms a cancel.
     */
    public int mProgressStatus = 0;
    private TextView text;
    private RelativeLayout progreess_parent;
    LinearLayout btn_play, btn_studio;
    private LinearLayout adView, nativeAdContainer;
    FFmpegBrocastReceiver fFmpegBrocastReceiver;
    public static boolean flag = false;
    /**
     * flag_complete is set by readFile on progress=end or by a confirmed cancel; backpressafter
     * becomes true once the job has ended, so back and toolbar navigation close without the
     * dialog.
     */
    boolean flag_complete, backpressafter;
    int progressPercent = 0;
    /**
     * Holds the current instance, assigned in onCreate.
     */
    public static ProgressActivity context;
    /**
     * Duration passed in the launching intent's totalTime extra; it is parsed as a long on every
     * percentage calculation.
     */
    String totalTime = "";
    private LinearLayout play_studio_layout;
    public static boolean buttonshowonoff = false;

    private void setSupportedToolBar() {

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Progress");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before completion the confirmation dialog decides whether to cancel; afterwards
                // navigation simply closes the screen.
                if (backpressafter)
                    finish();
                else
                    exitDialog();
            }
        });
    }

    /**
     * Deletes the file and removes any MediaStore audio row whose DATA column equals this exact
     * path; the row is removed whether or not the file delete succeeded.
     */
    public void deleteOutputFile(@NonNull String existingFilePath) {
        File fileToDelete = new File(existingFilePath);
        fileToDelete.delete();
        final ContentResolver resolver = getContentResolver();
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{existingFilePath});

    }

    /**
     * Only the Yes button cancels the conversion; No just closes the dialog and polling carries
     * on.
     */
    public void exitDialog() {
        AlertDialog.Builder ad_delete = new AlertDialog.Builder(this);
        ad_delete.setTitle("Confirm");
        ad_delete.setMessage("Are you sure you want to cancel current operation?");
        ad_delete.setCancelable(true);
        ad_delete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Truncates the progress file so no further progress values are read from it.
                    freeFile();
                    int pid = 0;
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                    // Looks for a running service whose process name contains "videotomp3service3"
                    // among up to 1000 entries. Only a process found there is killed.
                    List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);
                    for (int i = 0; i < procInfos.size(); i++) {
                        if (procInfos.get(i).process.contains("videotomp3service3")) {
                            pid = procInfos.get(i).pid;
                        }
                    }
                    // pid stays 0 when no matching service was listed, so nothing is killed then;
                    // stopService still runs either way.
                    if (pid != 0)
                        android.os.Process.killProcess(pid);
                    stopService(new Intent(ProgressActivity.this, VideoToMp3Service.class));
                    // Drops progress updates the polling thread has queued but the UI has not yet
                    // run.
                    mHandler.removeCallbacksAndMessages(null);
                    // Both completion flags are set so the polling loop in pollProgress exits.
                    flag_complete = true;
                    FFmpegBrocastReceiver.flagComplete = true;
                    mProgressStatus = 0;
                    finish();

                } catch (Exception e) {

                }
                // finish and cancel also run when a step above threw, since the catch swallows the
                // exception.
                finish();
                dialog.cancel();
            }

        });

        ad_delete.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }

        });

        AlertDialog alert = ad_delete.create();
        alert.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_progress_show);
        setSupportedToolBar();

        context = this;
        // Gives progresscal a numeric value before the first progress line has been read.
        substring = "00";
        flag_complete = false;
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        progreess_parent = (RelativeLayout) findViewById(R.id.progreess_parent);
        btn_play = (LinearLayout) findViewById(R.id.playBtn);
        btn_studio = (LinearLayout) findViewById(R.id.ListBtn);
        if (!AdCode.toBoolean(AdCode.getPreferencesCustom(ProgressActivity.this, StaticFlagsForAds.purchaseFlag, "InApp"))) {
            if (isOnline()) {
                if (AdCode.toBoolean(AdCode.getPreferencesCustom(ProgressActivity.this, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"))) {

                } else {

                }
            }
        }

        fFmpegBrocastReceiver = new FFmpegBrocastReceiver();
        // Null when the extra is absent; progresscal then fails to parse it and reports 0.
        totalTime = getIntent().getStringExtra("totalTime");
        // The receiver only sees broadcasts with this action; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.cyrovia.videoconveter.audiocutter.videocutter.videoeditorvideotomp3");
        registerReceiver(fFmpegBrocastReceiver, filter);
        AdCode.ShowingAd(ProgressActivity.this, 106, false, "Progress_Activity");
        // Navigation keeps asking for confirmation until the result screen is shown.
        backpressafter = false;
        play_studio_layout = (LinearLayout) findViewById(R.id.allviews);

        // Polling starts only after totalTime, the views and the receiver are set up, because the
        // thread's UI callbacks use them.
        pollProgress();
    }

    /**
     * The loop runs on a new thread; its UI work is posted to handlers created on the main thread
     * when the activity was constructed.
     */
    public void pollProgress() {

        if (mHandler != null) {

        }
        // Polls the FFmpeg progress file until the conversion is reported complete
        final Thread t = new Thread(new Runnable() {
            public void run() {
                // If FFmpegBrocastReceiver.flagComplete is already true when the thread starts,
                // the loop body never runs and the completion step follows at once.
                while ((!flag_complete) && (!FFmpegBrocastReceiver.flagComplete)) {
                    try {
                        // Each pass reads the newest progress lines and then empties the file, so
                        // the next pass sees only lines written since.
                        readFile(getVideoTextFilePath());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Example: with totalTime "10000" and substring "5000000", progresscal
                            // gives 5000000 / 10000 * 100 / 1000 = 50, shown as 50%.
                            progressPercent = (int) progresscal();
                            // Values above 99 are skipped, so polling never shows 100; the end of
                            // the job is shown by swapping layouts instead.
                            if (progBar.getProgress() <= 99 && progressPercent <= 99) {
                                progBar.setProgress(progressPercent);
                                mProgressStatus = progBar.getProgress();
                                text.setText(progBar.getProgress() + "%");
                            }
                        }
                    });
                    try {
                        // A 100 ms pause between passes, giving about ten file reads and UI posts
                        // per second.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs once after the loop, on the main thread: clears the file, asks the
                    // media scanner to index the output path, then swaps the progress view for the
                    // play and studio buttons.
                    progressHanler.post(new Runnable() {

                        @Override
                        public void run() {
                            freeFile();
                            scanMediaCard(FFmpegBrocastReceiver.output_path);
                            progreess_parent.setVisibility(View.GONE);
                            play_studio_layout.setVisibility(View.VISIBLE);
                            backpressafter = true;
                        }
                    });
                } catch (Exception ex) {
                }
                // Also set on the worker thread, so back navigation may close without asking
                // slightly before the posted layout swap has run.
                backpressafter = true;
            }
        });
        t.start();
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete fails on a
     * directory that is not empty.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Truncates the progress file to zero length, creating it if absent, by opening a PrintWriter
     * and writing nothing; any I/O failure is ignored.
     */
    public void freeFile() {
        try {
            PrintWriter filecreate = new PrintWriter(new File(getVideoTextFilePath()));
            filecreate.print("");
            filecreate.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Asks the media scanner to index one path so the output shows up in media apps; the
     * completion callback does nothing.
     */
    private void scanMediaCard(String outputVideoFile) {
        try {
            MediaScannerConnection.scanFile(ProgressActivity.this, new String[]{outputVideoFile},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Returns the output directory's entries, or null from File.listFiles when the path is not a
     * readable directory. Before KitKat, secondary storage is used if it is set and has more than
     * 10 bytes free.
     */
    public static File[] scanvideo() {
        String file_path;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null && new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 10L) {
                file_path = System.getenv("SECONDARY_STORAGE")
                        + "/CyroVia";
            } else {
                file_path = (Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/CyroVia");

            }
        } else {
            file_path = (Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/CyroVia");
        }
        File dir = new File(file_path);
        return dir.listFiles();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar: confirm before completion, plain back afterwards.
        if (backpressafter)
            super.onBackPressed();
        else {
            exitDialog();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onDestroy() {
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is swallowed so destruction continues.
            unregisterReceiver(fFmpegBrocastReceiver);
        }catch (Exception ex){

        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(ProgressActivity.this, AdCode.activity_name);

    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Scans every line and keeps the split of the last one containing out_time_ms, so only the
     * newest position counts; tempString ends as the file's final line, which is what the
     * progress=end check examines.
     */
    public void readFile(String fileName) {
        try {
            String tempString = "";
            String[] fileData = {""};
            File yourFile = new File(fileName);
            Scanner in = new Scanner(yourFile);

            while (in.hasNextLine()) {
                tempString = in.nextLine();
                if (tempString.contains("out_time_ms")) {
                    fileData = tempString.split("=");
                }
            }
            in.close();
            // With no out_time_ms line, fileData has one element, so index 1 throws and the catch
            // skips the truncation and end check, leaving substring unchanged.
            substring = fileData[1];
            Progressing(substring);
            freeFile();
            if (tempString.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Ignores its argument and returns whatever substring currently holds.
     */
    public String Progressing(String val) {
        return substring;
    }

    public double progresscal() {
        double progress = 0;
        try {
            String currentDuration = Progressing("return");
            // A null or non-numeric totalTime throws here and the method returns 0.
            long duration = Long.parseLong(totalTime);
            // Dividing by duration, then multiplying by 100 and dividing by 1000, yields a
            // percentage when the progress value counts in units 1000 times finer than totalTime;
            // for example 2500000 against 10000 gives 25.0.
            progress = (Double.parseDouble(currentDuration) / duration) * 100 / 1000;
        } catch (Exception ex) {
        }
        return progress;
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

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
     * This always returns a path under a CyroVia directory and creates that directory if
     * missing. Only below API 19 can the directory be on SECONDARY_STORAGE.
     */
    public static String getVideoTextFilePath() {
        File dir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String file_path = System.getenv("SECONDARY_STORAGE")
                        + "/CyroVia";
                dir = new File(file_path);
                // Secondary storage is kept only with at least 150000000 bytes free; otherwise the
                // primary external directory is used.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000L) {
                    file_path = (Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/CyroVia");
                    dir = new File(file_path);
                    if (!dir.exists())
                        dir.mkdirs();

                } else if (!dir.exists()) {
                    // If the secondary directory cannot be created, falls back to the primary
                    // external directory.
                    if (!dir.mkdirs()) {
                        file_path = (Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + "/CyroVia");
                        dir = new File(file_path);
                        if (!dir.exists())
                            dir.mkdirs();
                    }
                }

            } else {
                String file_path = (Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/CyroVia");
                dir = new File(file_path);
                if (!dir.exists())
                    dir.mkdirs();
            }
        } else {
            String file_path = (Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/CyroVia");
            dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();
        }
        // Every branch ends with the same file name in the chosen directory; this is the file the
        // polling thread reads and freeFile empties.
        String outputVideoFile = dir.getAbsolutePath() + "/CyroVia.txt";

        return outputVideoFile;

    }

    public void playOutputSongAndVideo(View view) {
        // For an mp3 operation, hands the output to any app that can view audio; otherwise opens
        // the in-app player with the path in the videofilename extra.
        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(FFmpegBrocastReceiver.output_path);
            Uri videoUri = null;
            // Above API 23 a FileProvider content URI is used, since from API 24 passing a file
            // URI to another app throws FileUriExposedException.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                videoUri = FileProvider.getUriForFile(ProgressActivity.this, "com.cyrovia.videoconveter.audiocutter.videocutter.provider", file);
            } else videoUri = Uri.fromFile(file);
            // Lets the receiving app read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(videoUri, "audio/*");
            startActivity(intent);
        } else {
            Intent i = new Intent(this, ActivityPlayer.class);
            i.putExtra("videofilename", FFmpegBrocastReceiver.output_path);
            startActivity(i);
        }
    }

    public void openMyStudio(View view) {
        // Opens the output gallery screen with no extras.
        Intent i = new Intent(this, ActivityOutput.class);
        startActivity(i);
    }

    public void onRateUs(View view) {
        // Tries the store app's market URI first and falls back to the web page when no activity
        // can handle it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyrovia.videoconveter.audiocutter.videocutter")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyrovia.videoconveter.audiocutter.videocutter")));
        }
    }

    public void onFeedBack(View view) {
        // Opens a chooser of apps that handle mailto URIs, with the subject prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Video to MP3 Feedback");
        startActivity(Intent.createChooser(intent, "Send Feedback:"));
    }
}
