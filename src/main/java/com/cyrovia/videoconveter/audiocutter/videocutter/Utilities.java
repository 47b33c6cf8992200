package com.cyrovia.videoconveter.audiocutter.videocutter;

/**
 * Time label helper for the players and the song range bar.
 */
public class Utilities {

    /**
     * Formats a length in milliseconds as m:ss, or h:mm:ss from one hour on. For example, 65000
     * gives "1:05" and 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
