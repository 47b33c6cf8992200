/*
 * Trims a span from an audio file, repeats the trimmed clip until it covers a video's duration,
 * and writes the joined audio to a path the caller gives, all inside a started service.
 * onStartCommand reads the intent extras and turns the millisecond start and end into hh:mm:ss. On
 * a background thread it runs an ffmpeg stream-copy trim into a temp file; if that file fails a
 * silent MediaPlayer probe, the whole source file is copied there instead. mergeAudiofile then
 * compares durations and fills a concat list file, and concatAudioList joins the list on another
 * thread. sendBroadcast reports "success" or "fail", stops the service and kills the process whose
 * id was found at start.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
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
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CutSongForPreview extends Service{

    public CutSongForPreview() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Pid of the running service whose process name contains "cutAudio", found in onStartCommand;
     * it stays 0 when nothing matches, and sendBroadcast passes it to killProcess either way.
     */
    private int processid;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * After onStartCommand, startTime holds the trim offset and endTime holds the trim length, not
     * its end, both as hh:mm:ss.
     */
    String startTime,endTime;
    /**
     * extension is the text after the last dot of audioUri; getAudioPath reuses it so the temp
     * file keeps the source's suffix, which the codec-copying trim relies on.
     */
    String audioUri,extension;
    Context context;
    /**
     * Destination of the final concat, taken from the "outputPath" extra and sent back in the
     * success broadcast.
     */
    public String outputpath;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context=this;
        // Up to 1000 running services are scanned; if several process names contain "cutAudio",
        // the last one wins.
        ActivityManager manager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(1000);
        for(int i = 0 ; i < runningServiceInfos.size() ; i++)
        {
            if (runningServiceInfos.get(i).process.contains("cutAudio"))
            {
                processid = runningServiceInfos.get(i).pid;
            }
        }

        // The extras are strings; startTime and endTime must parse as millisecond longs, or
        // Long.parseLong throws here on the main thread.
        final String videoUri=intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");

        long sttime = Long.parseLong(startTime);
        long endt = Long.parseLong(endTime);

        startTime = getTimeForTrackFormat(sttime);
        // Example: startTime "65000" and endTime "95000" give "-ss 00:01:05" and "-t 00:00:30",
        // because -t takes a duration.
        endTime = getTimeForTrackFormat(endt-sttime);

        Log.e("starttimeeeeeeeeeee",""+startTime);
        Log.e("starttimeeeeeeeeeee",""+endTime);

        // "/sdcard/a/song.mp3" yields "mp3"; with no dot, lastIndexOf is -1 and the whole trimmed
        // path is returned.
        extension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".")+1,audioUri.trim().length());
        outputpath=intent.getStringExtra("outputPath");
        // Computed before the thread starts, because getAudioPath needs extension to be set
        // already.
        final String localAudioUri = getAudioPath();
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                // -vn drops any video stream, -acodec copy keeps the source encoding, and -y
                // overwrites a temp file left by an earlier run.
                boolean status = NativeKit.getInstance().process(new String[]{"-i", audioUri, "-ss", startTime, "-t", endTime, "-vn", "-acodec", "copy", "-y", localAudioUri});

                if (status)
                {
                    // A silent start and stop acts as a playability probe; if setDataSource or
                    // start throws, control goes to the full-copy fallback.
                    MediaPlayer mediaplayer=new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(localAudioUri);
                        mediaplayer.setVolume(0, 0);
                        mediaplayer.start();
                        mediaplayer.stop();
                        mediaplayer.release();
                        mergeAudiofile(videoUri,localAudioUri,context);
                    } catch (Exception e){
                        mediaplayer.release();
                        // trimmed file is not playable, fall back to a full copy of the source audio
                        FileChannel src = null, dst = null;
                        try{
                        String sourcePath = audioUri;
                        // getAudioPath returns the same temp path as localAudioUri, so the full
                        // source overwrites the trimmed output.
                        String destinationPath = getAudioPath();
                        src = new FileInputStream(sourcePath).getChannel();
                        dst = new FileOutputStream(destinationPath).getChannel();
                        // Copies src.size() bytes, starting at position 0, in a single
                        // transferFrom call.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        mergeAudiofile(videoUri,destinationPath,context);
                        }catch (Exception e1){
                            try {
                                if (src != null) src.close();
                                if (dst != null) dst.close();
                            } catch (Exception e2) {
                            }
                            // If the copy also fails, the merge still runs on whatever file is at
                            // the temp path.
                            mergeAudiofile(videoUri,localAudioUri,context);
                        }
                    }

                }
                else
                {
                    // A failed trim ends the job with a "fail" broadcast, and no merge runs.
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast","fail",context);
                }

            }
        });
        th.start();
        return Service.START_NOT_STICKY;
    }


    /**
     * Both branches send the action with a "status" extra, and only "success" also carries
     * "outputpath". Either way the service then stops itself and calls killProcess on processid.
     */
    private void sendBroadcast(String action,String status, Context context){
        if (status.equals("success")) {
            Intent new_intent = new Intent();
            new_intent.setAction(action);
            new_intent.putExtra("status", status);
            new_intent.putExtra("outputpath", outputpath);
            context.sendBroadcast(new_intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }
        else {
            Intent new_intent = new Intent();
            new_intent.setAction(action);
            new_intent.putExtra("status", status);
            context.sendBroadcast(new_intent);
            stopSelf();
            android.os.Process.killProcess(processid);
        }

    }

    /**
     * concatListText collects concat-list lines and is written whole to the list file each time;
     * counter and totalTime also carry over between calls on this instance.
     */
    public String concatListText="";
    public String max;
    int counter=0;
    long totalTime;
    /**
     * Both durations are read in milliseconds and truncated to whole seconds, and a failed read
     * leaves 0. If the clip is shorter than the video, its path is appended until counter times
     * the clip seconds reaches the video seconds; otherwise it is listed once. Example: video 95 s
     * and clip 30 s make counter go through 1 to 4 (checks 0, 30, 60, 90 < 95), giving four lines
     * and 120 s of audio.
     */
    public void mergeAudiofile(String videouri, String audiouri, final Context context)
    {
        Log.e("trim service call yes","yes"+counter);

        long maxtime = 0;
        try {
            MediaMetadataRetriever mtr = new MediaMetadataRetriever();
            mtr.setDataSource(videouri);
            String timess = mtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            maxtime = Long.parseLong(timess);
            maxtime = maxtime/1000;
            mtr.release();
        }catch (Exception e){}

        Log.e("trim service call yes","max video time"+maxtime+"=="+ videouri);

        long checkaudio = 0;
        try {
            MediaMetadataRetriever mtr = new MediaMetadataRetriever();
            mtr.setDataSource(audiouri);
            String timess = mtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            checkaudio = Long.parseLong(timess);
            checkaudio = checkaudio / 1000;
            mtr.release();
        } catch (Exception e) {
        }

        Log.e("trim service call yes","max audio time time"+checkaudio+"=="+ audiouri);

        // A clip length of 0, from an unreadable file or a clip under one second, becomes 1 so the
        // loop below advances; with 0, counter times 0 would never reach maxtime.
        if (checkaudio == 0) {
            checkaudio = 1;
        }

        String audpath = audiouri;
        long lTotalTime = 0;
        try {
            MediaMetadataRetriever rtr = new MediaMetadataRetriever();
            rtr.setDataSource(audpath);
            // lTotalTime keeps the clip length in milliseconds and is added to totalTime once for
            // each repeat.
            lTotalTime = Long.parseLong(rtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            rtr.release();
        } catch (Exception e) {
        }

        // repeat the audio clip in the concat list until it covers the video length
        if (checkaudio < maxtime)
        {
            // counter is a field and is not reset here, so a later call on the same instance
            // continues from the earlier count.
            while ((counter * checkaudio) < maxtime) {
                counter++;
                Log.e("path call", "yes" + counter);

                concatListText = concatListText + "file '" + audpath + "'\n";

                totalTime = totalTime + lTotalTime;
                if (concatListText == null) {
                    Log.e("path==null", "yes");
                } else {
                    // Each pass rewrites the whole list file with the text collected so far.
                    write_data_in_file_audio_file(concatListText);

                }
            }
        }

        Log.d("after finishing while", "yes");

        if (checkaudio < maxtime) {
            try {
                // MediaScannerConnection scans asynchronously; the listeners are empty, and the
                // concat below does not wait for the scans.
                scanMediaCardClient(context, new File(getListFilePath()));
            } catch (Exception e) {

            }

            // Asks for a scan of the clip's path twice.
            for (int i = 0; i < 2; i++) {
                try {
                    scanMediaCard(audpath, context);

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            concatAudioList(context,totalTime);

        } else {

            // The clip already covers the video, so it gets a single list entry and totalTime
            // gains one clip length.
            try {
                MediaMetadataRetriever rtrs = new MediaMetadataRetriever();
                rtrs.setDataSource(audpath);
                totalTime = totalTime + Long.parseLong(rtrs.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                rtrs.release();
            } catch (Exception e) {

            }

            concatListText = concatListText + "file '" + audpath + "'\n";
            write_data_in_file_audio_file(concatListText);

            concatAudioList(context,totalTime);

        }

    }


    /**
     * Runs the concat on its own thread. -codec copy joins the entries without re-encoding; -safe 0
     * lets the concat demuxer take the list's absolute paths.
     */
    public void concatAudioList(final Context context, final long Totaltime){
        Thread tf=new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("merge audio fileeeeee","yes");
                Log.e("merge audio fileeeeee","yes"+outputpath);


                // Reads the list written by mergeAudiofile; -safe 0 admits its absolute paths, and
                // -y overwrites outputpath.
                boolean status = NativeKit.getInstance().process(new String[]{"-f","concat","-safe","0","-i",getListFilePath(),"-codec","copy","-y",outputpath});

                if(status){
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast","success",context);
                    try {
                        // Printing an empty string leaves the list file empty on disk; the
                        // concatListText field keeps its text.
                        PrintWriter writer = new PrintWriter(new File(getListFilePath()));
                        writer.print("");
                        writer.close();
                    } catch (Exception w) {

                    }
                }
                else
                {
                    sendBroadcast("com.elvania.ffmpeg.FFMPEGBroadcast","fail",context);
                }
            }
        });
        tf.start();
    }

    /**
     * Drops leftover milliseconds and does not wrap hours; for example, 3725400 ms is 1 h 2 min
     * 5.4 s and becomes "01:02:05".
     */
    public static String getTimeForTrackFormat(long millis) {
        String st = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return st;
    }

    /**
     * Lists the "Audiofile" folder under external storage; listFiles returns null if the folder is
     * missing or unreadable.
     */
    public static File[] getoutputpath() {
        File[] path = null;
        String file_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Audiofile";
        File dir = new File(file_path);

        path = dir.listFiles();
        return path;


    }


    /**
     * Overwrites the list file instead of appending. The FileOutputStream creates the file, so
     * createNewFile after it finds the file already there. getBytes uses the platform default
     * charset, and exceptions are swallowed.
     */
    public void write_data_in_file_audio_file(String text) {
        FileOutputStream fos = null;
        try {
            File file = new File(getListFilePath());
            fos = new FileOutputStream(file);
            file.createNewFile();
            byte[] bytearr = text.getBytes();
            fos.write(bytearr);
            fos.flush();
            return;
        } catch (final Exception ex) {
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Single source of the concat list location, shared by the writer, the scanner, the concat and
     * the truncation.
     */
    public String getListFilePath() {
        return getAudioTextFilePath();
    }

    private static void scanMediaCardClient(Context context, File f){
        try {
            MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
        }
    }

    private static void scanMediaCard(String outputVideoFile, Context context) {
        try {
            MediaScannerConnection.scanFile(context,new String[]{outputVideoFile},null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Before KitKat, the temp folder is under SECONDARY_STORAGE when that variable is set, has at
     * least 150000000 bytes free, and its folder exists or can be made. In every other case it is
     * under primary external storage. The mkdirs results are otherwise ignored, and the name is
     * "AdToV1." plus extension.
     */
    public String getAudioPath() {
        File dir = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String file_path = System.getenv("SECONDARY_STORAGE") + "/CyroVia/AddAudioToVideo/.temp";
                dir = new File(file_path);
                File files = new File(System.getenv("SECONDARY_STORAGE"));
                if ((files.getFreeSpace()) < 150000000) {
                    file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                    dir = new File(file_path);
                    if (dir.exists()) {

                    } else {
                        if (dir.mkdirs()) {

                        }
                    }
                } else {
                    if (dir.exists()) {

                    } else if (dir.mkdirs()) {
                    } else {
                        file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                        dir = new File(file_path);
                        if (dir.exists()) {

                        } else {

                            if (dir.mkdirs()) {

                            }

                        }
                    }
                }
            } else {
                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                dir = new File(file_path);
                if (dir.exists()) {

                } else {
                    if (dir.mkdirs()) {

                    }
                }
            }
        } else {
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
            dir = new File(file_path);
            if (dir.exists()) {

            } else {
                if (dir.mkdirs()) {

                }
            }
        }
        return dir.getAbsolutePath() + "/AdToV1." + extension;
    }

    /**
     * Uses the same folder choice as getAudioPath but is static and returns "textFile.txt", so the
     * concat list sits beside the temp audio.
     */
    public static String getAudioTextFilePath() {
        File dir = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String file_path = System.getenv("SECONDARY_STORAGE") + "/CyroVia/AddAudioToVideo/.temp";
                dir = new File(file_path);
                File files = new File(System.getenv("SECONDARY_STORAGE"));
                if ((files.getFreeSpace()) < 150000000) {
                    file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                    dir = new File(file_path);
                    if (dir.exists()) {

                    } else {
                        if (dir.mkdirs()) {

                        }
                    }
                } else {
                    if (dir.exists()) {

                    } else if (dir.mkdirs()) {
                    } else {
                        file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                        dir = new File(file_path);
                        if (dir.exists()) {

                        } else {

                            if (dir.mkdirs()) {

                            }

                        }
                    }
                }
            } else {
                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                dir = new File(file_path);
                if (dir.exists()) {

                } else {
                    if (dir.mkdirs()) {

                    }
                }
            }
        } else {
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
            dir = new File(file_path);
            if (dir.exists()) {

            } else {
                if (dir.mkdirs()) {

                }
            }

        }
        return dir.getAbsolutePath() + "/textFile.txt";
    }
}
