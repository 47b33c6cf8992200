/*
 * Holds app settings in one private SharedPreferences file behind a lazily created shared
 * instance. Callers obtain it through getSettings and then read values, each of which falls back
 * to a default when its key was never written. setViewType is the one writer and goes through an
 * editor created once in the constructor. The string fields are key names inside that file.
 */
package com.elvania.outputGallery;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGetterSetter {

    /**
     * Created on the first getSettings call and reused after that, so the Context given first
     * decides which preferences are opened; later Context arguments are ignored.
     */
    private static MyGetterSetter settings;
    private SharedPreferences appSharedPrefs;
    /**
     * Made once from appSharedPrefs and kept, so every write goes through the same editor.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Name of the preferences file; every key below is stored in it.
     */
    private String VIDEO_TEXT_SETTINGS = "videosettings";

    private String Successflag = "Successflag";
    private String Faidin = "Faidin";
    /**
     * Key for the layout choice written by setViewType and read by getViewType.
     */
    private String viewType = "viewType";

    /**
     * Keys for the gallery multi-ad switch and its counter, read by get_Multy_ads and
     * get_Multy_ads_counter_parse.
     */
    private String galleryMultyAds = "galleryMultyAds";
    private String galleryMultyAdsCounter = "galleryMultyAdsCounter";

    /**
     * Same pair for the inside view, read by the two _Inside getters.
     */
    private String galleryMultyAdsInside = "galleryMultyAdsInside";
    private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";


    private String outputMultyAds = "outputMultyAds";
    private String outputMultyAdsCounter = "outputMultyAdsCounter";

    /**
     * Key read by get_Fb_request_Counter.
     */
    private String fbRequestCounter = "fbRequestCounter";

    private String FB_Reload_native_ads = "FB_Reload_native_ads";
    private String FB_Reload_native_ads_Counter_Firebase = "FB_Reload_native_ads_Counter_Firebase";
    private String FB_Reload_native_ads_Counter_App = "FB_Reload_native_ads_Counter_App";
    private String FB_Reload_native_ads_Init_Counter_Firebase = "Gallery_activity_native_ads_Init_Counter_Firebase";
    private String FB_Reload_native_ads_Init_Counter_App = "FB_Reload_native_ads_Init_Counter_App";


    private String Gallery_activity_native_ads = "Gallery_activity_native_ads";
    private String Gallery_activity_native_ads_Counter_Firebase = "Gallery_activity_native_ads_Counter_Firebase";
    private String Gallery_activity_native_ads_Counter_App = "Gallery_activity_native_ads_Counter_App";
    private String Gallery_activity_native_ads_Init_Counter_Firebase = "Gallery_activity_native_ads_Init_Counter_Firebase";
    private String Gallery_activity_native_ads_Init_Counter_App = "Gallery_activity_native_ads_Init_Counter_App";

    private String Gallery_Inside_activity_native_ads = "Gallery_Inside_activity_native_ads";
    private String Gallery_Inside_activity_native_ads_Counter_Firebase = "Gallery_Inside_activity_native_ads_Counter_Firebase";
    private String Gallery_Inside_activity_native_ads_Counter_App = "Gallery_Inside_activity_native_ads_Counter_App";
    private String Gallery_Inside_activity_native_ads_Init_Counter_Firebase = "Gallery_Inside_activity_native_ads_Init_Counter_Firebase";
    private String Gallery_Inside_activity_native_ads_Init_Counter_App = "Gallery_Inside_activity_native_ads_Init_Counter_App";

    private String Output_activity_native_ads = "Output_activity_native_ads";
    private String Output_activity_native_ads_Counter_Firebase = "Output_activity_native_ads_Counter_Firebase";
    private String Output_activity_native_ads_Counter_App = "Output_activity_native_ads_Counter_App";
    private String Output_activity_native_ads_Init_Counter_Firebase = "Output_activity_native_ads_Init_Counter_Firebase";
    private String Output_activity_native_ads_Init_Counter_App = "Output_activity_native_ads_Init_Counter_App";

    private String Progress_activity_native_ads = "Progress_activity_native_ads";
    private String Progress_activity_native_ads_Counter_Firebase = "Progress_activity_native_ads_Counter_Firebase";
    private String Progress_activity_native_ads_Counter_App = "Progress_activity_native_ads_Counter_App";
    private String Progress_activity_native_ads_Init_Counter_Firebase = "Progress_activity_native_ads_Init_Counter_Firebase";
    private String Progress_activity_native_ads_Init_Counter_App = "Progress_activity_native_ads_Init_Counter_App";

    private String Exit_activity_native_ads = "Exit_activity_native_ads";
    private String Exit_activity_native_ads_Counter_Firebase = "Exit_activity_native_ads_Counter_Firebase";
    private String Exit_activity_native_ads_Counter_App = "Exit_activity_native_ads_Counter_App";
    private String Exit_activity_native_ads_Init_Counter_Firebase = "Exit_activity_native_ads_Init_Counter_Firebase";
    private String Exit_activity_native_ads_Init_Counter_App = "Exit_activity_native_ads_Init_Counter_App";

    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it, and prepares the editor.
     * Calling this directly instead of getSettings yields a second instance with its own editor
     * over the same file.
     */
    public MyGetterSetter(Context ctx) {
        appSharedPrefs = ctx.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Returns the shared instance, building it from ctx only while none exists yet.
     */
    public static MyGetterSetter getSettings(Context ctx) {
        if (settings == null) {
            settings = new MyGetterSetter(ctx);
        }

        return settings;
    }

    /**
     * commit() writes to disk before returning and reports success as a boolean, which is dropped
     * here. The new value is visible to getViewType right after.
     */
    public void setViewType(int viewType_id) {
        prefsEditor.putInt(viewType, viewType_id).commit();
    }

    /**
     * Returns 1 until setViewType has stored something.
     */
    public int getViewType() {
        return appSharedPrefs.getInt(viewType, 1);
    }

    /**
     * Defaults to false, so the gallery multi-ad mode stays off until the key is written
     * elsewhere.
     */
    public boolean get_Multy_ads() {
        return appSharedPrefs.getBoolean(galleryMultyAds, false);
    }

    /**
     * A value of -1 means no counter was ever stored.
     */
    public int get_Multy_ads_counter_parse() {
        return appSharedPrefs.getInt(galleryMultyAdsCounter, -1);
    }

    /**
     * Unlike the gallery switch, this one defaults to true.
     */
    public boolean get_Multy_ads_Inside() {
        return appSharedPrefs.getBoolean(galleryMultyAdsInside, true);
    }

    /**
     * Defaults to 20 when unset.
     */
    public int get_Multy_ads_counter_parse_Inside() {
        return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
    }


    /**
     * Defaults to 1 when unset.
     */
    public int get_Fb_request_Counter() {
        return appSharedPrefs.getInt(fbRequestCounter, 1);
    }

}
