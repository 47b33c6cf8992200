/*
 * Robolectric tests for the ActivityOutput studio screen. Real sample files are copied into each
 * tab's output folder under external storage, the activity is launched, and the tests select tabs,
 * click row views and read the started intents and the rows each tab's RecyclerView shows. One
 * video and one song are generated once per class and copied per test. Before each test, setUp
 * reinstalls the test MediaStore, clears the file provider roots and sets the view type to 1.
 * settle() advances the main looper 600 ms after each launch, tab change and click, so loads and
 * dialogs are done before anything is asserted.
 */
package com.elvania.outputGallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.outputGallery.adapters.AdapterAudio;
import com.elvania.outputGallery.adapters.AdapterVideo;
import com.elvania.outputGallery.config.config;
import com.elvania.outputGallery.fragments.FragmentAddAudioToVideo;
import com.elvania.outputGallery.fragments.FragmentCyroVia;
import com.elvania.outputGallery.fragments.FragmentMixing;
import com.elvania.outputGallery.fragments.FragmentMuteVideo;
import com.elvania.outputGallery.fragments.FragmentTrimVideo;
import com.elvania.testing.MediaStoreProvider;
import com.elvania.testing.TestMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Studio on real output files: the five tabs, play, share, delete and the grid switch. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOutputTest {
    /**
     * Authority expected on the content URIs that viewing and sharing send.
     */
    private static final String PROVIDER = "com.cyrovia.videoconveter.audiocutter.videocutter.provider";
    /**
     * Made once in makeMedia; put() copies them, so media generation runs once per class rather
     * than once per test.
     */
    private static File video, song;
    /**
     * Screen under test, set by launch() and read by the click and page helpers.
     */
    private ActivityOutput activity;

    @BeforeClass
    public static void makeMedia() throws Exception {
        // Samples live in a temporary directory; only the copies made by put() land in the tab
        // folders.
        File dir = Files.createTempDirectory("studio").toFile();
        video = TestMedia.video(new File(dir, "v.mp4"), 2, true);
        song = TestMedia.song(new File(dir, "s.mp3"), 3, 440);
    }

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        TestMedia.clearFileProviderRoots();
        // View type 1 is set before every launch; the grid test starts from list rows, so 1 gives
        // the list layout.
        MyGetterSetter.getSettings(RuntimeEnvironment.getApplication()).setViewType(1);
    }

    /** Copies a real output into the folder; a durationMs of 0 leaves its length unreadable. */
    private static String put(String folder, String name, File sample, long modified, int durationMs) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File out = new File(dir, name);
        // Files.copy without a replace option fails when the target exists, so each file name can
        // be put only once per test.
        Files.copy(sample.toPath(), out.toPath());
        // The modification time sets the order in a tab: a larger value sorts first.
        out.setLastModified(modified);
        // A duration of 0 skips registration, leaving the length unreadable; the tab then shows it
        // as 0:00.
        if (durationMs > 0) {
            TestMedia.registerMedia(out.getAbsolutePath(), durationMs);
        }
        return out.getAbsolutePath();
    }

    private static void settle() {
        // 600 ms of looper time lets pending posts and delayed work finish before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void launch() {
        activity = Robolectric.buildActivity(ActivityOutput.class).setup().get();
        settle();
    }

    private void selectTab(int position) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.studio_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        settle();
    }

    private RecyclerView page(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager can keep fragments that have no view; only a fragment with a view has a
            // list to read.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.studio_recycler_view);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the text of view id from every child currently laid out, in display order.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String name) {
        // Finds a row by matching its file name text, so the named file must be present in the
        // list.
        return list.getChildAt(texts(list, R.id.videoname).indexOf(name));
    }

    private Intent click(View view) {
        view.performClick();
        settle();
        // Returns the next started intent, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int rows(Uri table, String path) {
        // Counts rows whose DATA column equals path, showing whether the test MediaStore still
        // holds that file.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void eachTabListsItsFolderNewestFirstAndTabsFollowThePager() throws Exception {
        // new.mp3 is 600000 ms newer than old.mp3 and has no registered duration, so it should be
        // listed first and show 0:00.
        put(config.fragmentAudioOutput, "old.mp3", song, 1000000000000L, 3000);
        put(config.fragmentAudioOutput, "new.mp3", song, 1000000600000L, 0);
        put(config.fragmentMuteVideoOutput, "mute.mp4", video, 1000000000000L, 2000);
        put(config.fragmentTrimVideoOutput, "trim.mp4", video, 1000000000000L, 2000);
        put(config.fragmentMixAudioVideoOutput, "mix.mp4", video, 1000000000000L, 2000);
        put(config.fragmentAddAudioVideoOutput, "add.mp4", video, 1000000000000L, 2000);
        launch();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.studio_tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.studio_view_pager);
        // One tab is expected per entry of config.fragmentsArrayList.
        assertEquals(config.fragmentsArrayList.size(), tabs.getTabCount());

        List<Class<? extends Fragment>> pages = Arrays.asList(FragmentCyroVia.class, FragmentMuteVideo.class,
                FragmentTrimVideo.class, FragmentMixing.class, FragmentAddAudioToVideo.class);
        List<List<String>> expected = Arrays.asList(Arrays.asList("new.mp3", "old.mp3"), Arrays.asList("mute.mp4"),
                Arrays.asList("trim.mp4"), Arrays.asList("mix.mp4"), Arrays.asList("add.mp4"));
        // Going from the last tab back to the first makes every click move the selection, even the
        // final one to tab 0, which is selected at launch.
        for (int i = pages.size() - 1; i >= 0; i--) {
            assertEquals(config.fragmentsArrayList.get(i), tabs.getTabAt(i).getText().toString());
            selectTab(i);
            assertEquals(i, pager.getCurrentItem());
            // Each tab should list only its own folder, newest first.
            assertEquals(expected.get(i), texts(page(pages.get(i)), R.id.videoname));
        }
        // The unreadable length shows as 0 s, the other as its 3 s.
        assertEquals(Arrays.asList("0:00", "0:03"), texts(page(FragmentCyroVia.class), R.id.videoDuration));

        // Moving the pager directly should move the tab selection too.
        pager.setCurrentItem(3);
        settle();
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void videoRowOpensThePlayerWhichPlaysThatFileWithControls() throws Exception {
        // The trim output folder is shown on tab 2.
        String path = put(config.fragmentTrimVideoOutput, "trim.mp4", video, 1000000000000L, 2000);
        launch();
        selectTab(2);
        Intent intent = click(row(page(FragmentTrimVideo.class), "trim.mp4"));
        assertEquals(ActivityPlayer.class.getName(), intent.getComponent().getClassName());
        // The player receives the file's absolute path under "videofilename".
        assertEquals(path, intent.getStringExtra("videofilename"));

        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.studio_player_video);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(path, shadow.getVideoPath());
        // START shows that playback was started on the given path, and a non-null controller field
        // shows that media controls were attached.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertNotNull(ReflectionHelpers.getField(videoView, "mMediaController"));
    }

    @Test
    public void audioRowSendsViewWithAContentUri() throws Exception {
        put(config.fragmentAudioOutput, "song.mp3", song, 1000000000000L, 3000);
        launch();
        Intent intent = click(row(page(FragmentCyroVia.class), "song.mp3"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        // The audio file is sent as a content URI on the app's provider, not as a file path.
        assertEquals("content", intent.getData().getScheme());
        assertEquals(PROVIDER, intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith(config.fragmentAudioOutput + "/song.mp3"));
    }

    @Test
    public void shareSendsTheFileWithTheTypeOfItsTab() throws Exception {
        put(config.fragmentAudioOutput, "song.mp3", song, 1000000000000L, 3000);
        put(config.fragmentMuteVideoOutput, "mute.mp4", video, 1000000000000L, 2000);
        launch();
        // Each case is a tab index, a file name, the MIME type expected for that tab and its
        // output folder.
        String[][] cases = {{"0", "song.mp3", "audio/*", config.fragmentAudioOutput},
                {"1", "mute.mp4", "video/*", config.fragmentMuteVideoOutput}};
        for (String[] c : cases) {
            selectTab(Integer.parseInt(c[0]));
            RecyclerView list = page(Integer.parseInt(c[0]) == 0 ? FragmentCyroVia.class : FragmentMuteVideo.class);
            // The share icon starts a chooser, and the actual SEND intent travels inside it under
            // EXTRA_INTENT.
            Intent chooser = click(row(list, c[1]).findViewById(R.id.share_img));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(c[2], send.getType());
            // The shared stream is a content URI on the app's provider whose path ends with folder
            // and file name.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(PROVIDER, stream.getAuthority());
            assertTrue(stream.getPath().endsWith(c[3] + "/" + c[1]));
        }
    }

    @Test
    public void deleteRemovesFileAndItsMediaStoreRowOnlyAfterYes() throws Exception {
        String kept = put(config.fragmentMuteVideoOutput, "kept.mp4", video, 1000000000000L, 2000);
        String gone = put(config.fragmentMuteVideoOutput, "gone.mp4", video, 1000000600000L, 2000);
        String tune = put(config.fragmentAudioOutput, "tune.mp3", song, 1000000000000L, 3000);
        // The files are also registered in MediaStore so the test can check that deletion removes
        // their rows.
        MediaStoreProvider.addVideo(kept, "kept", "MuteVideos", 2000);
        MediaStoreProvider.addVideo(gone, "gone", "MuteVideos", 2000);
        MediaStoreProvider.addAudio(tune, "tune", "artist", "album", 3000);
        launch();
        selectTab(1);

        click(row(page(FragmentMuteVideo.class), "gone.mp4").findViewById(R.id.delete_img));
        // Answering No leaves the file, its MediaStore row and both list rows in place.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(gone).exists());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone));
        assertEquals(Arrays.asList("gone.mp4", "kept.mp4"), texts(page(FragmentMuteVideo.class), R.id.videoname));

        click(row(page(FragmentMuteVideo.class), "gone.mp4").findViewById(R.id.delete_img));
        // Answering Yes deletes the file and its video row, while the other file's row stays.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(gone).exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone));
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, kept));
        assertEquals(Arrays.asList("kept.mp4"), texts(page(FragmentMuteVideo.class), R.id.videoname));

        selectTab(0);
        // The audio tab deletes from the audio table in the same way and leaves its list with no
        // rows.
        click(row(page(FragmentCyroVia.class), "tune.mp3").findViewById(R.id.delete_img));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(tune).exists());
        assertEquals(0, rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tune));
        assertEquals(0, page(FragmentCyroVia.class).getChildCount());
    }

    @Test
    public void adsArrivingInSingleAdModeLeaveEmptyTabsEmpty() {
        // The same private settings field as in the gallery test, used to switch to single-ad mode
        // before launch.
        SharedPreferences settings = ReflectionHelpers.getField(
                MyGetterSetter.getSettings(RuntimeEnvironment.getApplication()), "appSharedPrefs");
        settings.edit().putBoolean("galleryMultyAdsInside", false).commit();
        launch();
        AdapterAudio songs = (AdapterAudio) page(FragmentCyroVia.class).getAdapter();
        AdapterVideo videos = (AdapterVideo) page(FragmentMuteVideo.class).getAdapter();
        // Two deliveries, each a list of its own as the ad loader hands them over.
        for (int delivery = 0; delivery < 2; delivery++) {
            // The audio adapter takes ads through adSettingNative and the video adapter through
            // addNativeAdGrid.
            songs.adSettingNative(new ArrayList<Object>(Arrays.asList(new Object())));
            videos.addNativeAdGrid(new ArrayList<Object>(Arrays.asList(new Object())));
        }
        // With no files, both adapters are expected to stay at zero rows after two deliveries.
        assertEquals(0, songs.getItemCount());
        assertEquals(0, videos.getItemCount());
        // Removing the key brings back the default ad mode for the code that runs afterwards.
        settings.edit().remove("galleryMultyAdsInside").commit();
    }

    @Test
    public void menuSwitchesTheVideoTabsBetweenListAndGridRows() throws Exception {
        put(config.fragmentMixAudioVideoOutput, "one.mp4", video, 1000000600000L, 2000);
        put(config.fragmentMixAudioVideoOutput, "two.mp4", video, 1000000000000L, 2000);
        launch();
        selectTab(3);
        // Starts from list rows, as set in setUp, then each menu click toggles: list, grid, list.
        for (boolean grid : new boolean[]{false, true, false}) {
            RecyclerView list = page(FragmentMixing.class);
            // The order stays newest first in both layouts.
            assertEquals(Arrays.asList("one.mp4", "two.mp4"), texts(list, R.id.videoname));
            View first = list.getChildAt(0), second = list.getChildAt(1);
            // Grid rows sit side by side, list rows one under the other.
            assertEquals(grid, first.getTop() == second.getTop() && first.getLeft() < second.getLeft());
            // In list mode the first row ends at or above the top of the second.
            assertEquals(!grid, first.getBottom() <= second.getTop());
            // The menu action switches the video tabs' layout; the next loop round reads the list
            // again after settling.
            activity.findViewById(R.id.studio_action_view_type).performClick();
            settle();
        }
    }
}
