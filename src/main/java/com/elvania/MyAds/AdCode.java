/*
 * Keeps ad settings in the app's default SharedPreferences, each stored as a string under a flag
 * name followed by an activity or group name. setAdsFlagsUsingParse copies entries from adList
 * into those preferences. ShowingAd optionally shows a banner, then starts a thread that posts
 * updateUI to myHandler after 500 ms. updateUI bumps the per-activity counters in checkAddFlag and
 * then calls ShowAd, which reads the stored values unless the purchase flag is set. setQueryFire
 * and setQueryFireTime decide when the stored settings are refreshed.
 */
package com.elvania.MyAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdCode {

    /**
     * Activity names that callers can pass as the activityName arrays; each one becomes a suffix
     * of preference keys.
     */
    public static String[] activity_name = {"Main_Activity", "Input_Activity", "TrimVideo_Activity", "Progress_Activity", "Player_Activity", "Output_Activity", "Preview_Activity", "SearchVideo_Activity", "Video_Activity", "BucketVideo_Activity"};
    /**
     * Set only from the flag of the adList entry with id 108.
     */
    public static boolean mix_add_flag = false;
    public static boolean player_add_flag = false;
    /**
     * Set from the counter of the adList entry with id 110, together with player_add_flag.
     */
    public static int flag_count = 0;



    /**
     * Configuration entries read by setAdsFlagsUsingParse; each getter returns a string that is
     * parsed there, so a non-numeric id, counter or init value throws NumberFormatException.
     */
    @NonNull
    public static List<FireBaseGetterSetter> adList = new ArrayList<>();

    public static void adsDisplayFlag(boolean flag, int appCounter, int parseCounter, int initAppCounter, int inittParseCount, boolean onlyOnce, Context context, int id, String activityName) {
    }

    /**
     * Resets the app counter to -1 and chooses the only-once flag by id parity, so an even id
     * stores "false" and an odd id stores "true".
     */
    public static void setCounter(int id, Context context, String activityName) {

        if (id % 2 == 0) {
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, "-1", activityName);
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_App_OnlyOnce, "false", activityName);
        } else {
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, "-1", activityName);
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_App_OnlyOnce, "true", activityName);
        }
    }

    /**
     * Reads the full-screen flag, the four counters and the only-once flag for activityName and
     * passes them to adsDisplayFlag.
     */
    public static void ShowAd(Context context, int id, String activityName) {

        // The purchase flag lives under purchaseFlag + "InApp" and defaults to "false", so ads are
        // skipped only after "true" has been stored there.
        if (!toBoolean(getPreferencesCustom(context, StaticFlagsForAds.purchaseFlag, "InApp"))) {
            adsDisplayFlag(toBoolean(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Flag_ON_OFF, activityName)), stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, activityName)), stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_ParseCounter, activityName)), stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, activityName)), stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_ParseCounter, activityName)), toBoolean(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_App_OnlyOnce, activityName)), context, id, activityName);

        }
    }

    /**
     * Decides whether setAdsFlagsUsingParseFirebase runs now, comparing the time since the last
     * stored refresh with an interval given in hours.
     */
    public static void setQueryFireTime(@NonNull Context context, String[] activityName) {

        // Defaults to "0" when nothing is stored, so before any refresh diff is the whole current
        // epoch time and passes any normal interval.
        long lastFireTime = Long.parseLong(getPreferencesCustom(context, StaticFlagsForAds.QueryFlag_FireTme, "Query"));
        long currentTime = System.currentTimeMillis();
        // Converts hours to milliseconds; for example a stored "6" gives 6 * 3,600,000 =
        // 21,600,000 ms, and the default "0" makes every call pass the check below.
        long milisololidityTime = Long.parseLong(getPreferencesCustom(context, StaticFlagsForAds.QueryFlag_Time, "Query")) * (60 * 60 * 1000);
        long diff = currentTime - lastFireTime;
        // Starts at 13 so that, if the package lookup throws, the version check below does not
        // force a refresh by itself.
        int versionCode=13;
        // Takes the absolute value, so a stored time later than the current clock still counts as
        // elapsed time.
        if (diff < 0) {
            diff = diff * (-1);
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;

        } catch (Exception e) {

        }

        //if Query flag off ,then also fire normally
        if (!toBoolean(getPreferencesCustom(context, StaticFlagsForAds.QueryFlag_ON_OFF, "Query"))|| versionCode<13) {
            // Runs when the query flag is off, which is its default, or when the installed
            // versionCode is below 13.
            setAdsFlagsUsingParseFirebase(context);
        } else {

            // With the flag on, a refresh runs only once the elapsed time reaches the interval,
            // for example 7 hours against a 6-hour setting.
            if (diff >= milisololidityTime) {

                setAdsFlagsUsingParseFirebase(context);

            }
        }
    }

    /**
     * Copies every adList entry into preferences, keyed by activity name or a fixed group name
     * depending on the entry's id.
     */
    public static void setAdsFlagsUsingParse(Context context, @NonNull String[] activityName) {

        if (adList != null) {

            for (int k = 0; k < adList.size(); k++) {

                // Parsing happens before any branching, so one malformed entry throws and stops
                // the whole loop, leaving later entries unstored.
                int act_id = Integer.parseInt(adList.get(k).getAct_Id());
                String act_name = adList.get(k).getAct_Name();
                boolean act_flag = Boolean.parseBoolean(adList.get(k).getAct_Flag());
                int act_counter = Integer.parseInt(adList.get(k).getAct_Counter());
                int act_init = Integer.parseInt(adList.get(k).getAct_Init());

                Log.e("data", "details-" + act_id + "   " + act_name + "    " + act_counter + "     " + act_init + "  " + act_flag + "      activity name=");

                // These static fields are updated once per entry, before and apart from the
                // per-activity loop below.
                if (act_id == 108) {
                    mix_add_flag = act_flag;
                }
                if (act_id == 110) {
                    player_add_flag = act_flag;
                    flag_count = act_counter;
                }
                // Every entry is tested against each given activity name; branches that use fixed
                // group names therefore write the same values once per name in the array.
                for (int x = 0; x < activityName.length; x++) {
                    // Even ids up to 200 or from 300 upward, except 3002, count as full-screen
                    // entries; for example 110 and 300 match, while 202 (even but between 201 and
                    // 299) and 109 (odd) fall through to the branches below.
                    if (act_id % 2 == 0 && !(act_id == 3002) && act_id <= 200 || (act_id % 2 == 0 && !(act_id == 3002) && act_id >= 300)) {

                        // A substring match, so one act_name holding several activity names
                        // applies its values to each of them.
                        if (act_name.contains(activityName[x])) {

                            // Id 110 also stores its counter as FirebaseRepeate for the matched
                            // activity.
                            if (act_id == 110) {

                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Flag_ON_OFF, act_flag + "", activityName[x]);
                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_ParseCounter, act_counter + "", activityName[x]);
                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_ParseCounter, act_init + "", activityName[x]);
                                setPreferencesCustom(context, StaticFlagsForAds.FirebaseRepeate, act_counter + "", activityName[x]);

                            } else {

                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Flag_ON_OFF, act_flag + "", activityName[x]);
                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_ParseCounter, act_counter + "", activityName[x]);
                                setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_ParseCounter, act_init + "", activityName[x]);
                            }


                        }

                    } else if (act_id < 1000 && act_id <= 200) {
                        // Reached by odd ids up to 200, such as 109; only the banner flag and the
                        // banner init value are stored, and act_counter is not used here.
                        if (act_name.contains(activityName[x])) {
                            setPreferencesCustom(context, StaticFlagsForAds.Banner_Flag_ON_OFF, act_flag + "", activityName[x]);
                            setPreferencesCustom(context, StaticFlagsForAds.Banner_Init_Parse, act_init + "", activityName[x]);
                        }
                    } else if (act_id == 201) {

                        // Ids 201 to 214 write under fixed group names instead of activity names,
                        // so FaceboookInitFireCount and FaceboookFireCounter keep a separate value
                        // for each group; ids 204 to 206, 211 and 212 store nothing.
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGallery, act_flag + "", "FaceboookInputGallery");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "FaceboookInputGallery");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "FaceboookInputGallery");

                    } else if (act_id == 202) {

                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGalleryMultiAddTrueFalse, act_flag + "", "FaceboookInputGalleryMultiAddTrueFalse");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGalleryMultiAddCounter, act_counter + "", "FaceboookInputGalleryMultiAddCounter");

                    } else if (act_id == 203) {

                        setPreferencesCustom(context, StaticFlagsForAds.Facebook_Progress_Activity, act_flag + "", "Facebook_Progress_Activity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "Facebook_Progress_Activity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "Facebook_Progress_Activity");

                    } else if (act_id == 204 || act_id == 205 || act_id == 206) {


                    } else if (act_id == 207) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebookAudioConverted, act_flag + "", "facebookAudioConverted");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebookAudioConverted");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebookAudioConverted");

                    } else if (act_id == 208) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebookTagEditor, act_flag + "", "facebookTagEditor");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebookTagEditor");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebookTagEditor");

                    } else if (act_id == 209) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebookRecordings, act_flag + "", "facebookRecordings");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebookRecordings");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebookRecordings");

                    } else if (act_id == 210) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebookTransparentActivity, act_flag + "", "facebookTransparentActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebookTransparentActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebookTransparentActivity");

                    } else if (act_id == 211 || act_id == 212) {


                    } else if (act_id == 213) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebookMainActivity, act_flag + "", "facebookMainActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebookMainActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebookMainActivity");

                    } else if (act_id == 214) {

                        setPreferencesCustom(context, StaticFlagsForAds.facebook_PlayerListActivity, act_flag + "", "facebook_PlayerListActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookInitFireCount, act_init + "", "facebook_PlayerListActivity");
                        setPreferencesCustom(context, StaticFlagsForAds.FaceboookFireCounter, act_counter + "", "facebook_PlayerListActivity");

                    } else if (act_id == 4001) {

                        setPreferencesCustom(context, StaticFlagsForAds.show_interstitial_ads_time_flag, act_flag + "", "interstitial_time");
                        setPreferencesCustom(context, StaticFlagsForAds.show_interstitial_ads_time, act_counter + "", "interstitial_time");

                    } else if (act_id == 1001) {

                        setPreferencesCustom(context, StaticFlagsForAds.QueryFlag_ON_OFF, act_flag + "", "Query");
                        setPreferencesCustom(context, StaticFlagsForAds.QueryFlag_Time, act_counter + "", "Query");

                    } else if (act_id == 3001) {

                        setPreferencesCustom(context, StaticFlagsForAds.InappAleart_Flag_ON_OFF, act_flag + "", "Inapp_activity_dialog");
                        setPreferencesCustom(context, StaticFlagsForAds.InappAleart_ParseCounter, act_counter + "", "Inapp_activity_dialog");

                    } else if (act_id == 3002) {

                        setPreferencesCustom(context, StaticFlagsForAds.RatingAleart_Flag_ON_OFF, act_flag + "", "Rating_dialog_show");
                        setPreferencesCustom(context, StaticFlagsForAds.RatingAleart_ParseCounter, act_counter + "", "Rating_dialog_show");
                    }
                }

                // Written after every entry, so the stored time marks the last processed entry;
                // when adList is empty it is not updated, and setQueryFireTime keeps measuring
                // from the older value.
                setPreferencesCustom(context, StaticFlagsForAds.QueryFlag_FireTme, System.currentTimeMillis() + "", "Query");

            }


        }


    }

    public static void setAdsFlagsUsingParseFirebase(Context context) {
    }

    public static void show_bannerAdd(@NonNull Context context, String Actvity_name) {
    }

    /**
     * Each counter starts from its default "-1", so the first call brings it to 0.
     */
    public static void checkAddFlag(Context context, String activityName) {
        // The check happens before the increment, so the app counter stops at 100001 and the two
        // init counters stop at 1001.
        if (stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, activityName)) <= 100000) {
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, (stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, activityName)) + 1) + "", activityName);
        }
        if (stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, activityName)) <= 1000) {
            setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, (stringToint(getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, activityName)) + 1) + "", activityName);
        }
        if (stringToint(getPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, activityName)) <= 1000) {
            setPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, (stringToint(getPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, activityName)) + 1) + "", activityName);

        }

    }

    /**
     * Joins flag and name with no separator, so a flag name ending where a group name begins can
     * produce the same key as another pair.
     */
    public static void setPreferencesCustom(Context context, String key, String value, String Activityname) {

        // Every key goes to the same default preferences file, with all values stored as strings.
        setPreferences(context, key + Activityname, value);

    }

    public static void setPreferences(Context context, @NonNull String key, String value) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        // apply() writes to disk in the background, while a read that follows it in the same
        // process already sees the new value.
        prefsEditor.apply();
    }

    /**
     * Passes the joined key and also the name, which getPreferences uses to pick the right
     * default.
     */
    @Nullable
    public static String getPreferencesCustom(Context context, String key, String ActvityName) {

        return getPreferences(context, key + ActvityName, ActvityName);

    }

    /**
     * Chooses the default for a missing value by matching the joined key, ignoring case, against
     * each known flag plus name; a key that matches none of them reads nothing and returns null.
     */
    public static String getPreferences(Context context, @NonNull String key, String name) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Keeps the empty string when no branch matches, which the check below turns into null.
        String json = "";
        if (key.equalsIgnoreCase(StaticFlagsForAds.Banner_Flag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Banner_Init_App + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Banner_Init_Parse + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_Flag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_App_OnlyOnce + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_AppCounter + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_ParseCounter + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_Init_AppCounter + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FullScreen_Init_ParseCounter + name))
            json = appSharedPrefs.getString(key, "-1");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.QueryFlag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.QueryFlag_FireTme + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.QueryFlag_Time + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.purchaseFlag + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.show_interstitial_ads_time_flag + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.show_interstitial_ads_time + name))
            json = appSharedPrefs.getString(key, "60");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookInputGallery + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Facebook_Progress_Activity + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.facebookRecordings + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.facebookAudioConverted + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.facebookTagEditor + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.facebookTransparentActivity + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookInitAppCount + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookInitFireCount + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookAppCounter + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookFireCounter + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookInputGalleryMultiAddTrueFalse + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FaceboookInputGalleryMultiAddCounter + name))
            json = appSharedPrefs.getString(key, "20");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Rating_InappCounter + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Inapp_counter + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.InappAleart_Flag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.InappAleart_ParseCounter + name))
            json = appSharedPrefs.getString(key, "5");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.RatingAleart_Flag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "true");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.RatingAleart_ParseCounter + name))
            json = appSharedPrefs.getString(key, "2");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.RatingAleart_Flag_show_never + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.InappAleart_Flag_show_never + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Purchage_Feature_flag_ON_OFF + name))
            json = appSharedPrefs.getString(key, "false");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.PurchageAppCounter + name))
            json = appSharedPrefs.getString(key, "0");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.PurchageParseCounter + name))
            json = appSharedPrefs.getString(key, "2");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.FirebaseRepeate + name))
            json = appSharedPrefs.getString(key, "5");
        else if (key.equalsIgnoreCase(StaticFlagsForAds.Local + name))
            json = appSharedPrefs.getString(key, "5");
        // A stored empty string is also returned as null, so callers that parse the result must
        // handle null.
        if (TextUtils.isEmpty(json)) {
            json = null;
        }

        return json;

    }

    /**
     * Parses a decimal string, allowing one leading minus sign; for example "-12" sets negative,
     * then builds 1 and 12, and returns -12.
     */
    public static int stringToint(@NonNull String number) {

        int result = 0;

        // boolean variable for
        // checking negativity of number
        boolean negative = false;
        // An empty string has no index 0, so the charAt call below throws
        // StringIndexOutOfBoundsException.
        int i = 0, len = number.length();

        // if number is negative
        if (number.charAt(0) == '-') {
            negative = true;

            // update i to 1 to check
            // from next index
            i = 1;
        }

        // loop to traverse the string
        for (; i < len; i++) {

            // update result
            result *= 10;
            // Subtracting '0' turns a digit character into its value, for example '7' - '0' = 7.
            result += (number.charAt(i) - '0');
        }

        if (negative) {
            result *= -1;
        }

        return result;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case and false for null or
     * any other text.
     */
    public static boolean toBoolean(String toString) {

        boolean data = false;
        try {
            data = Boolean.parseBoolean(toString);
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Reports true only when there is an active network that is currently connected.
     */
    public static boolean isOnline(@NonNull Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        System.out.println("Internet access");
        return netInfo != null && netInfo.isConnected();
    }

    public static void showFirstscreenAdd(Context context, int act_id, String activityname, String id) {
    }

    /**
     * Shared across the process, so setQueryFire runs the refresh check only on its first call
     * after the class loads.
     */
    public static boolean activity = true;

    public static void setQueryFire(@NonNull Context context, String[] activityName) {

        if (activity) {
            setQueryFireTime(context, activityName);
            activity = false;

        }
    }

    public static boolean adflag = true;
    /**
     * Only the banner call runs right away; the counter update and ShowAd run about 500 ms later
     * on the handler's thread.
     */
    public static void ShowingAd(@NonNull Context context, int id, boolean adview, String Activity_name) {

        if (adview) {
            show_bannerAdd(context, Activity_name);
        }
        // Stored in a shared static field, so a later call replaces the runnable that doTask and
        // updateUI refer to.
        updateRunnable = new Runnable() {
            public void run() {
                updateUI(context, id, adview, Activity_name);
            }

        };
        // The worker thread only posts to myHandler, so the ad work itself runs on the handler's
        // looper thread.
        new Thread(new Runnable() {
            public void run() {
                doTask();
            }
        }).start();


    }


    public static Runnable updateRunnable;
    /**
     * Created with the no-argument Handler constructor when the class loads, so it binds to the
     * looper of that thread and throws if the thread has none.
     */
    @NonNull
    public static Handler myHandler = new Handler();

    /**
     * Posts whichever runnable updateRunnable holds at the moment it runs, with a 500 ms delay.
     */
    public static void doTask() {

        // Now we use the Handler to post back to the main thread.

        myHandler.postDelayed(updateRunnable, 500);
    }

    /**
     * Counters are increased before ShowAd reads them, so the values passed to adsDisplayFlag
     * already include this call.
     */
    public static void updateUI(@NonNull Context context, int id, boolean adview, String Activity_name) {
        try{

            checkAddFlag(context, Activity_name);

            ShowAd(context, id, Activity_name);

            // Removes any pending posts of the current runnable; exceptions from any of these
            // steps are caught and ignored.
            myHandler.removeCallbacks(updateRunnable);

        }catch (Exception e){

        }

    }
}
