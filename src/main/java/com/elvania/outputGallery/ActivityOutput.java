/*
 * Hosts the My Studio screen: a toolbar, a TabLayout with one tab for each entry
 * config.addFragmentsinArraylist provides, and a ViewPager whose PagerAdapter is sized by that tab
 * count. Tabs and pages are linked both ways: a swipe moves the selected tab and a tab tap moves
 * the pager. The options menu switches a stored view type between 1 and 2 and rebuilds the pages,
 * and a confirmed deletion rebuilds them too, so each page reads its folder again. Sharing picks a
 * content or file URI by API level and an audio or video MIME type from the type code.
 */
package com.elvania.outputGallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elvania.MyAds.AdCode;
import com.elvania.outputGallery.adapters.PagerAdapter;
import com.elvania.outputGallery.config.config;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * "My Studio": one tab per output folder (config.addFragmentsinArraylist), each page a fragment
 * from config.getfragment. The adapters call back into the running instance through
 * activityContext to delete, share and place ads.
 */
public class ActivityOutput extends AppCompatActivity {

    /**
     * Set to the instance being created, so with more than one instance it points at the latest.
     */
    public static ActivityOutput activityContext;
    private Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * Stored settings; this class only reads and writes the view type, 1 or 2.
     */
    MyGetterSetter setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output);
        // Assigned before any page exists, so callbacks made through it from page adapters reach
        // this instance.
        activityContext = this;
        setting = MyGetterSetter.getSettings(this);
        setSupportedToolBar();

        tabLayout = (TabLayout) findViewById(R.id.studio_tab_layout);
        // Must run before the tab loop, which reads config.fragmentsArrayList to make one tab per
        // entry.
        config.addFragmentsinArraylist();
        // The tab texts come from config; PagerAdapter's page titles are not used.
        for (int i = 0; i < config.fragmentsArrayList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(config.fragmentsArrayList.get(i).toString()));
        }

        viewPager = (ViewPager) findViewById(R.id.studio_view_pager);
        // Sized from the tabs just added, so tab positions and page positions match one to one.
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Covers swipe to tab; the listener below covers tab to page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        config.showBannerAndInterstitial(this);
    }

    private void setSupportedToolBar() {
        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Studio");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdCode.setQueryFire(this, AdCode.activity_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.studio_output_menu, menu);
        // The item names the layout it switches to.
        menu.findItem(R.id.studio_action_view_type).setTitle(setting.getViewType() == 1 ? R.string.studio_grid_view : R.string.studio_list_view);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.studio_action_view_type) {
            // Type 1 becomes 2 and any other value becomes 1; e.g. stored 1 switches to 2 and the
            // item then reads list view, the layout the next tap would give.
            if (setting.getViewType() == 1) {
                setting.setViewType(2);
                item.setTitle(R.string.studio_list_view);
            } else {
                setting.setViewType(1);
                item.setTitle(R.string.studio_grid_view);
            }
            // PagerAdapter answers POSITION_NONE, so every page is created again with the new type.
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A random ad position from 1 to 3 that lies within the list.
     */
    public int setIndex(List<outputListItem> itemList) {
        // Draws 1 to 3 again until the value is not above the list size; with 2 items a draw of 3
        // is rejected, so the result is 1 or 2. The list must hold at least one item for any draw
        // to be accepted.
        Random r = new Random();
        int answer;
        do {
            answer = r.nextInt(3) + 1;
        }
        while (itemList.size() < answer);

        return answer;
    }

    /**
     * Appends the id as the last path segment, e.g. id 7 gives the albumart base followed by /7.
     */
    public static Uri getAlbumartUri(Context context, long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Asks first; on Yes deletes the file and its MediaStore row (audio for "A", video otherwise)
     * and rebuilds the pages.
     */
    public void deleteFile(final String path, final String type) {
        AlertDialog.Builder ad_delete = new AlertDialog.Builder(this);
        ad_delete.setTitle("Confirm");
        ad_delete.setMessage("Are you sure you want to delete this file?");
        ad_delete.setCancelable(true);
        ad_delete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Runs only on Yes: the file is deleted first, then its MediaStore row is matched
                // by its DATA column equal to the same path.
                File fileToDelete = new File(path);
                fileToDelete.delete();
                // Type "A" picks the audio table; any other value picks the video table, the same
                // rule shareFile uses for the MIME type.
                Uri contentUri = type.equals("A") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                // PagerAdapter rebuilds every page, so the open list reads its folder again
                // without the deleted file.
                adapter.notifyDataSetChanged();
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

    public void shareFile(String path, String type) {
        File file = new File(path);
        Uri fileUri;
        // Above API 23 the file is offered through the FileProvider authority as a content URI; on
        // 23 and below a plain file URI is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(this, "com.cyrovia.videoconveter.audiocutter.videocutter.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type.equals("A") ? "audio/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Lets the receiving app read the content URI given in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser shows the app picker every time instead of a remembered default.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
