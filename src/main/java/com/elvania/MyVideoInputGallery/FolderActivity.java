/*
 * Builds a two-column grid of video folders from one MediaStore query and offers the camera as a
 * second way in. getBuckets runs only in onCreate, so videos added while the screen is open show
 * only after the activity is recreated. A camera result is turned from a content uri into a file
 * path by getPath and handed to appCode.selectOnevideobyCamera with this activity. A cancelled
 * capture, a missing uri or a uri with no stored path does nothing.
 */
package com.elvania.MyVideoInputGallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.MyAds.AdCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Lists the device's video folders from MediaStore. A folder tap opens its videos in
 * VideoListActivity; the camera button records a new video and passes it on directly.
 */
public class FolderActivity extends AppCompatActivity {

    /**
     * Tags the capture request so onActivityResult can tell its result apart.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 101;

    RecyclerView recyclerView;
    Button btn_camera;
    ArrayList<BucketEntryNew> bucketList = new ArrayList<>();
    FolderViewAdapter folderViewAdapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_folder);
        setSupportedToolBar();

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_folder);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        btn_camera = (Button) findViewById(R.id.gallery_btn_camera);

        // Built before the adapter is created, and the adapter is given this list.
        bucketList = getBuckets();
        folderViewAdapter = new FolderViewAdapter(FolderActivity.this, bucketList);
        recyclerView.setAdapter(folderViewAdapter);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without an app that handles video capture the exception is caught and only
                    // logged, so the tap does nothing.
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    Log.e("FolderActivity", "No camera app e==" + e);
                }
            }
        });
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.gallery_select_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow closes this screen and returns to the one that opened it.
                finish();
            }
        });
    }

    /**
     * One entry per folder, in the order of its newest video, with the path of that video as the
     * folder image and the number of videos in it.
     */
    public ArrayList<BucketEntryNew> getBuckets() {
        ArrayList<BucketEntryNew> buckets = new ArrayList<>();
        // Keeps insertion order, and rows arrive newest first, so each folder's first row is its
        // newest video. Example: rows A, B, A give A with 2 videos, then B with 1.
        LinkedHashMap<String, String> images = new LinkedHashMap<>();
        HashMap<String, Integer> counts = new HashMap<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

        // A null cursor leaves both maps empty, so an empty list is returned.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucket = cursor.getString(0);
                if (!images.containsKey(bucket)) {
                    images.put(bucket, cursor.getString(1));
                    counts.put(bucket, 0);
                }
                // Starting at 0 and adding here makes a folder's first row count as 1.
                counts.put(bucket, counts.get(bucket) + 1);
            }
            cursor.close();
        }
        for (String bucket : images.keySet()) {
            // counts.get is never null here, because every key of images got a count when it was
            // added.
            buckets.add(new BucketEntryNew(bucket, images.get(bucket), false, counts.get(bucket)));
        }
        return buckets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a completed capture that returned a uri.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                appCode.selectOnevideobyCamera(path, FolderActivity.this);
            }
        }
    }

    /**
     * The file path MediaStore holds for the recorded video's uri, or null if it has none.
     */
    private String getPath(Uri uri) {
        String path = null;
        // Reads the DATA column of the returned uri, the file path MediaStore keeps for it.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes back to the front, as on the home screen.
        AdCode.setQueryFire(this, AdCode.activity_name);
    }
}
