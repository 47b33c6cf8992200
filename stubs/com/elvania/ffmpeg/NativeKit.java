// Stand-in for the app's FFmpeg native binding, whose library cannot load on this JVM: it runs the
// machine's ffmpeg with the same arguments instead.
package com.elvania.ffmpeg;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeKit {
    private static NativeKit instance;

    public static synchronized NativeKit getInstance() {
        if (instance == null) {
            instance = new NativeKit();
        }
        return instance;
    }

    /**
     * Runs ffmpeg with these arguments, standard input from /dev/null and its output drained. True
     * when ffmpeg exits with 0.
     */
    public boolean process(String[] args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .start();
            StringBuilder tail = new StringBuilder();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                tail.append(new String(buffer, 0, read));
                if (tail.length() > 4000) {
                    tail.delete(0, tail.length() - 4000);
                }
            }
            int exit = process.waitFor();
            if (exit != 0) {
                Log.e("NativeKit", "ffmpeg exit " + exit + ": " + tail);
            }
            return exit == 0;
        } catch (Exception e) {
            Log.e("NativeKit", "ffmpeg failed: " + e);
            return false;
        }
    }
}
