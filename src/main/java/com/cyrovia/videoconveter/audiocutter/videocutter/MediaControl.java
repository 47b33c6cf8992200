package com.cyrovia.videoconveter.audiocutter.videocutter;

/**
 * Music library helpers. SonLoadFor names which songs AudioActivity.getList loads: all music, or
 * the songs of one artist, album or genre.
 */
public class MediaControl {

    public enum SonLoadFor {
        All, Artis, Album, Gener
    }
}
