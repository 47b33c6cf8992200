/*
 * Queries MediaStore for the videos of the folder passed in the "bucketName" extra and shows them
 * in a two-column grid through SearchVideoAdapter. onCreate builds two lists in step: the plain
 * videos, and one ItemEntryNew row for each video, every row with the flag false, so this screen
 * adds no ad rows. Each change in the search field is passed to the adapter's filter, which does
 * the narrowing.
 */
package com.elvania.MyVideoInputGallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.MyAds.AdCode;

import java.util.ArrayList;

/**
 * Lists the videos of one folder, named by the "bucketName" extra, with a title search. A tap on
 * a video is handled by SearchVideoAdapter.
 */
public class VideoListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText editTextQuery;
    /**
     * Starts empty and is replaced in onCreate by the list getVideos returns.
     */
    ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * Same order and length as videoList, because onCreate fills it from videoList one entry at a
     * time.
     */
    ArrayList<ItemEntryNew> itemEntryList = new ArrayList<>();
    SearchVideoAdapter searchVideoAdapter;
    String bucketName;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_videolist);
        // Read before setSupportedToolBar, which shows it as the title; a missing extra leaves it
        // null.
        bucketName = getIntent().getStringExtra("bucketName");
        setSupportedToolBar();

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        editTextQuery = (EditText) findViewById(R.id.gallery_edit_search);

        videoList = getVideos(bucketName);
        for (VideoModel videoModel : videoList) {
            itemEntryList.add(new ItemEntryNew(videoModel, false));
        }
        // The adapter gets both the videos and the row entries; how it filters them is decided
        // there.
        searchVideoAdapter = new SearchVideoAdapter(videoList, VideoListActivity.this, itemEntryList);
        recyclerView.setAdapter(searchVideoAdapter);

        editTextQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, deletions included, so clearing the field passes an empty
                // query to the filter.
                searchVideoAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The videos MediaStore holds in the named folder, newest first.
     */
    public ArrayList<VideoModel> getVideos(String bucket) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};

        // Matches on the folder's display name, not its path, so same-named folders in different
        // places all match; DATE_ADDED DESC puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucket}, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the result empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indexes follow the projection order: 0 is the title, 1 the file path, 2 the
                // duration, which stays text.
                videos.add(new VideoModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return videos;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }
}
