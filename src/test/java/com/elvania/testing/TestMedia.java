package com.elvania.testing;

import android.media.MediaMetadataRetriever;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Real media files made with the machine's ffmpeg, and what ffprobe reads from them. */
public final class TestMedia {

    private TestMedia() {
    }

    /** An mp4 (h264, and aac with a 440 Hz tone when withAudio) of the given length. */
    public static File video(File out, double seconds, boolean withAudio) {
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=25:duration=" + seconds));
        if (withAudio) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                out.getAbsolutePath()));
        ffmpeg(args);
        return out;
    }

    /** An mp3 holding a sine tone of the given frequency. */
    public static File song(File out, double seconds, int hz) {
        ffmpeg(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                "-c:a", "libmp3lame", "-b:a", "128k", out.getAbsolutePath()));
        return out;
    }

    /** ffprobe -show_entries ENTRIES, as key=value lines. */
    public static String probe(String path, String entries) {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=noprint_wrappers=1", path)).trim();
    }

    /** Mean volume in dB of the audio from start for len seconds; -Infinity where there is none. */
    public static double meanVolume(String path, double start, double len) {
        String log = run(Arrays.asList("ffmpeg", "-hide_banner", "-ss", "" + start, "-t", "" + len,
                "-i", path, "-vn", "-af", "volumedetect", "-f", "null", "-"));
        Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(log);
        if (!m.find()) {
            return Double.NEGATIVE_INFINITY;
        }
        return m.group(1).equals("-inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(m.group(1));
    }

    /** Tells Robolectric's MediaPlayer and MediaMetadataRetriever how long the file at path is. */
    public static void registerMedia(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                "" + durationMs);
    }

    /** How many of this process's open files (Linux's /proc/self/fd) are path: a poll must close each it reads. */
    public static int openHandles(String path) throws Exception {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                n += fd.getCanonicalPath().equals(new File(path).getCanonicalPath()) ? 1 : 0;
            } catch (java.io.IOException gone) {
            }
        }
        return n;
    }

    /** FileProvider keeps the roots it read in a static cache; each test has its own storage. */
    public static void clearFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void ffmpeg(List<String> args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(args);
        run(command);
    }

    private static String run(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            int exit = process.waitFor();
            if (exit != 0 && command.get(0).equals("ffmpeg") && command.contains("-y")) {
                throw new IllegalStateException(command + " failed: " + out);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
