package com.cyrovia.videoconveter.audiocutter.videocutter.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.ProgressActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.ffmpeg.NativeKit;
import com.elvania.outputGallery.config.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the job that VideoTrimedActivity hands over: "mp3" takes the audio of the selected range,
 * "mute" silences the video (the range, or only a part of the whole video), and any other value
 * trims the range. One ffmpeg command runs on a worker thread and writes its progress to the
 * "inputPath" file that ProgressActivity reads. The result goes out as a broadcast with "success"
 * ("success" or "fail") and "outputpath", and the service then stops.
 */
public class VideoToMp3Service extends Service {
    private static final String ACTION = "com.cyrovia.videoconveter.audiocutter.videocutter.videoeditorvideotomp3";
    String CHANNEL_ID = "my_channel_01";
    NotificationManager notificationManager;
    Notification myNotification;
    String outputpath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tapping the notification opens the progress screen.
        Intent myIntent = new Intent(this, ProgressActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Creating Output...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.ic_launcher);
        // From Android O on, the notification needs a channel, and a service started with
        // startForegroundService must call startForeground soon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID);
        }
        myNotification = builder.build();
        startForeground(2001, myNotification);

        final String[] command = buildCommand(intent);
        Log.e("VideoToMp3Service", "ffmpeg " + Arrays.toString(command));
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean iscompleted = NativeKit.getInstance().process(command);
                sendBroadcast(iscompleted ? "success" : "fail");
            }
        });
        t.start();
        return START_NOT_STICKY;
    }

    /**
     * startTime and endTime are "HH:MM:SS", endTime holding the length of the range, except for
     * muteSelectedPartOnly, where they are the start and end of the silenced part in whole seconds.
     */
    String[] buildCommand(Intent intent) {
        String videoUri = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String isFrom = intent.getStringExtra("isFrom");
        String videoExt = videoUri.substring(videoUri.lastIndexOf(".") + 1);

        List<String> cmd = new ArrayList<>();
        cmd.add("-progress");
        cmd.add(intent.getStringExtra("inputPath"));
        if (isFrom.equalsIgnoreCase("mute") && intent.getBooleanExtra("muteSelectedPartOnly", false)) {
            // The whole video, its sound at volume 0 from startTime to endTime.
            outputpath = getOutputPath(config.fragmentMuteVideoOutput, "MuteVideo" + System.currentTimeMillis() + "." + videoExt);
            cmd.addAll(Arrays.asList("-i", videoUri, "-af", "volume=enable='between(t," + startTime + "," + endTime + ")':volume=0", "-c:v", "copy"));
        } else {
            cmd.addAll(Arrays.asList("-ss", startTime, "-t", endTime, "-i", videoUri));
            if (isFrom.equalsIgnoreCase("mp3")) {
                String audioformate = intent.getStringExtra("audioformate");
                String quality = intent.getStringExtra("quality");
                String filename = intent.getStringExtra("filename");
                // An empty file name falls back to the name the dialog suggests.
                if (filename == null || filename.trim().equals("")) {
                    filename = "CyroVia" + System.currentTimeMillis();
                }
                cmd.add("-vn");
                if (audioformate.equals("mp3")) {
                    // "4_VBR" gives -q:a 4, "128k_CBR" gives -b:a 128k.
                    String[] q = quality.split("_");
                    cmd.addAll(Arrays.asList("-acodec", "libmp3lame", q[1].equals("CBR") ? "-b:a" : "-q:a", q[0]));
                    outputpath = getOutputPath(config.fragmentAudioOutput, filename + ".mp3");
                } else {
                    // " Copy  (m4a)": the audio stream as it is, into a file of the extension in
                    // the brackets.
                    String ext = audioformate.substring(audioformate.indexOf("(") + 1, audioformate.indexOf(")")).trim();
                    cmd.addAll(Arrays.asList("-acodec", "copy"));
                    outputpath = getOutputPath(config.fragmentAudioOutput, filename + "." + ext);
                }
                cmd.addAll(Arrays.asList("-metadata", "title=" + intent.getStringExtra("title"),
                        "-metadata", "artist=" + intent.getStringExtra("artist"),
                        "-metadata", "album=" + intent.getStringExtra("albume")));
            } else if (isFrom.equalsIgnoreCase("mute")) {
                outputpath = getOutputPath(config.fragmentMuteVideoOutput, "MuteVideo" + System.currentTimeMillis() + "." + videoExt);
                cmd.addAll(Arrays.asList("-an", "-c:v", "copy"));
            } else {
                outputpath = getOutputPath(config.fragmentTrimVideoOutput, "TrimVideo" + System.currentTimeMillis() + "." + videoExt);
                cmd.addAll(Arrays.asList("-c", "copy"));
            }
        }
        cmd.add("-y");
        cmd.add(outputpath);
        return cmd.toArray(new String[cmd.size()]);
    }

    /**
     * A file in the given folder (e.g. config.fragmentAudioOutput) under external storage. The
     * folder is made if it is missing.
     */
    private static String getOutputPath(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + name;
    }

    private void sendBroadcast(String status) {
        Intent new_intent = new Intent();
        new_intent.setAction(ACTION);
        new_intent.putExtra("success", status);
        new_intent.putExtra("outputpath", outputpath);
        sendBroadcast(new_intent);
        stopSelf();
    }
}
