/*
 * Each test drives one job end to end. open() routes a file through the gallery's selection into
 * VideoTrimedActivity and fires the VideoView's prepared callback itself. accurate() or drag()
 * then sets the range, and convert() or a direct trim-button press starts VideoToMp3Service.
 * runJob() builds ProgressActivity, runs the service and pumps the main looper until the result
 * arrives. Static state links the steps: MainActivity.OPERATION_FLAG selects the job, while
 * FFmpegBrocastReceiver.flagComplete and output_path carry the result back, so the helpers must
 * run in the order the tests call them.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrovia.videoconveter.audiocutter.videocutter.FFmpegBrocastReceiver;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Service.VideoToMp3Service;
import com.cyrovia.videoconveter.audiocutter.videocutter.seekbar.SeekBarBottom;
import com.elvania.MyVideoInputGallery.appCode;
import com.elvania.outputGallery.ActivityOutput;
import com.elvania.outputGallery.ActivityPlayer;
import com.elvania.testing.TestMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video to MP3, Mute Video and Trim Video: from the operation's flag through VideoTrimedActivity's
 * range bar and dialogs to VideoToMp3Service's real ffmpeg output and ProgressActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimJobsTest {
    /**
     * Shared by every test and built once per class: a 6-second clip with sound and a 2-second
     * clip without it.
     */
    private static File video, silent;
    /**
     * Set by open(); runJob and several tests read started services and activities from this
     * application's shadow, so open must run first.
     */
    private Application app;

    @BeforeClass
    public static void makeMedia() throws Exception {
        // Robolectric's spinner otherwise calls the listener without a view and keeps the old item
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        File dir = Files.createTempDirectory("trim").toFile();
        video = TestMedia.video(new File(dir, "clip.mp4"), 6, true);
        silent = TestMedia.video(new File(dir, "silent.mp4"), 2, false);
    }

    @AfterClass
    public static void restoreSpinners() {
        // Clears the property so later test classes get Robolectric's default spinner behaviour
        // again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Picks the video for the flag as the gallery does, and plays the host's part of preparing it. */
    private VideoTrimedActivity open(String flag, File file, int durationMs) throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestMedia.clearFileProviderRoots();
        // The flag is set before the gallery selection, matching the app's own flow, where the
        // menu click sets it before the gallery opens.
        MainActivity.OPERATION_FLAG = flag;
        // The registered length in milliseconds must match the real file: 6000 for the 6-second
        // clip, since the range checks below compare against it.
        TestMedia.registerMedia(file.getPath(), durationMs);
        // A bare created Activity serves as the context; the intent it starts is read from the
        // application's shadow on the next line.
        appCode.selectOnevideo(file.getPath(), 0, Robolectric.buildActivity(Activity.class).create().get());
        VideoTrimedActivity activity = Robolectric.buildActivity(VideoTrimedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A real MediaPlayer is prepared on the file so the activity's own prepared listener
        // receives a genuine player, as it would on a device.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        // Lets posted layout work finish so the range bars have a width before tests read it.
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor moves the main looper's clock forward 100 ms and runs everything due by then,
        // including delayed posts, which a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types start and end (h, m, s) into the accurate-time dialog and presses its OK. */
    private static Dialog accurate(VideoTrimedActivity activity, int... t) {
        activity.findViewById(R.id.accurateBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field order matches the varargs: t[0..2] are the start h, m, s and t[3..5] the end
        // h, m, s, so accurate(a, 0, 0, 1, 0, 0, 4) asks for 00:00:01 to 00:00:04.
        int[] ids = {R.id.start_time_hh, R.id.start_time_mm, R.id.start_time_ss,
                R.id.end_time1, R.id.end_time2, R.id.end_time3};
        // Calling with fewer than six values throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText("" + t[i]);
        }
        dialog.findViewById(R.id.pick_ok).performClick();
        idle();
        // Callers check whether the returned dialog is still showing; an input that was refused
        // leaves it open.
        return dialog;
    }

    /** Presses done, then OK in the convert dialog after choosing format, quality and file name. */
    private static void convert(VideoTrimedActivity activity, int format, int quality, String name, String title) {
        activity.findViewById(R.id.trim_button).performClick();
        // Lets the convert dialog show before its fields are looked up.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(format);
        // Each selection is followed by idle so that the listener posted by the real spinner
        // selection runs before the next field is set.
        idle();
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(quality);
        idle();
        ((EditText) dialog.findViewById(R.id.cf_filename)).setText(name);
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        // The positive button submits the dialog, which starts the service and the progress screen
        // for runJob to pick up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens ProgressActivity and runs the started service until its result has arrived. */
    private ProgressActivity runJob() throws Exception {
        // The queues should hold only what the job just started; a stale intent left over from an
        // earlier step would fail these class checks.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoToMp3Service.class.getName(), service.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand; the conversion then
        // proceeds while the loop below pumps the main looper.
        VideoToMp3Service job = Robolectric.buildService(VideoToMp3Service.class, service).create().startCommand(0, 1).get();
        // Asserts that the service put itself in the foreground with a notification.
        assertNotNull(shadowOf(job).getLastForegroundNotification());
        View buttons = progress.findViewById(R.id.allviews);
        // A 60-second wall-clock cap makes a hung conversion fail the assertions below instead of
        // looping forever.
        long end = System.currentTimeMillis() + 60000;
        // Both conditions are needed: the receiver's static completion flag, and the button group
        // becoming visible, which the screen does on the main looper after the result arrives.
        while (!(FFmpegBrocastReceiver.flagComplete && buttons.getVisibility() == View.VISIBLE)
                && System.currentTimeMillis() < end) {
            // Sleeping lets background threads advance; idle then runs whatever they posted to the
            // main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.findViewById(R.id.playBtn).isShown());
        assertTrue(progress.findViewById(R.id.ListBtn).isShown());
        // The service must have stopped itself once the job ended.
        assertTrue(shadowOf(job).isStoppedBySelf());
        return progress;
    }

    private static String output() {
        // Passing the path as the failure message shows which file was missing.
        assertTrue(FFmpegBrocastReceiver.output_path, new File(FFmpegBrocastReceiver.output_path).isFile());
        return FFmpegBrocastReceiver.output_path;
    }

    private static double duration(String path) {
        // probe returns text such as "duration=2.0"; the prefix is stripped and the rest parsed as
        // seconds, giving 2.0.
        return Double.parseDouble(TestMedia.probe(path, "format=duration").replace("duration=", ""));
    }

    private static void drag(ViewGroup bars, float fromX, float toX) {
        // The touches run along the vertical middle so they land on the bars.
        float y = bars.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One down, two moves and one up share the down time t, with event times 10 ms apart; the
        // midpoint move gives the bar an intermediate drag step before the final position.
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void mp3CopyTakesTheDraggedRangeIntoTheNamedFileWithItsTags() throws Exception {
        VideoTrimedActivity activity = open("mp3", video, 6000);
        ViewGroup bars = (ViewGroup) activity.findViewById(R.id.seekLayout);
        assertEquals(2, bars.getChildCount());
        int width = bars.getWidth();
        assertTrue(width > 0);
        // Drags the left thumb from 0 to 30% of the width and the right thumb from the last pixel
        // to 80%. If the bar maps its width linearly onto 0 to 6000 ms, that lands near 1800 and
        // 4800 ms, inside the loose bounds checked below.
        drag(bars, 0, width * 0.3f);
        drag(bars, width - 1, width * 0.8f);
        SeekBarBottom<?> bar = (SeekBarBottom<?>) bars.getChildAt(0);
        int min = bar.getSelectedMinValue().intValue(), max = bar.getSelectedMaxValue().intValue();
        assertTrue(min + " " + max, min > 1000 && max < 5500 && max - min > 1000);
        // The middle label must show the selected length, formatted by the activity's own
        // formatter.
        assertEquals(VideoTrimedActivity.getTimeForTrackFormat(max - min),
                ((TextView) activity.findViewById(R.id.mid_pointer)).getText().toString());

        // Format 0 and quality 0 give AAC in an .m4a file, as the probes below check.
        convert(activity, 0, 0, "myclip", "My Title");
        ProgressActivity progress = runJob();
        String out = output();
        assertTrue(out, out.endsWith("/VideoToMP3/VideoTomp3/myclip.m4a"));
        assertEquals("codec_name=aac", TestMedia.probe(out, "stream=codec_name"));
        // the service gets whole seconds: the length of the range, cut to the second
        assertEquals((max - min) / 1000, duration(out), 0.1);
        String tags = TestMedia.probe(out, "format_tags=title,artist,album");
        assertTrue(tags, tags.contains("title=My Title") && tags.contains("artist=CyroVia")
                && tags.contains("album=CyroVia"));

        // For audio results, the play button hands off to an outside viewer with an audio MIME
        // type.
        progress.findViewById(R.id.playBtn).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertTrue(play.getData().toString().endsWith("myclip.m4a"));
    }

    @Test
    public void mp3CbrEncodesTheTypedRangeAndAnEmptyNameFallsBackToTheSuggestedOne() throws Exception {
        VideoTrimedActivity activity = open("mp3", video, 6000);
        // Asks for 00:00:01 to 00:00:04, so the output should last 3 s.
        accurate(activity, 0, 0, 1, 0, 0, 4);
        // Format 1 with quality index 10 yields MP3 at 128 kb/s, checked below; the empty name and
        // title leave the defaults in place.
        convert(activity, 1, 10, "", "");
        runJob();
        String out = output();
        // An empty name yields the suggested base name followed by digits.
        assertTrue(out, out.matches(".*/VideoToMP3/VideoTomp3/CyroVia[0-9]+\\.mp3"));
        assertEquals("codec_name=mp3\nbit_rate=128000", TestMedia.probe(out, "stream=codec_name,bit_rate"));
        assertEquals(3.0, duration(out), 0.1);
        assertEquals("TAG:title=CyroVia", TestMedia.probe(out, "format_tags=title"));
    }

    @Test
    public void muteTrimGivesTheRangeWithoutSound() throws Exception {
        VideoTrimedActivity activity = open("mute", video, 6000);
        // Asks for 00:00:02 to 00:00:05, a 3-second range.
        accurate(activity, 0, 0, 2, 0, 0, 5);
        activity.findViewById(R.id.trim_button).performClick();
        // Pressing OK without touching the radio group takes the dialog's default mode, which this
        // test shows trims the video to the range.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        ProgressActivity progress = runJob();
        String out = output();
        assertTrue(out, out.contains("/VideoToMP3/MuteVideos/"));
        // A single codec_type line means only the video stream remains.
        assertEquals("codec_type=video", TestMedia.probe(out, "stream=codec_type"));
        assertEquals(3.0, duration(out), 0.1);

        progress.findViewById(R.id.playBtn).performClick();
        Intent play = shadowOf(progress).getNextStartedActivity();
        // Unlike audio results, video results play in the app's own ActivityPlayer, which receives
        // the path as "videofilename".
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(out, play.getStringExtra("videofilename"));
    }

    @Test
    public void muteOfTheRangeOnlyKeepsTheWholeVideoAndSilencesJustThatPart() throws Exception {
        VideoTrimedActivity activity = open("mute", video, 6000);
        accurate(activity, 0, 0, 2, 0, 0, 4);
        activity.findViewById(R.id.trim_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The without-trim option keeps the full 6 s and silences only the 2 s to 4 s range.
        dialog.findViewById(R.id.radiowithoutTrim).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        runJob();
        String out = output();
        assertTrue(out, out.contains("/VideoToMP3/MuteVideos/"));
        assertEquals(6.0, duration(out), 0.1);
        // Each window is 1.6 s long. The 2.2 to 3.8 s window lies inside the muted range and must
        // be near silence (below -60 dB), while 0.2 to 1.8 s and 4.2 to 5.8 s lie outside it and
        // must keep their sound (above -30 dB).
        assertTrue(TestMedia.meanVolume(out, 2.2, 1.6) < -60);
        assertTrue(TestMedia.meanVolume(out, 0.2, 1.6) > -30);
        assertTrue(TestMedia.meanVolume(out, 4.2, 1.6) > -30);
    }

    @Test
    public void trimCopiesTheRangeAndTheProgressScreenOffersItsButtons() throws Exception {
        VideoTrimedActivity activity = open("trim", video, 6000);
        // Asks for 1 s to 3 s; with the trim flag, the trim button starts the job at once without
        // a dialog.
        accurate(activity, 0, 0, 1, 0, 0, 3);
        activity.findViewById(R.id.trim_button).performClick();
        ProgressActivity progress = runJob();
        String out = output();
        assertTrue(out, out.contains("/VideoToMP3/TrimVideos/"));
        assertEquals("codec_name=h264\ncodec_name=aac", TestMedia.probe(out, "stream=codec_name"));
        assertEquals(2.0, duration(out), 0.1);

        progress.findViewById(R.id.ListBtn).performClick();
        assertEquals(ActivityOutput.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        // With activity checks off, the store URI is recorded as started even though nothing
        // resolves it.
        progress.findViewById(R.id.rateBtn).performClick();
        Intent rate = shadowOf(progress).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cyrovia.videoconveter.audiocutter.videocutter",
                rate.getDataString());
        // without an app store the store's web page opens instead
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        progress.findViewById(R.id.rateBtn).performClick();
        assertEquals(web.getData(), shadowOf(progress).getNextStartedActivity().getData());
        // Checks are turned off again so the feedback intent is recorded without needing a
        // resolver.
        shadowOf(app).checkActivities(false);
        progress.findViewById(R.id.feedbackBtn).performClick();
        // The feedback press starts a wrapper intent; the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(progress).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Video to MP3 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aVideoWithoutSoundGetsNoMp3() throws Exception {
        // The silent file is registered as 2000 ms, its real length.
        VideoTrimedActivity activity = open("mp3", silent, 2000);
        activity.findViewById(R.id.trim_button).performClick();
        assertEquals("No Audio found in this Video.", ShadowToast.getTextOfLatestToast());
        // Both queues are empty, so nothing was started after the toast.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accurateTimeRefusesABadStartOrEndAndTakesAValidTime() throws Exception {
        VideoTrimedActivity activity = open("trim", video, 6000);
        // A start equal to the end (4 s and 4 s) is refused with the start-time toast, and the
        // dialog stays open.
        Dialog dialog = accurate(activity, 0, 0, 4, 0, 0, 4);
        assertEquals(activity.getString(R.string.trimStartTimeSet_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // An end at 7 s lies past the 6-second media and is refused with the end-time toast.
        dialog = accurate(activity, 0, 0, 1, 0, 0, 7);
        assertEquals(activity.getString(R.string.trimEndTimeSet_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // minutes above 59 are refused as they are typed
        dialog = accurate(activity, 0, 75, 1, 0, 0, 3);
        // The 75 minutes are not kept, so the input becomes 1 s to 3 s and the dialog closes. The
        // start label reads 00:00:01, the length label 00:00:02, and the bar holds 1000 and 3000
        // ms.
        assertFalse(dialog.isShowing());
        assertEquals("00:00:01", ((TextView) activity.findViewById(R.id.left_pointer)).getText().toString());
        assertEquals("00:00:02", ((TextView) activity.findViewById(R.id.mid_pointer)).getText().toString());
        SeekBarBottom<?> bar = (SeekBarBottom<?>) ((ViewGroup) activity.findViewById(R.id.seekLayout)).getChildAt(0);
        assertEquals(1000, bar.getSelectedMinValue().intValue());
        assertEquals(3000, bar.getSelectedMaxValue().intValue());
    }

    @Test
    public void cancelAsksFirstThenStopsTheService() throws Exception {
        VideoTrimedActivity activity = open("trim", video, 6000);
        // With the trim flag, this press starts the service straight away.
        activity.findViewById(R.id.trim_button).performClick();
        assertNotNull(shadowOf(app).getNextStartedService());
        // A running service whose process name ends in ":videotomp3service3", with pid 4321, is
        // listed so the cancel path has a process to find and kill.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.process = app.getPackageName() + ":videotomp3service3";
        running.pid = 4321;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // A back press only asks: the activity neither finishes nor stops the service until the
        // dialog's positive button is pressed.
        progress.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(progress.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        // Confirming stops the service and kills the listed process by its pid.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(VideoToMp3Service.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(4321));
        assertTrue(progress.isFinishing());

        // with no converter process listed, no process is killed
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        // A second progress screen, built from an empty intent, now runs with no running services
        // listed.
        progress = Robolectric.buildActivity(ProgressActivity.class, new Intent()).setup().get();
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ShadowProcess.wasKilled(-1));
        // The activity still finishes when there is nothing to kill.
        assertTrue(progress.isFinishing());
    }

    @Test
    public void anExactEndAtTheMediaEndReplacesADraggedEnd() throws Exception {
        VideoTrimedActivity activity = open("trim", video, 6000);
        ViewGroup bars = (ViewGroup) activity.findViewById(R.id.seekLayout);
        // Drags the end to 60% of the width; the dialog then sets 1 s to 6 s, and 6 s is the end
        // of the media.
        drag(bars, bars.getWidth() - 1, bars.getWidth() * 0.6f);
        accurate(activity, 0, 0, 1, 0, 0, 6);
        activity.findViewById(R.id.trim_button).performClick();
        Intent job = shadowOf(app).getNextStartedService();
        // The typed start reaches the service as 00:00:01, and the typed 6-second end arrives as
        // 00:00:05 instead of the dragged position.
        assertEquals("00:00:01", job.getStringExtra("startTime"));
        assertEquals("00:00:05", job.getStringExtra("endTime"));
    }

    @Test
    public void aProgressPollWithoutATimeLineClosesTheFile() throws Exception {
        // Writes a progress file holding only frame and progress lines, with no time entry, at the
        // path ProgressActivity polls.
        File file = new File(ProgressActivity.getVideoTextFilePath());
        Files.write(file.toPath(), "frame=1\nprogress=continue\n".getBytes("UTF-8"));
        // readFile is called directly on an activity that was built but never created; afterwards
        // no handle to the file may remain open.
        Robolectric.buildActivity(ProgressActivity.class).get().readFile(file.getPath());
        assertEquals(0, TestMedia.openHandles(file.getPath()));
    }

    @Test
    public void aFailingFfmpegRunBroadcastsFail() throws Exception {
        // A three-byte file that cannot be decoded; it is registered as 6000 ms so the screen
        // still accepts a range.
        File broken = new File(Files.createTempDirectory("broken").toFile(), "broken.mp4");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        VideoTrimedActivity activity = open("trim", broken, 6000);
        activity.findViewById(R.id.trim_button).performClick();
        // runJob's checks still pass on failure: the completion flag and the buttons are reached
        // on the failure path too.
        runJob();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the result: the app's action, "fail" under "success", and an
        // output path that no longer exists.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.cyrovia.videoconveter.audiocutter.videocutter.videoeditorvideotomp3", result.getAction());
        assertEquals("fail", result.getStringExtra("success"));
        assertFalse(new File(result.getStringExtra("outputpath")).exists());
        assertEquals("Some error occur please try again later!", ShadowToast.getTextOfLatestToast());
    }
}
