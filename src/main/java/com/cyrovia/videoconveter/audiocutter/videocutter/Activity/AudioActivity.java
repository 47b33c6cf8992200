/*
 * Lists the device's music from MediaStore in a searchable list, cuts a chosen song into a preview
 * file through the CutSongForPreview service, and hands the result back to the calling screen.
 * onCreate loads the songs through getList and getSongsFromCursor into a SongsListAdapter, whose
 * media player this activity pauses and releases. setSelectedURI registers an FFMPEGBroadcast
 * receiver, empties the service's text file, picks the output path and starts the service. The
 * receiver's onReceive then either returns the path with RESULT_OK through returnAudioResult, or
 * deletes the output and finishes.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvania.MyAds.AdCode;
import com.elvania.MyVideoInputGallery.SongsListAdapter;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.ffmpeg.Settings;
import com.cyrovia.videoconveter.audiocutter.videocutter.MediaControl;
import com.cyrovia.videoconveter.audiocutter.videocutter.Model.SongDetail;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

public class AudioActivity extends AppCompatActivity{
    EditText editTextQuery;
    RecyclerView recyclerView;
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();
    private SongsListAdapter songsListAdapter;

    private Cursor cursor = null;
    /**
     * Columns read back by getSongsFromCursor; every query in getList uses this projection, so a
     * column removed here makes getColumnIndex return -1 there.
     */
    private final String[] projectionSongs = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
    };

    /**
     * Replaced in onCreate by the "flag" extra and passed back unchanged as "operation" in the
     * result intent.
     */
    String operation = "single";
    public  int didplayWidth;
    public int displayHeight;
    RelativeLayout relative_layout_error;
    /**
     * Output path of the current cut; empty until setSelectedURI sets it and again after a failed
     * cut, and returned to the caller as "audioUri".
     */
    private String audioPreviewUri;

    private Toolbar toolbar;

    public String songName;
    /**
     * File suffix taken from the selected song's path; getAudioPath appends it to the preview file
     * name.
     */
    public String extension;
    ProgressDialog progressDialog;

    /**
     * Receiver for the current cut; setSelectedURI replaces it and onDestroy unregisters it.
     */
    FFMPEGBroadcast audioBroadcast;
    IntentFilter intentFilter;

    String audioUri,videoUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the list is shown and while a cut runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_allsongs);
        audioPreviewUri="";
        recyclerView = (RecyclerView)findViewById(R.id.recycler_allSongs);
        editTextQuery = (EditText)findViewById(R.id.edit_query);
        relative_layout_error=(RelativeLayout)findViewById(R.id.relative_layout_error);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The deprecated Display getters give the default display size in pixels, stored in the
        // public width and height fields.
        Display display = getWindowManager().getDefaultDisplay();
        didplayWidth = display.getWidth();
        displayHeight = display.getHeight();


        // videoUri is passed through to the service and back to the caller; the "single" default
        // of operation is overwritten here even when the "flag" extra is missing, in which case it
        // becomes null.
        videoUri=getIntent().getStringExtra("videoUri");
        operation=getIntent().getStringExtra("flag");


        setSupportedToolBar();
        // Loads every music track sorted by title; the id -1 and the empty path are not read by
        // the All branch.
        songDetailsList = getList(AudioActivity.this, -1, MediaControl.SonLoadFor.All,"");
        // With no songs the error layout is shown and no adapter is created, so songsListAdapter
        // stays null.
        if(songDetailsList.size()<=0)
        {
            relative_layout_error.setVisibility(View.VISIBLE);
        }else {
            // On a fresh instance the field is still null, so the adapter is built here from the
            // loaded list.
            if (songsListAdapter != null) {
                recyclerView.setAdapter(songsListAdapter);
            } else {
                songsListAdapter = new SongsListAdapter(AudioActivity.this, songDetailsList);
                recyclerView.setAdapter(songsListAdapter);
            }
        }

        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters the adapter by the full current text; the catch turns
                // typing into a no-op when no adapter exists because the list was empty.
                try {
                    songsListAdapter.getFilter().filter(charSequence.toString());
                }catch (Exception e){}
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        //Ad
        AdCode.ShowingAd(AudioActivity.this,148,true,"Audio_Activity");
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        try {
            if(songsListAdapter.mediaPlayer != null) {
                if (songsListAdapter.mediaPlayer.isPlaying())
                    songsListAdapter.mediaPlayer.stop();
                songsListAdapter.mediaPlayer.release();
            }
            if(audioBroadcast!=null) {
                unregisterReceiver(audioBroadcast);
            }
        }catch (Exception e){}

    }

    @Override
    public void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }


    @Override
    public void onPause() {
        // Pauses a playing preview when the activity leaves the foreground; onResume does not
        // restart it.
        super.onPause();
        try {
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();
            }
        }catch (Exception e){}
    }
    /**
     * Starts a cut of the chosen song from starttime to endtime, passed to the service as given;
     * the outcome arrives later in FFMPEGBroadcast.onReceive while the progress dialog stays up.
     */
    public void setSelectedURI(String songName,String uri, String starttime, String endtime){
        this.audioUri=uri;
        this.songName=songName;
        // A playing preview is paused so it does not overlap the processing.
        if(songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
            songsListAdapter.mediaPlayer.pause();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Audio Processing...");
        progressDialog.show();
        // A receiver left by a cancelled earlier cut is replaced, not stacked.
        if(audioBroadcast!=null)
            unregisterReceiver(audioBroadcast);
        audioBroadcast = new FFMPEGBroadcast();
        intentFilter =
                new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
        registerReceiver(audioBroadcast, intentFilter);
        // Empties the service's text file before the new run starts.
        freeFile();
        Intent intent = new Intent(this, CutSongForPreview.class);
        intent.putExtra("audioUri", uri);
        intent.putExtra("videoUri", videoUri);
        // Suffix after the last dot of the trimmed path, e.g. "/sdcard/Music/song.mp3" gives
        // "mp3"; a path with no dot gives the whole trimmed path, since lastIndexOf returns -1 and
        // the substring then starts at 0.
        extension=uri.trim().substring(uri.trim().lastIndexOf(".")+1,uri.trim().length());
        // Must follow the extension line, because getAudioPath builds the file name from that
        // field.
        audioPreviewUri=getAudioPath();
        intent.putExtra("startTime",starttime);
        intent.putExtra("outputPath", audioPreviewUri);

        intent.putExtra("endTime", endtime);
        // The service runs asynchronously, so this method returns at once.
        startService(intent);
    }
    /**
     * Queries MediaStore for one group of songs and converts the rows with getSongsFromCursor; the
     * case decides the filter. id is spliced into the selection for artist and album and used as
     * the genre id for Gener; path is not read.
     */
    public ArrayList<SongDetail> getList(Context context, long id, MediaControl.SonLoadFor sonloadfor,String path) {
        ArrayList<SongDetail> songsList = new ArrayList<SongDetail>();
        String sortOrder = null;
        switch (sonloadfor) {
            case Artis:
                String where = MediaStore.Audio.Media.ARTIST_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
                // The query result goes into the cursor field before conversion, because closeCrs
                // closes that field rather than the method parameter.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, where, null, sortOrder);
                songsList = getSongsFromCursor(cursor);
                break;
            case Album:

                String wherecls = MediaStore.Audio.Media.ALBUM_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, wherecls, null, sortOrder);
                songsList = getSongsFromCursor(cursor);
                break;
            case Gener:
                // Genre members are queried with no selection or sort order, so rows come in
                // whatever order the provider returns.
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
                cursor = context.getContentResolver().query(uri, projectionSongs, null, null, null);
                songsList = getSongsFromCursor(cursor);
                break;
            case All:
                // Keeps only tracks flagged as music and sorts them by TITLE_KEY, a key derived
                // from the title.
                String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
                sortOrder = MediaStore.Audio.Media.TITLE_KEY;
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, selection, null, sortOrder);
                songsList = getSongsFromCursor(cursor);
                break;
        }
        return songsList;
    }

    /**
     * Truncates the file at CutSongForPreview.getAudioTextFilePath() to zero length, creating it
     * if needed; a failure such as a missing folder is ignored.
     */
    public void freeFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(CutSongForPreview.getAudioTextFilePath()));
            pw.print("");
            pw.close();
        } catch (Exception e) {

        }
    }

    /**
     * Builds one SongDetail per row; a null or empty cursor gives an empty list. Column indexes
     * are looked up once before the loop, and on an exception the cursor is closed and the rows
     * read so far are returned.
     */
    private ArrayList<SongDetail> getSongsFromCursor(Cursor cursor) {
        ArrayList<SongDetail> songsList = new ArrayList<>();
        try {
            if (cursor == null)
            {        }
            else if (cursor.getCount() < 1)
            {}
            else
                {
                int _ID = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int ARTIST = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int ALBUM_ID = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int TITLE = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int DATA = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int DISPLAY_NAME = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int DURATION = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);


                while (cursor.moveToNext()) {
                    int ID = cursor.getInt(_ID);

                    String ARTIST_NAME = cursor.getString(ARTIST);
                    String TITLE_NAME = cursor.getString(TITLE);
                    String DISPLAY_NAME_Audio = cursor.getString(DISPLAY_NAME);
                    String DURATION_Audio = cursor.getString(DURATION);
                    String Path = cursor.getString(DATA);
                    // The artist string fills two constructor arguments, and the duration is read
                    // as text rather than a number.
                    SongDetail mSongDetail = new SongDetail(false,ID,cursor.getInt(ALBUM_ID), ARTIST_NAME, TITLE_NAME, Path, DISPLAY_NAME_Audio,DURATION_Audio,ARTIST_NAME);
                    songsList.add(mSongDetail);

                }
            }

            // Closes the cursor field, which getList set to this same cursor.
            closeCrs();
        } catch (Exception e) {
            closeCrs();
            e.printStackTrace();
        }
        return songsList;
    }
    private void closeCrs() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // Close errors are logged and not rethrown.
                Log.e("tmessages", e.toString());
            }
        }
    }
    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Music");
        // The navigation arrow finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Removes the file from disk, then the MediaStore video-table row whose DATA column equals the
     * same path; neither delete result is checked.
     */
    public void deleteOutputFile(String path) {
        File path1=new File(path);
        path1.delete();
        ContentResolver contentresolver=getContentResolver();
        contentresolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,MediaStore.MediaColumns.DATA+"=?",new String[] { path});

    }

    /**
     * Receives the CutSongForPreview result sent with action
     * "com.elvania.ffmpeg.FFMPEGBroadcast".
     */
    private class FFMPEGBroadcast extends BroadcastReceiver {
        Settings settings;
        // guards against handling the result broadcast more than once
        public int only_once=0;
        /**
         * A new receiver per cut starts the counter at zero, so each cut gets one handled result.
         */
        public FFMPEGBroadcast(){
            only_once=0;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            settings =  Settings.getSettings(context);
            // The flag is set to 100 on every delivery and overwritten with 1 or 0 only when the
            // first result is handled; later duplicate deliveries leave it at 100.
            settings.SetSuccessFlagVideo(100);

            if(only_once ==0){
                only_once+=1;

                // The service reports its outcome in the "status" extra; any value other than
                // "success" takes the failure path.
                String resultSaveVideo= intent.getStringExtra("status");

                if(resultSaveVideo.equals("success")) {
                    try {

                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        // The dialog is dismissed first because returnAudioResult finishes the
                        // activity.
                        setResultForAudio();
                        settings.SetSuccessFlagVideo(1);
                    }catch (Exception e){

                    }
                }else {
                    // The output file and its MediaStore row are removed and the path cleared, so
                    // no stale path can be returned.
                    deleteOutputFile(audioPreviewUri);
                    audioPreviewUri="";
                    settings.SetSuccessFlagVideo(0);
                    Toast.makeText(context,"There appears to be some issue with this file.\n Please try with another File.",Toast.LENGTH_LONG).show();
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    setResultCode(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }
    private void setResultForAudio()
    {
        returnAudioResult(songName);
    }
    /**
     * Sends back the launching intent, extended with the preview path as "audioUri" plus the
     * original videoUri and operation, with RESULT_OK, then closes the activity.
     */
    public void returnAudioResult(final String songName) {
        Intent returningIntent = getIntent();
        returningIntent.putExtra("audioUri", audioPreviewUri);
        returningIntent.putExtra("videoUri", videoUri);
        returningIntent.putExtra("operation",operation);
        setResult(RESULT_OK, returningIntent);
        finish();
    }

    /**
     * Builds the preview output path. With extension "mp3" the file is
     * ".../CyroVia/AddAudioToVideo/.temp/AdToV.mp3". The name is fixed, so each preview
     * overwrites the previous one.
     */
    public String getAudioPath() {
        File folder = null ;
        // From KitKat on, and below it when SECONDARY_STORAGE is unset, the folder is under
        // primary external storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String folder_main = System.getenv("SECONDARY_STORAGE") + "/CyroVia/AddAudioToVideo/.temp";
                folder = new File(folder_main);
                // Free space is measured on the secondary storage root, not on the target folder.
                File fn = new File(System.getenv("SECONDARY_STORAGE"));
                // fall back to primary storage when the secondary one is low on space or not writable
                if (fn.getFreeSpace() < 150000000L) {
                    folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                    folder = new File(folder_main);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    if (!folder.exists()) {
                        if (!folder.mkdirs()) {
                            folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                            folder = new File(folder_main);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                        }
                    }
                }
            } else {
                String folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
                folder = new File(folder_main);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        } else {
            String folder_main = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyroVia/AddAudioToVideo/.temp";
            folder = new File(folder_main);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        return folder.getAbsolutePath() + "/AdToV." + extension;

    }

}
