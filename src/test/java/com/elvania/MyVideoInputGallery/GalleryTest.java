/*
 * Robolectric tests for the input video gallery. setUp installs a test MediaStore and registers
 * four real short videos, three in a Camera folder and one in Movies. Each test opens the folder
 * list, taps a folder to reach its video list, taps rows and checks which screen is started with
 * which extras. The static MainActivity.OPERATION_FLAG chooses the target screen, and a video
 * under one second is expected to bring up an Info dialog instead. Ad handling is checked by
 * passing plain objects to each adapter's addNativeAdGrid and counting rows.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.MainActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PlayerMultiAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PlayerSingleAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.VideoTrimedActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.testing.MediaStoreProvider;
import com.elvania.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Absolute path of beach.mp4, compared with the path each routed intent carries.
     */
    private String beach;
    /**
     * beach's MediaStore row, used as the data of the camera capture result so that result
     * resolves to a known file.
     */
    private Uri beachRow;

    @Before
    public void setUp() {
        // Must run before add(), which registers rows with this provider.
        MediaStoreProvider.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        beach = new File(camera, "beach.mp4").getAbsolutePath();
        // Durations of 2, 0.5 and 1.5 seconds give the Camera folder exactly one video below one
        // second.
        beachRow = add(camera, "beach.mp4", 2, "Holiday beach");
        add(camera, "short.mp4", 0.5, "Holiday short");
        add(camera, "cake.mp4", 1.5, "Birthday");
        add(new File(Environment.getExternalStorageDirectory(), "Movies"), "film.mp4", 1, "Film");
    }

    /** A real video in dir, known to MediaStore under the folder's name. */
    private static Uri add(File dir, String name, double seconds, String title) {
        // The folder has to exist before TestMedia writes the video file into it.
        dir.mkdirs();
        String path = TestMedia.video(new File(dir, name), seconds, true).getAbsolutePath();
        // Durations are registered in milliseconds: 0.5 s becomes 500.
        TestMedia.registerMedia(path, (int) (seconds * 1000));
        // The folder's short name, not its path, is passed as the bucket, and that is what the
        // folder list shows: "Camera" and "Movies".
        return MediaStoreProvider.addVideo(path, title, dir.getName(), (long) (seconds * 1000));
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    private static List<View> rows(RecyclerView list) {
        // Runs pending main-looper work such as list loading before measuring, so the adapter
        // already holds its rows at layout time.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 720 by 8000 size is tall enough that RecyclerView creates a child view for
        // every row, so the child count equals the row count.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows' titles, sorted (rows added in the same second have no fixed order); ad rows have none. */
    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            // Ad rows have no title view and are skipped, which lets callers compare only video
            // titles.
            if (row.findViewById(R.id.title) != null) {
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }
        Collections.sort(titles);
        return titles;
    }

    private static void tap(List<View> rows, String title) {
        for (View row : rows) {
            // Expects every row to carry a title view, so it is called only on lists whose rows
            // all have one.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static VideoListActivity openCameraFolder() {
        // setup() drives the activity through create, start, resume and visible.
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class).setup().get();
        List<View> rows = rows((RecyclerView) folders.findViewById(R.id.gallery_recycler_folder));
        assertEquals(Arrays.asList("Camera", "Movies"), titles(rows));
        tap(rows, "Camera");
        // Robolectric records the started intent instead of opening the screen, so it is read back
        // and launched here with the extras the folder list passed.
        Intent open = shadowOf(folders).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
    }

    private static List<View> videoRows(VideoListActivity videos) {
        return rows((RecyclerView) videos.findViewById(R.id.gallery_recycler_videos));
    }

    private static void assertOpened(Activity from, Class screen, String path, String codec) {
        // Checks the next started intent's target class and its "videouri" path and "audiocodec"
        // extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("videouri"));
        assertEquals(codec, next.getStringExtra("audiocodec"));
    }

    @Test
    public void folderTapListsItsVideosAndTheSearchNarrowsThemByTitle() throws Exception {
        VideoListActivity videos = openCameraFolder();
        assertEquals(Arrays.asList("Birthday", "Holiday beach", "Holiday short"), titles(videoRows(videos)));

        // The filter runs on its own thread and publishes on the main looper.
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.gallery_recycler_videos);
        // Android runs performFiltering on that thread while the list lays out (Robolectric's Filter
        // also publishes at once): the rows stay until the result is published.
        ReflectionHelpers.callInstanceMethod(((Filterable) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "holiday"));
        // Calling performFiltering directly only computes a result; the count stays at 3 because
        // nothing has been published to the adapter yet.
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) videos.findViewById(R.id.gallery_edit_search)).setText("HOLIDAY");
        // Typing starts the real filter. The loop waits up to 300 rounds of 10 ms, about 3 s, for
        // the count to change, idling the main looper each round so the published result is
        // applied.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The upper-case query "HOLIDAY" keeps both Holiday titles and drops "Birthday", so
        // matching ignores case.
        assertEquals(Arrays.asList("Holiday beach", "Holiday short"), titles(videoRows(videos)));
    }

    /** One ad, in a list of its own as the ad loader hands it over (the adapter keeps and later clears it). */
    private static List<Object> ads() {
        return new ArrayList<>(Arrays.asList(new Object()));
    }

    @Test
    public void anAdRowGoesAmongTheVideosAndHidesNoneOfThem() {
        VideoListActivity videos = openCameraFolder();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.gallery_recycler_videos);
        ((SearchVideoAdapter) list.getAdapter()).addNativeAdGrid(ads());
        // Four children are the three videos plus one ad row; titles() skips the ad row, showing
        // that no video was replaced.
        List<View> rows = videoRows(videos);
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("Birthday", "Holiday beach", "Holiday short"), titles(rows));
    }

    @Test
    public void aSecondAdDeliveryToAListTooShortForTheFirstRemovesNoRow() {
        Activity screen = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // Single-ad mode: the folders' default, and a setting for the videos of a folder.
        SharedPreferences settings = ReflectionHelpers.getField(MyGetterSetter.getSettings(screen), "appSharedPrefs");
        // commit stores the value at once, before the adapters below are built and fed ads.
        settings.edit().putBoolean("galleryMultyAdsInside", false).commit();
        VideoModel film = new VideoModel("Film", "film.mp4", "1000");
        // Each adapter holds one item, fewer than the first ad needs to be placed.
        FolderViewAdapter folders = new FolderViewAdapter(screen, new ArrayList<>(Arrays.asList(new BucketEntryNew("Movies", false))));
        VideoAdapter grid = new VideoAdapter(screen, new ArrayList<>(Arrays.asList(new ItemEntryNew(film, false))));
        SearchVideoAdapter search = new SearchVideoAdapter(new ArrayList<>(Arrays.asList(film)), screen,
                new ArrayList<>(Arrays.asList(new ItemEntryNew(film, false))));
        // Two deliveries per adapter; afterwards each count is expected to stay at 1, so a second
        // delivery neither adds an ad nor removes the single item.
        for (int delivery = 0; delivery < 2; delivery++) {
            folders.addNativeAdGrid(ads());
            grid.addNativeAdGrid(ads());
            search.addNativeAdGrid(ads());
        }
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(folders.getItemCount(), grid.getItemCount(), search.getItemCount()));
        // Removing the key brings back the default ad mode for the code that runs afterwards.
        settings.edit().remove("galleryMultyAdsInside").commit();
    }

    @Test
    public void videoTapOpensTheScreenOfTheFlagAndRefusesVideosUnderOneSecond() {
        // Each case is an operation flag, the screen it should open and the codec extra it should
        // send.
        Object[][] cases = {
                {"mp3", VideoTrimedActivity.class, "aac"},
                {"addaudiotovideo", PlayerSingleAudioActivity.class, "mp3"},
                {"mixaudiotovideo", PlayerMultiAudioActivity.class, "mp3"},
        };
        for (Object[] c : cases) {
            // Set before the folder is opened; the tap then routes by this static value.
            MainActivity.OPERATION_FLAG = (String) c[0];
            VideoListActivity videos = openCameraFolder();
            tap(videoRows(videos), "Holiday beach");
            assertOpened(videos, (Class) c[1], beach, (String) c[2]);
        }

        VideoListActivity videos = openCameraFolder();
        // "Holiday short" is the 0.5-second video, so the tap shows an Info dialog and starts no
        // activity.
        tap(videoRows(videos), "Holiday short");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(info).getTitle().toString());
        assertNull(shadowOf(videos).getNextStartedActivity());
    }

    @Test
    public void cameraRecordingReachesTheSameRouting() {
        MainActivity.OPERATION_FLAG = "mp3";
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // The camera button is expected to start a video-capture intent.
        folders.findViewById(R.id.gallery_btn_camera).performClick();
        Intent capture = shadowOf(folders).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        // A cancelled result is ignored even though it carries data.
        shadowOf(folders).receiveResult(capture, Activity.RESULT_CANCELED, new Intent().setData(beachRow));
        assertNull(shadowOf(folders).getNextStartedActivity());

        // An OK result whose data is beach's MediaStore row is resolved to beach's file path and
        // routed like a tap: with flag "mp3" to the trim screen with codec "aac".
        shadowOf(folders).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(beachRow));
        assertOpened(folders, VideoTrimedActivity.class, beach, "aac");
    }
}
