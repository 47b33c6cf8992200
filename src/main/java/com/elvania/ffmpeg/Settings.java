/*
 * Keeps one integer flag in a private SharedPreferences file named "VIDEO_TO_MP3", reached through
 * a lazily created shared instance.
 */
package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private static Settings settings;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String VIDEO_TO_MP3_TEXT_SETTINGS = "VIDEO_TO_MP3";

    private String Successflag = "Successflag";
    private String FailedFlag = "FailedFlag";

    public Settings(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(
                VIDEO_TO_MP3_TEXT_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Only the first call's context builds the instance; contexts passed later are ignored.
     */
    public static Settings getSettings(Context ctx) {
        if (settings == null) {
            settings = new Settings(ctx);
        }

        return settings;
    }

    public void SetSuccessFlagVideo(int value) {
        // commit writes synchronously; its boolean result is discarded.
        prefsEditor.putInt(Successflag, value).commit();
    }


    public int getSuccessFlagVideo() {
        // Returns 0 when the flag was never set.
        return appSharedPrefs.getInt(Successflag, 0);
    }

}
