/*
 * Runs an audio-into-video job in a foreground Android service and reports the result by
 * broadcast. onStartCommand reads the job from the Intent extras into static fields, checks
 * whether the source video has an audio track, and then calls addAudio. addAudio picks an ffmpeg
 * argument list from three things: audio present or not, the output extension, and the mode flag.
 * It then runs that list through NativeKit.process on a new thread. When the job ends, the thread
 * calls sendBroadcast, which posts the status and then stops the service and kills the recorded
 * process. The worker threads read the static fields when they run, not when they are created, so
 * fields set by a later start request can change a job that has not begun yet.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PreviewAddSelectedAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PreviewOriginalPlusSelectedAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.util.List;

/**
 * Started-only service; onBind returns null. Job parameters live in static fields rather than
 * instance fields, so every instance and worker thread in the process shares them.
 */
public class AddExternalAudio extends Service {
    private static final int MY_NOTIFICATION_ID = 1;
    MediaPlayer mp;
    public static long videomax, audiomax;
    /**
     * onStartCommand fills these job parameters from the Intent, and the worker threads read them.
     * The numeric ones start as "0", and a value set by an earlier start request stays in place
     * when the current mode does not overwrite it.
     */
    public static String extension = "", audext, audioString = "", outputpath, path, addedAudioVolume = "0", originalAudioVolume = "0", starttime = "0", endtime = "0", counters;
    public static int counter = 1;
    /**
     * Holds the METADATA_KEY_HAS_AUDIO result: null means the video has no audio track; "" means
     * the metadata read threw an exception.
     */
    public static String flag_check_video_mute_or_not;
    /**
     * Mode string, compared without regard to case: "multiple", "segments" or "single". It picks
     * both the activity opened from the notification and the ffmpeg command.
     */
    static String flag;
    NotificationManager notificationManager;
    Notification myNotification;
    /**
     * Process id taken from the running-services list in onStartCommand; sendBroadcast passes it
     * to killProcess after the job ends.
     */
    private int processid;
    /**
     * Channel id given both to the NotificationChannel and to the builder on Android O and later;
     * the two must match for the notification to appear.
     */
    String CHANNEL_ID="my_channel_01";
    /**
     * Progress file path, set once per addAudio call before any worker thread starts, and passed
     * to ffmpeg after "-progress".
     */
    private static  String Progpath;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handles one job request: builds the foreground notification, records the process id, probes
     * the video for audio, copies the extras into static fields, and hands off to addAudio, which
     * returns as soon as its worker thread has started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CHANNEL_ID="my_channel_01";
        // The "flag" extra must be present, because calling equalsIgnoreCase on a missing extra
        // throws a NullPointerException.
        flag = intent.getStringExtra("flag");
        Intent myIntent;
        // Tapping the notification opens the mixing preview for "multiple" and the plain preview
        // for any other flag.
        if (flag.equalsIgnoreCase("multiple")) {
            myIntent = new Intent(this, PreviewOriginalPlusSelectedAudioActivity.class);

        } else {
            myIntent = new Intent(this, PreviewAddSelectedAudioActivity.class);

        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a service
        // context, not from an activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
        // From Android O a notification needs a registered channel, so this branch creates one
        // with high importance before building. The older branch skips setChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(mChannel);
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Creating Output...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)

