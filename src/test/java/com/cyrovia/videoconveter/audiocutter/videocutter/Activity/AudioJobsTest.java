/*
 * Drives the audio jobs end to end under Robolectric: each test builds the real screens, taps
 * their views, takes the intents they start from the shadow application and runs the started
 * services itself. setUp writes a video and a song under external storage, registers their lengths
 * and adds the song to the MediaStore that MediaStoreProvider installs, so every test starts from
 * the same two files. Outputs are checked by stream info and length from TestMedia.probe and by
 * tone levels from band, which runs the ffmpeg command line. The helpers share dir and lastJob,
 * and await advances the main looper while also sleeping in real time, because the services finish
 * on worker threads.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.CutSongForPreview;
import com.elvania.outputGallery.ActivityPlayer;
import com.elvania.testing.MediaStoreProvider;
import com.elvania.testing.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add Audio to Video and Mix Audio to Video from the player screen to the output, on a real 5 s
 * video with a 440 Hz tone and a real 10 s song with a 1000 Hz tone; then AddExternalAudio's other
 * branches and a song ffmpeg cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {
    /**
     * The toast text expected when the cut of a song fails.
     */
    private static final String FAILED = "There appears to be some issue with this file.\n Please try with another File.";
    private Application app;
    private File dir;
    private String video, song;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        dir = new File(Environment.getExternalStorageDirectory(), "Media");
        dir.mkdirs();
        // A 5 s clip with sound; registerMedia gives it the 5000 ms length the app will read.
        video = TestMedia.video(new File(dir, "clip.mp4"), 5, true).getPath();
        TestMedia.registerMedia(video, 5000);
        // Marks the clip as having an audio track for code that asks MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        song = TestMedia.song(new File(dir, "tone.mp3"), 10, 1000).getPath();
        TestMedia.registerMedia(song, 10000);
        // The "sine" queries in the tests narrow the song list down to this entry.
        MediaStoreProvider.addAudio(song, "Sine tone", "Lab", "Signals", 10000);
    }

    @Test
    public void addAudioPutsTheRepeatedPartUnderTheVideoPicture() throws Exception {
        // A second, 2 s song with a 300 Hz tone, so the list holds two rows before any search.
        String hum = TestMedia.song(new File(dir, "hum.mp3"), 2, 300).getPath();
        MediaStoreProvider.addAudio(hum, "Hum", "Other", "Noise", 2000);
        Activity player = Robolectric.buildActivity(PlayerSingleAudioActivity.class,
                new Intent().putExtra("videouri", video)).setup().get();
        player.findViewById(R.id.linear_add_audio).performClick();
        Intent toSongs = shadowOf(player).getNextStartedActivity();
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, toSongs).setup().get();
        final RecyclerView list = (RecyclerView) audio.findViewById(R.id.recycler_allSongs);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) audio.findViewById(R.id.edit_query)).setText("sine");
        // The filter may publish its result later, so the count is polled instead of read once.
        await(new Check() {
            public boolean done() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        Intent cut = addPart(audio, true);
        // The extras hold milliseconds as text and integer division keeps whole seconds; e.g.
        // "1500" and "3900" give a start of 1 and a part of 3 - 1 = 2.
        long start = Long.parseLong(cut.getStringExtra("startTime")) / 1000;
        long part = (Long.parseLong(cut.getStringExtra("endTime")) / 1000) - start;
        // start > 0 proves the left handle moved; the end must stay inside the 10 s song.
        assertTrue("a part inside the song: " + start + "+" + part, start > 0 && part > 0 && start + part < 10);
        String preview = runCut(audio, cut, part);

        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        // Ceiling division gives how many copies of the part cover the 5 s video; with a 2 s part,
        // (5 + 2 - 1) / 2 = 3 copies, so the preview should last 6 s.
        long copies = (5 + part - 1) / part;
        assertTrue(copies > 1);
        assertEquals(copies * part, seconds(preview), 0.3);

        Intent toPreview = returnSong(player, toSongs, audio);
        assertEquals(PreviewAddSelectedAudioActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(preview, toPreview.getStringExtra("audioUri"));
        // The preview screen's player needs a registered length for the preview file.
        TestMedia.registerMedia(preview, (int) (seconds(preview) * 1000));
        ActivityController<PreviewAddSelectedAudioActivity> shown = Robolectric.buildActivity(PreviewAddSelectedAudioActivity.class, toPreview).setup();
        PreviewAddSelectedAudioActivity screen = shown.get();
        String out = done(screen, "single");
        // Reading the progress file must leave no handle open on it, which the next line checks.
        screen.readFile(AddExternalAudio.getAudioProgressTextPath());
        assertEquals(0, TestMedia.openHandles(AddExternalAudio.getAudioProgressTextPath()));
        // After the full lifecycle the screen's MediaPlayer must be in END, the state release()
        // leaves it in.
        shown.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
        assertNoSeekBarUpdates(screen.maxpos);

        assertTrue(out, out.startsWith(Environment.getExternalStorageDirectory() + "/VideoToMP3/AddAudioToVideo/"));
        assertPictureOfTheVideo(out);
        // The song's 1000 Hz tone must be present from 0.5 s for 4 s and at least 15 dB above the
        // video's 440 Hz tone, showing the video's sound was replaced.
        assertTrue(band(out, 1000, 0.5, 4) > -40);
        assertTrue(band(out, 1000, 0.5, 4) > band(out, 440, 0.5, 4) + 15);
    }

    @Test
    public void mixAudioHandsOnTheVolumeAndKeepsBothSounds() throws Exception {
        Activity player = Robolectric.buildActivity(PlayerMultiAudioActivity.class,
                new Intent().putExtra("videouri", video)).setup().get();
        player.findViewById(R.id.linear_add_audio).performClick();
        Intent toSongs = shadowOf(player).getNextStartedActivity();
        // The multi player marks the request, and Done must later start the "multiple" job.
        assertEquals("multi", toSongs.getStringExtra("flag"));
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, toSongs).setup().get();
        Intent cut = addPart(audio, false);
        // No range is dragged, so the part is the whole 10 s song.
        String preview = runCut(audio, cut, 10);
        TestMedia.registerMedia(preview, (int) (seconds(preview) * 1000));

        Intent toPreview = returnSong(player, toSongs, audio);
        assertEquals(PreviewOriginalPlusSelectedAudioActivity.class.getName(), toPreview.getComponent().getClassName());
        ActivityController<PreviewOriginalPlusSelectedAudioActivity> shown = Robolectric.buildActivity(PreviewOriginalPlusSelectedAudioActivity.class, toPreview).setup();
        PreviewOriginalPlusSelectedAudioActivity screen = shown.get();
        SeekBar volume = (SeekBar) screen.findViewById(R.id.volume_seek);
        // Lets layout give the SeekBar its width before touch coordinates are computed from it.
        idle(500);
        // 80% along the track between the paddings; e.g. width 200 with 10 padding on each side
        // gives 10 + 0.8 * 180 = 154.
        float x = volume.getPaddingLeft() + 0.8f * (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, volume.getHeight() / 2f, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, volume.getHeight() / 2f, 0));
        float share = volume.getProgress() / 100f;
        assertTrue("slider moved to " + share, share > 0.7f && share < 0.9f);
        // The song label shows the progress and the video label the rest, e.g. 80% and 20%.
        assertEquals(volume.getProgress() + "%", ((TextView) screen.findViewById(R.id.audio_volume)).getText().toString());
        assertEquals((100 - volume.getProgress()) + "%", ((TextView) screen.findViewById(R.id.video_volume)).getText().toString());

        String out = done(screen, "multiple");
        // The service gets the share as a fraction, e.g. "0.8" for progress 80.
        assertEquals(share, Float.parseFloat(lastJob.getStringExtra("value")), 0.001);
        assertTrue(out, out.startsWith(Environment.getExternalStorageDirectory() + "/VideoToMP3/MixAudioToVideo/"));
        assertPictureOfTheVideo(out);
        double songLevel = band(out, 1000, 0.5, 4), videoLevel = band(out, 440, 0.5, 4);
        assertTrue(videoLevel + " " + songLevel, videoLevel > -60 && songLevel > -60);
        // The level gap between the tones must match the volume ratio in decibels within 3 dB; at
        // 0.8 that is 20 * log10(0.8 / 0.2), about 12 dB.
        assertEquals(20 * Math.log10(share / (1 - share)), songLevel - videoLevel, 3);
        screen.readFile(AddExternalAudio.getAudioProgressTextPath());
        assertEquals(0, TestMedia.openHandles(AddExternalAudio.getAudioProgressTextPath()));
        shown.pause().stop().destroy();
        assertNoSeekBarUpdates(screen.maxpos);
    }

    @Test
    public void thePlayersStopRefreshingTheirTimesOnceClosed() {
        for (Class<? extends Activity> screen : Arrays.asList(PlayerSingleAudioActivity.class, PlayerMultiAudioActivity.class)) {
            ActivityController<? extends Activity> player = Robolectric.buildActivity(screen,
                    new Intent().putExtra("videouri", video)).setup();
            // Lets each player's seek bar refresh run a few times before the screen is closed.
            idle(300);
            TextView maxpos = (TextView) player.get().findViewById(R.id.mplayer_maxpos);
            player.pause().stop().destroy();
            assertNoSeekBarUpdates(maxpos);
        }
    }

    @Test
    public void segmentsPutTheSongBetweenMintimeAndMaxvalue() throws Exception {
        // The extras ask for the song only between second 1 and second 3.
        String out = runAddExternalAudio(video, "segments", "mintime", "1", "maxvalue", "3");
        assertPictureOfTheVideo(out);
        // Each window stays clear of the 1 s and 3 s edges: before 1 s the video's 440 Hz tone
        // leads, from 1.3 to 2.7 s the song's 1000 Hz tone leads, from 3.3 to 4.7 s the video's
        // tone again.
        assertTrue(band(out, 440, 0.1, 0.7) > band(out, 1000, 0.1, 0.7) + 15);
        assertTrue(band(out, 1000, 1.3, 1.4) > band(out, 440, 1.3, 1.4) + 15);
        assertTrue(band(out, 440, 3.3, 1.4) > band(out, 1000, 3.3, 1.4) + 15);
    }

    @Test
    public void aVideoWithoutSoundTakesTheSongAsItsOnlySoundEvenInMixMode() throws Exception {
        // Replaces the clip with a 5 s one that has no sound.
        video = TestMedia.video(new File(dir, "silent.mp4"), 5, false).getPath();
        TestMedia.registerMedia(video, 5000);
        // An even 0.5 mix, yet the check below only needs the song to be heard.
        String out = runAddExternalAudio(video, "multiple", "value", "0.5");
        assertPictureOfTheVideo(out);
        assertTrue(band(out, 1000, 0.5, 4) > -40);
    }

    @Test
    public void aSongFfmpegCannotReadEndsInTheMessageAndRemovesThePreviewFile() throws Exception {
        File broken = new File(dir, "broken.mp3");
        // Contents that are not audio, under an .mp3 name.
        write(broken, "not audio");
        MediaStoreProvider.addAudio(broken.getPath(), "Broken", "Lab", "Signals", 4000);
        TestMedia.registerMedia(broken.getPath(), 4000);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("flag", "single")).setup().get();
        ((EditText) audio.findViewById(R.id.edit_query)).setText("broken");
        final RecyclerView list = (RecyclerView) audio.findViewById(R.id.recycler_allSongs);
        await(new Check() {
            public boolean done() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        Intent cut = addPart(audio, false);
        // A leftover file at the preview path, which the failed cut must delete.
        File half = new File(cut.getStringExtra("outputPath"));
        write(half, "half made");

        // Flags 0 and start id 1, the same call every test uses to run a service.
        Robolectric.buildService(CutSongForPreview.class, cut).create().startCommand(0, 1);
        awaitFinishing(audio);
        assertFalse(half.exists());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // The failure must cancel the song screen instead of returning a preview.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(audio).getResultCode());
    }

    /** After the screen is destroyed, its seek bar runnable no longer writes the time labels. */
    private static void assertNoSeekBarUpdates(TextView maxpos) {
        // Clearing the label first means any later write would show after 500 ms of looper time.
        maxpos.setText("");
        idle(500);
        assertEquals("", maxpos.getText().toString());
    }

    /** Taps the first song, optionally drags the range bar to about 1.5-3.9 s, and taps add. */
    private Intent addPart(AudioActivity audio, boolean pickPart) {
        RecyclerView list = (RecyclerView) audio.findViewById(R.id.recycler_allSongs);
        // Lets the list lay out so the first row's view holder exists.
        idle(500);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inflate_allsong_row).performClick();
        // Gives the tapped row time to show its seek section, which the next assertion checks.
        idle(1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_seek).getVisibility());
        if (pickPart) {
            View bar = row.findViewById(R.id.rangeSeekbar);
            // Each handle is grabbed at its own end of the bar, 0 or full width, and dragged
            // inward.
            drag(bar, 0, 0.15f * bar.getWidth());
            drag(bar, bar.getWidth(), 0.4f * bar.getWidth());
        }
        row.findViewById(R.id.linear_add_audio).performClick();
        // The add tap starts CutSongForPreview as a service, not an activity.
        Intent cut = shadowOf(app).getNextStartedService();
        assertEquals(CutSongForPreview.class.getName(), cut.getComponent().getClassName());
        return cut;
    }

    private static void drag(View bar, float from, float to) {
        // Down, move and up at mid-height, 20 ms apart, so the view sees one whole gesture.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Runs the cut; Android would read the trimmed clip's length (partSeconds) from the file. */
    private String runCut(AudioActivity audio, Intent cut, long partSeconds) throws Exception {
        String preview = cut.getStringExtra("outputPath");
        // The length goes on AdToV1.mp3 in the preview's folder, not on the preview file itself.
        TestMedia.registerMedia(new File(new File(preview).getParent(), "AdToV1.mp3").getPath(), (int) partSeconds * 1000);
        Robolectric.buildService(CutSongForPreview.class, cut).create().startCommand(0, 1);
        awaitFinishing(audio);
        // The song screen must return the cut's output path as its audioUri.
        assertEquals(preview, shadowOf(audio).getResultIntent().getStringExtra("audioUri"));
        return preview;
    }

    private Intent returnSong(Activity player, Intent toSongs, AudioActivity audio) {
        // Hands the song screen's result to the player, which must finish and start the next
        // screen.
        shadowOf(player).receiveResult(toSongs, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        assertTrue(player.isFinishing());
        return shadowOf(player).getNextStartedActivity();
    }

    /** The AddExternalAudio start that done() ran last. */
    private Intent lastJob;

    /** Taps Done, runs the started AddExternalAudio and returns the output ActivityPlayer opens. */
    private String done(Activity screen, String flag) throws Exception {
        screen.findViewById(R.id.btn_done).performClick();
        // Kept in lastJob so a test can read the job's extras after done returns.
        lastJob = shadowOf(app).getNextStartedService();
        assertEquals(AddExternalAudio.class.getName(), lastJob.getComponent().getClassName());
        assertEquals(flag, lastJob.getStringExtra("flag"));
        Robolectric.buildService(AddExternalAudio.class, lastJob).create().startCommand(0, 1);
        // A one-element array lets the anonymous Check store the intent it finds.
        final Intent[] started = new Intent[1];
        await(new Check() {
            public boolean done() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ActivityPlayer.class.getName(), started[0].getComponent().getClassName());
        String out = started[0].getStringExtra("videofilename");
        // The player must open the same path the job was told to write.
        assertEquals(lastJob.getStringExtra("ouputPath"), out);
        Activity shown = Robolectric.buildActivity(ActivityPlayer.class, started[0]).setup().get();
        // The VideoView must have received that path.
        assertEquals(out, shadowOf((VideoView) shown.findViewById(R.id.studio_player_video)).getVideoPath());
        return out;
    }

    private String runAddExternalAudio(String videoPath, String flag, String... extras) throws Exception {
        // The flag is in the name, e.g. out-segments.mp4, so each test writes its own file.
        String out = new File(dir, "out-" + flag + ".mp4").getPath();
        Intent job = new Intent(app, AddExternalAudio.class).putExtra("videoUri", videoPath).putExtra("audioUri", song)
                .putExtra("extension", "mp4").putExtra("ouputPath", out).putExtra("flag", flag);
        // Extras come as name-value pairs: "mintime", "1", "maxvalue", "3" adds mintime=1 and
        // maxvalue=3, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            job.putExtra(extras[i], extras[i + 1]);
        }
        final String[] status = new String[1];
        // Registered before the service starts so its status broadcast is caught.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                status[0] = intent.getStringExtra("status");
            }
        }, new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast"));
        Robolectric.buildService(AddExternalAudio.class, job).create().startCommand(0, 1);
        await(new Check() {
            public boolean done() {
                return status[0] != null;
            }
        });
        assertEquals("success", status[0]);
        return out;
    }

    private static void assertPictureOfTheVideo(String out) {
        // The output must keep a 160x120 H.264 picture and carry an audio stream.
        String streams = TestMedia.probe(out, "stream=codec_type,codec_name,width,height");
        assertTrue(streams, streams.contains("codec_name=h264") && streams.contains("width=160")
                && streams.contains("height=120") && streams.contains("codec_type=audio"));
        // It must also last as long as the 5 s video, within 0.3 s, whatever the song's length.
        assertEquals(5.0, seconds(out), 0.3);
    }

    private static double seconds(String path) {
        // probe answers in the form duration=5.000000; removing the key leaves the number.
        return Double.parseDouble(TestMedia.probe(path, "format=duration").replace("duration=", ""));
    }

    /** Mean dB of the file's sound near hz (two band-pass passes), from start for len seconds. */
    private double band(String path, int hz, double start, double len) throws Exception {
        File wav = new File(dir, "band.wav");
        // A Q of 8 makes the band about hz / 8 wide, e.g. 125 Hz at 1000 Hz; running the filter
        // twice makes the slopes steeper.
        String filter = "bandpass=f=" + hz + ":width_type=q:w=8";
        // -vn drops the picture and -y overwrites band.wav from the previous call; input and
        // output go to /dev/null so the process neither waits for input nor fills a pipe.
        Process p = new ProcessBuilder(Arrays.asList("ffmpeg", "-y", "-v", "error", "-i", path, "-vn",
                "-af", filter + "," + filter, wav.getPath())).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).redirectOutput(new File("/dev/null")).start();
        // A non-zero exit fails the test before any level is read.
        assertEquals(0, p.waitFor());
        return TestMedia.meanVolume(wav.getPath(), start, len);
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private interface Check {
        boolean done() throws Exception;
    }

    /**
     * The services report back by finishing the song screen.
     */
    private static void awaitFinishing(final Activity activity) throws Exception {
        await(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
    }

    /** Lets the main looper and the services' worker threads run until check holds (60 s at most). */
    private static void await(Check check) throws Exception {
        // 60 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Looper time runs the main thread's work; the real sleep lets the worker threads move
            // on.
            idle(100);
            Thread.sleep(50);
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theSongSearchLeavesTheRowsAloneUntilItPublishesItsResult() {
        // Only the MediaStore row is added; no hum file is written here.
        MediaStoreProvider.addAudio(new File(dir, "hum.mp3").getPath(), "Hum", "Other", "Noise", 2000);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class,
                new Intent().putExtra("videoUri", video).putExtra("flag", "single")).setup().get();
        RecyclerView.Adapter songs = ((RecyclerView) audio.findViewById(R.id.recycler_allSongs)).getAdapter();
        // Android runs performFiltering on its filter thread while the list lays out, and only later
        // publishResults on the main thread (Robolectric's Filter runs both at once).
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(((android.widget.Filterable) songs).getFilter(),
                "performFiltering", org.robolectric.util.ReflectionHelpers.ClassParameter.from(CharSequence.class, "sine"));
        // With results not yet published, the adapter must still show both songs.
        assertEquals(2, songs.getItemCount());
    }
}
