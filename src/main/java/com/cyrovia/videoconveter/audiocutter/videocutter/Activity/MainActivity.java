/*
 * Wires the six home-screen tiles to their targets and asks for storage access once the screen is
 * built. Five tiles go through openGallery, which writes the static OPERATION_FLAG before starting
 * FolderActivity, so the later screens read the chosen operation from that field rather than from
 * an intent extra. The field keeps its last value across screens until another tile overwrites it.
 * Each time the screen comes to the front, onStart passes this activity to AdCode.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.MyAds.AdCode;
import com.elvania.MyVideoInputGallery.FolderActivity;
import com.elvania.outputGallery.ActivityOutput;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Launcher screen. Each operation entry stores its flag in OPERATION_FLAG and opens the input
 * gallery; My Studio opens the output gallery.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The chosen operation: "mp3", "mute", "trim", "addaudiotovideo" or "mixaudiotovideo".
     */
    public static String OPERATION_FLAG = "";

    /**
     * The native-ad object the gallery ad gates read. There is no ad network, so it stays null.
     */
    public static Object adObj = null;

    private Toolbar toolbar;
    /**
     * Each field is bound in onCreate from its layout id, before any listener is attached to it.
     */
    LinearLayout btn_videotomp3, btn_mutevideo, btn_trimvideo, btn_addaudio, btn_mixaudio, btn_studio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        btn_videotomp3 = (LinearLayout) findViewById(R.id.gallery_main_mp3);
        btn_mutevideo = (LinearLayout) findViewById(R.id.gallery_main_mute);
        btn_trimvideo = (LinearLayout) findViewById(R.id.gallery_main_trim);
        btn_addaudio = (LinearLayout) findViewById(R.id.gallery_main_addaudio);
        btn_mixaudio = (LinearLayout) findViewById(R.id.gallery_main_mixaudio);
        btn_studio = (LinearLayout) findViewById(R.id.gallery_main_studio);

        btn_videotomp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("mp3");
            }
        });
        btn_mutevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("mute");
            }
        });
        btn_trimvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("trim");
            }
        });
        btn_addaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("addaudiotovideo");
            }
        });
        btn_mixaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("mixaudiotovideo");
            }
        });
        btn_studio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityOutput.class));
            }
        });

        // Asks for read and write access to external storage together, in one request per screen
        // creation.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The result is only logged, so the tiles stay usable whether or not both
                        // permissions were granted.
                        Log.e("MainActivity", "all permissions granted==" + report.areAllPermissionsGranted());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void openGallery(String flag) {
        // Must come before startActivity, because the next screens read the operation from this
        // static field rather than from the intent.
        OPERATION_FLAG = flag;
        startActivity(new Intent(MainActivity.this, FolderActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, not only on first launch, with the activity_name
        // value AdCode holds.
        AdCode.setQueryFire(this, AdCode.activity_name);
    }

    public static boolean isOnline(Context context) {
        // A thin pass-through, so callers holding only MainActivity get the same online check as
        // AdCode.
        return AdCode.isOnline(context);
    }
}