                    .build();
            // Promotes the service to the foreground under notification id 2000, so the system
            // keeps it running while ffmpeg works.
            startForeground(2000, myNotification);
        }else {
            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Creating Output...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher)

                    .build();
            startForeground(2000, myNotification);
        }
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Scans up to 1000 running services. If more than one has a process name containing
        // "addAudio", the pid of the last match is kept.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("addAudio")) {
                this.processid = services.get(i).pid;
            }
        }
        String videouri = intent.getStringExtra("videoUri");
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws for a path it cannot open. The catch below then sets the
                // flag to "", and the finally still releases the retriever.
                retriever.setDataSource(videouri);
                flag_check_video_mute_or_not = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            // "" is not null, so a failed probe sends the job down the audio-present branch of
            // addAudio.
            flag_check_video_mute_or_not = "";
        }
        String audiouri = intent.getStringExtra("audioUri");
        // The output path is read from the extra key "ouputPath" exactly as spelled here; the
        // sender must use the same key.
        outputpath = intent.getStringExtra("ouputPath");
        extension = intent.getStringExtra("extension");
        // Only "multiple" refreshes the volume and only "segments" refreshes the times. Other
        // modes leave the static values from any earlier request.
        if (flag.equalsIgnoreCase("multiple")) {
            addedAudioVolume = intent.getStringExtra("value");
        } else if (flag.equalsIgnoreCase("segments")) {
            starttime = intent.getStringExtra("mintime");
            endtime = intent.getStringExtra("maxvalue");
        }

        // START_NOT_STICKY: if the system kills the service, it is not restarted with a null
        // Intent.
        addAudio(videouri, audiouri, this);
        return START_NOT_STICKY;
    }

    /**
     * Chooses one ffmpeg argument list and starts a single worker thread to run it, which
     * broadcasts "success" or "fail". For a video without audio, the flag is ignored and the added
     * track simply becomes the audio. For a video with audio, "single" replaces the track,
     * "multiple" mixes the two tracks and "segments" splices the added audio into a time range.
     * With any other flag in that branch, no thread starts and no broadcast is sent.
     */
    public void addAudio(final String path, final String audiouri, final Context context) {
        // Computed here, on the calling thread, so the path is ready before any worker reads it.
        Progpath=getAudioProgressTextPath();
        // A null HAS_AUDIO result means the video has no audio track.
        if (flag_check_video_mute_or_not == null) {//If We Have Mute Video
            if (extension.equals("mp4")) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String output_path = outputpath;
                        NativeKit nativeKit = NativeKit.getInstance();
                        // Takes the first video stream of the video and the first audio stream of
                        // the added file, and copies the video without re-encoding. -shortest
                        // stops at the end of the shorter stream, and -y overwrites an existing
                        // output file.
                        boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", output_path});
                        if (iscompleted) {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                        } else {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                        }
                    }
                });
                thread.start();
            } else {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String output_path = outputpath;
                        NativeKit nativeKit = NativeKit.getInstance();
                        // For containers other than mp4 the video is re-encoded at -qscale:v 5 and
                        // the audio at 32k, instead of being copied.
                        boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", output_path});
                        if (iscompleted) {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                        } else {
                            sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                        }
                    }
                });
                thread.start();
            }

        } else {
            if (!extension.equals("mp4")) {
                if (flag.equalsIgnoreCase("single")) {
                    if (extension.equals("3gp")) {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                // Same streams and settings as the generic branch below, just
                                // written with -q:v instead of -qscale:v.
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    }
                } else if (flag.equalsIgnoreCase("multiple")) {
                    // The two volumes add up to 1. For example, "0.25" gives originalAudioVolume
                    // "0.75". A value that is not a number throws NumberFormatException here,
                    // before any thread starts.
                    float x = Float.parseFloat(addedAudioVolume);
                    originalAudioVolume = (1.0 - x) + "";
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            String output_path = outputpath;
                            NativeKit nativeKit = NativeKit.getInstance();
                            // The added audio is input 0 and the video is input 1, so the video is
                            // mapped with 1:v. Both audio streams are converted to 44100 Hz stereo
                            // float and scaled. amerge joins them into four channels, and pan sums
                            // c0+c2 into the left channel and c1+c3 into the right.
                            boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", audiouri, "-i", path, "-strict", "experimental", "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + addedAudioVolume + "[a1];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + originalAudioVolume + "[a2];[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]", "-map", "1:v", "-map", "[out]", "-ac", "2", "-q:v", "5", "-shortest", "-y", output_path});
                            if (iscompleted) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    });
                    thread.start();
                } else if (flag.equalsIgnoreCase("segments")) {
                    // Both times must be whole-number strings; Long.parseLong throws on something
                    // like "1.5". For example, start "10" and end "25" give z = "15".
                    long x = Long.parseLong(starttime);
                    long y = Long.parseLong(endtime);
                    final String z = (y - x) + "";
                    if (!extension.equals("mp4")) {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                // With start 10 and end 25, the output audio is the original up to
                                // 10 s, then the first 15 s of the added file, then the original
                                // from 25 s on. asetpts restarts each piece at zero so concat can
                                // join them.
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];[1:a]atrim=0:" + z + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];[1:a]atrim=0:" + z + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    }
                }
            } else {
                // For mp4 output, the video stream is copied (-c:v copy) rather than re-encoded.
                if (flag.equalsIgnoreCase("single")) {
                    if (extension.equals("3gp")) {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                // The added file's first audio stream replaces the original track
                                // while the video is copied as is.
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-q:v", "5", "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    }
                } else if (flag.equalsIgnoreCase("multiple")) {
                    float x = Float.parseFloat(addedAudioVolume);
                    originalAudioVolume = (1.0 - x) + "";
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            String output_path = outputpath;
                            NativeKit nativeKit = NativeKit.getInstance();
                            // Same mix as the non-mp4 branch, but the video is copied instead of
                            // re-encoded, so -q:v has no effect on it.
                            boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", audiouri, "-i", path, "-q:v", "5", "-strict", "experimental", "-filter_complex", "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + addedAudioVolume + "[a1];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + originalAudioVolume + "[a2];[a1][a2]amerge,pan=stereo|c0<c0+c2|c1<c1+c3[out]", "-map", "1:v", "-map", "[out]", "-ac", "2", "-c:v", "copy", "-shortest", "-y", output_path});
                            if (iscompleted) {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                            } else {
                                sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                            }
                        }
                    });
                    thread.start();
                } else if (flag.equalsIgnoreCase("segments")) {
                    long x = Long.parseLong(starttime);
                    long y = Long.parseLong(endtime);
                    final String z = (y - x) + "";
                    if (!extension.equals("mp4")) {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];[1:a]atrim=0:" + z + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-b:a", "32k", "-q:v", "5", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                String output_path = outputpath;
                                NativeKit nativeKit = NativeKit.getInstance();
                                // Same splice as above, but the video is copied and the audio is
                                // not capped at 32k.
                                boolean iscompleted = nativeKit.process(new String[]{"-progress",Progpath,"-i", path, "-i", audiouri, "-strict", "experimental", "-filter_complex", "[0:a]atrim=end=" + starttime + ",asetpts=PTS-STARTPTS[aud1];[1:a]atrim=0:" + z + ",asetpts=PTS-STARTPTS[aud2];[0:a]atrim=start=" + endtime + ",asetpts=PTS-STARTPTS[aud3];[aud1][aud2][aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-c:v", "copy", "-q:v", "5", "-shortest", "-y", output_path});
                                if (iscompleted) {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "success", context);
                                } else {
                                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast", "fail", context);
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }
        }
    }


    /**
     * Runs on the worker thread. It broadcasts the action with a "status" extra, adding
     * "outputpath" only on success. It then stops the service and kills the process whose pid was
     * recorded in onStartCommand, so no code after this call in that process should be relied on.
     */
    private void sendBroadcast(String action, String status, Context context) {
        if (status.equals("success")) {
            Intent new_intent = new Intent();
            new_intent.setAction(action);
            new_intent.putExtra("status", status);
            new_intent.putExtra("outputpath", outputpath);
            context.sendBroadcast(new_intent);
            // stopSelf runs first so the service is marked stopped before its process is killed.
            stopSelf();
            android.os.Process.killProcess(processid);
        } else {
            Intent new_intent = new Intent();
            new_intent.setAction(action);
            new_intent.putExtra("status", status);
            context.sendBroadcast(new_intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
    }


    /**
     * Asks the media scanner to index one file; the completion callback and any exception are both
     * ignored.
     */
    private static void scanMediaCardClient(Context context, File f) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Before KitKat, the progress file goes under SECONDARY_STORAGE when that storage has at least
     * 150,000,000 bytes free and the folder can be created. Otherwise it falls back to primary
     * external storage. When SECONDARY_STORAGE is unset, the folder is "/AddAudioToVideo/.temp",
     * without the "CyroVia" parent. The path is returned even if mkdirs fails.
     */
    public static String getAudioProgressTextPath() {
        File file;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                file = new File(System.getenv("SECONDARY_STORAGE") + "/CyroVia/AddAudioToVideo/.temp");
                // Free space is checked on the SECONDARY_STORAGE root, not on the folder; below
                // the limit, primary storage is used without trying the secondary path.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000L) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    if (!file.exists()) {
                        // Secondary storage is only abandoned if mkdirs fails, and the fallback
                        // folder's mkdirs result is not checked.
                        if (!file.mkdirs()) {
                            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                    }
                }
            } else {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/.temp");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } else {
            // From KitKat on, the environment variable is not consulted at all.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // The same "progress.txt" name is used for every job, so concurrent jobs write to one
        // file.
        return file.getAbsolutePath() + "/progress.txt";
    }




    /**
     * Returning null means clients cannot bind; the service is only driven through startService
     * Intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
