/*
 * Robolectric tests for AdCode's ad settings. Most tests load rows of id, screen names, flag,
 * counter and init into AdCode's static list, run setAdsFlagsUsingParse, and read the results back
 * from the default SharedPreferences. Each stored key there is a base key name with a screen or
 * feature suffix appended. AdCode keeps its list and three flags in static fields, so setUp resets
 * them before every test. The remaining tests call checkAddFlag, the preference getter and setter,
 * and the string helpers directly.
 */
package com.elvania.MyAds;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCodeTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // stored() reads from this default store, so every assertion that uses it relies on AdCode
        // writing its keys to these same default preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The list and the three flags are static, so they outlive a single test; resetting them
        // here makes each test start from an empty list and cleared flags.
        AdCode.adList.clear();
        AdCode.mix_add_flag = false;
        AdCode.player_add_flag = false;
        AdCode.flag_count = 0;
    }

    /**
     * Replaces the list with exactly one row and applies it, so each call exercises one id alone.
     * Values written by earlier calls stay in the preferences, which is why later checks in a test
     * use screen names not written before.
     */
    private void copy(String id, String name, String flag, String counter, String init) {
        AdCode.adList.clear();
        AdCode.adList.add(new FireBaseGetterSetter(id, name, flag, counter, init));
        AdCode.setAdsFlagsUsingParse(context, AdCode.activity_name);
    }

    /**
     * Reads the raw string under key plus suffix with a null default, so an unwritten key shows as
     * null rather than the defaults getPreferencesCustom supplies.
     */
    private String stored(String key, String suffix) {
        return prefs.getString(key + suffix, null);
    }

    @Test
    public void evenIdsSetFullScreenKeysAndOddIdsTheBannerKeysOfEveryNamedScreen() {
        // Id 104 is even, so its flag, counter and init ("true", "7", "3") are expected under the
        // three full-screen keys of each comma-separated screen name.
        copy("104", "Main_Activity,Output_Activity", "true", "7", "3");
        for (String screen : new String[]{"Main_Activity", "Output_Activity"}) {
            assertEquals("true", stored(StaticFlagsForAds.FullScreen_Flag_ON_OFF, screen));
            assertEquals("7", stored(StaticFlagsForAds.FullScreen_ParseCounter, screen));
            assertEquals("3", stored(StaticFlagsForAds.FullScreen_Init_ParseCounter, screen));
        }
        // Only the named screens receive values, and this even id writes neither a repeat counter
        // nor any banner key.
        assertNull(stored(StaticFlagsForAds.FullScreen_Flag_ON_OFF, "Player_Activity"));
        assertNull(stored(StaticFlagsForAds.FirebaseRepeate, "Main_Activity"));
        assertNull(stored(StaticFlagsForAds.Banner_Flag_ON_OFF, "Main_Activity"));
        // Applying the list also stores a time under the Query suffix, parsed here as a positive
        // long.
        assertTrue(Long.parseLong(stored(StaticFlagsForAds.QueryFlag_FireTme, "Query")) > 0);

        // Odd id 105 writes the banner flag, and its init value goes to Banner_Init_Parse; the
        // full-screen keys of that screen stay unwritten.
        copy("105", "Player_Activity", "false", "9", "4");
        assertEquals("false", stored(StaticFlagsForAds.Banner_Flag_ON_OFF, "Player_Activity"));
        assertEquals("4", stored(StaticFlagsForAds.Banner_Init_Parse, "Player_Activity"));
        assertNull(stored(StaticFlagsForAds.FullScreen_Flag_ON_OFF, "Player_Activity"));

        // Even ids of 300 and above take the full-screen branch too; 3002 does not.
        copy("4000", "Video_Activity", "true", "2", "1");
        assertEquals("2", stored(StaticFlagsForAds.FullScreen_ParseCounter, "Video_Activity"));
        // Odd ids above 200 that no branch names write nothing for the screen.
        copy("301", "Preview_Activity", "true", "2", "1");
        assertNull(stored(StaticFlagsForAds.Banner_Flag_ON_OFF, "Preview_Activity"));
    }

    @Test
    public void ids108And110SetTheStaticFlagsAnd110AlsoItsRepeatCounter() {
        // Together the two rows are expected to turn on both static flags; this test does not
        // separate which id sets which.
        AdCode.adList.add(new FireBaseGetterSetter("108", "none", "true", "1", "1"));
        AdCode.adList.add(new FireBaseGetterSetter("110", "Output_Activity", "true", "6", "2"));
        AdCode.setAdsFlagsUsingParse(context, AdCode.activity_name);
        assertTrue(AdCode.mix_add_flag);
        assertTrue(AdCode.player_add_flag);
        // flag_count takes row 110's counter "6" as the number 6, and the same string is stored as
        // the repeat counter of its screen.
        assertEquals(6, AdCode.flag_count);
        assertEquals("6", stored(StaticFlagsForAds.FirebaseRepeate, "Output_Activity"));
        // 110 is even, so its screen also receives the ordinary full-screen flag besides the
        // repeat counter.
        assertEquals("true", stored(StaticFlagsForAds.FullScreen_Flag_ON_OFF, "Output_Activity"));
    }

    @Test
    public void fixedIdsWriteUnderTheirOwnSuffixes() {
        // Each of these ids ignores the row's screen name and writes its flag and counter under a
        // fixed suffix. Several ids share one counter key and differ only by suffix, so the suffix
        // column matters as much as the key.
        String[][] cases = {
                // id, flag key, flag suffix, counter key, counter suffix
                {"201", StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery", StaticFlagsForAds.FaceboookFireCounter, "FaceboookInputGallery"},
                {"202", StaticFlagsForAds.FaceboookInputGalleryMultiAddTrueFalse, "FaceboookInputGalleryMultiAddTrueFalse", StaticFlagsForAds.FaceboookInputGalleryMultiAddCounter, "FaceboookInputGalleryMultiAddCounter"},
                {"203", StaticFlagsForAds.Facebook_Progress_Activity, "Facebook_Progress_Activity", StaticFlagsForAds.FaceboookFireCounter, "Facebook_Progress_Activity"},
                {"207", StaticFlagsForAds.facebookAudioConverted, "facebookAudioConverted", StaticFlagsForAds.FaceboookFireCounter, "facebookAudioConverted"},
                {"208", StaticFlagsForAds.facebookTagEditor, "facebookTagEditor", StaticFlagsForAds.FaceboookFireCounter, "facebookTagEditor"},
                {"209", StaticFlagsForAds.facebookRecordings, "facebookRecordings", StaticFlagsForAds.FaceboookFireCounter, "facebookRecordings"},
                {"210", StaticFlagsForAds.facebookTransparentActivity, "facebookTransparentActivity", StaticFlagsForAds.FaceboookFireCounter, "facebookTransparentActivity"},
                {"213", StaticFlagsForAds.facebookMainActivity, "facebookMainActivity", StaticFlagsForAds.FaceboookFireCounter, "facebookMainActivity"},
                {"214", StaticFlagsForAds.facebook_PlayerListActivity, "facebook_PlayerListActivity", StaticFlagsForAds.FaceboookFireCounter, "facebook_PlayerListActivity"},
                {"4001", StaticFlagsForAds.show_interstitial_ads_time_flag, "interstitial_time", StaticFlagsForAds.show_interstitial_ads_time, "interstitial_time"},
                {"1001", StaticFlagsForAds.QueryFlag_ON_OFF, "Query", StaticFlagsForAds.QueryFlag_Time, "Query"},
                {"3001", StaticFlagsForAds.InappAleart_Flag_ON_OFF, "Inapp_activity_dialog", StaticFlagsForAds.InappAleart_ParseCounter, "Inapp_activity_dialog"},
                {"3002", StaticFlagsForAds.RatingAleart_Flag_ON_OFF, "Rating_dialog_show", StaticFlagsForAds.RatingAleart_ParseCounter, "Rating_dialog_show"},
        };
        for (String[] c : cases) {
            // The screen name "no screen" matches nothing, so every checked value comes from the
            // id's own branch; the id is passed as the assertion message to show which case
            // failed.
            copy(c[0], "no screen", "false", "11", "5");
            assertEquals(c[0], "false", stored(c[1], c[2]));
            assertEquals(c[0], "11", stored(c[3], c[4]));
        }
        // Every case wrote init "5"; this check confirms that id 208's init goes to the shared
        // init key under its own suffix.
        assertEquals("5", stored(StaticFlagsForAds.FaceboookInitFireCount, "facebookTagEditor"));
        // 3002 is even but never reaches the full-screen keys.
        copy("3002", "Main_Activity", "true", "4", "1");
        assertNull(stored(StaticFlagsForAds.FullScreen_Flag_ON_OFF, "Main_Activity"));
    }

    @Test
    public void checkAddFlagCountsUpToItsCeilings() {
        // On an empty store a single call leaves both the full-screen app counter and the banner
        // init counter at "0".
        AdCode.checkAddFlag(context, "Main_Activity");
        assertEquals("0", AdCode.getPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, "Main_Activity"));
        assertEquals("0", AdCode.getPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, "Main_Activity"));

        // The counters are seeded at or next to their ceilings to check where counting stops.
        AdCode.setPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, "100000", "Main_Activity");
        AdCode.setPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, "1001", "Main_Activity");
        AdCode.setPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, "1000", "Main_Activity");
        // Over two calls, 100000 rises to 100001 and no further, 1000 rises to 1001 and no
        // further, and an init counter already at 1001 stays at 1001.
        AdCode.checkAddFlag(context, "Main_Activity");
        AdCode.checkAddFlag(context, "Main_Activity");
        assertEquals("100001", AdCode.getPreferencesCustom(context, StaticFlagsForAds.FullScreen_AppCounter, "Main_Activity"));
        assertEquals("1001", AdCode.getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Init_AppCounter, "Main_Activity"));
        assertEquals("1001", AdCode.getPreferencesCustom(context, StaticFlagsForAds.Banner_Init_App, "Main_Activity"));
    }

    @Test
    public void preferencesFallBackToTheirDefaultsAndUnknownKeysReadNull() {
        // When nothing is stored, getPreferencesCustom supplies defaults per key: banner on, full
        // screen off, purchase "false", interstitial time "60" and multi-add counter "20". A key
        // without a default reads null.
        assertEquals("true", AdCode.getPreferencesCustom(context, StaticFlagsForAds.Banner_Flag_ON_OFF, "Main_Activity"));
        assertEquals("false", AdCode.getPreferencesCustom(context, StaticFlagsForAds.FullScreen_Flag_ON_OFF, "Main_Activity"));
        assertEquals("false", AdCode.getPreferencesCustom(context, StaticFlagsForAds.purchaseFlag, "InApp"));
        assertEquals("60", AdCode.getPreferencesCustom(context, StaticFlagsForAds.show_interstitial_ads_time, "interstitial_time"));
        assertEquals("20", AdCode.getPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGalleryMultiAddCounter, "FaceboookInputGalleryMultiAddCounter"));
        assertNull(AdCode.getPreferencesCustom(context, StaticFlagsForAds.facebookMainActivity, "facebookMainActivity"));
        // A stored empty string reads back as null, the same as an unset key.
        AdCode.setPreferencesCustom(context, StaticFlagsForAds.Local, "", "x");
        assertNull(AdCode.getPreferencesCustom(context, StaticFlagsForAds.Local, "x"));
        // toBoolean maps null to false instead of failing.
        assertFalse(AdCode.toBoolean(null));
    }

    @Test
    public void stringToIntReadsSignedDigits() {
        // Parses an optional leading minus followed by digits: "-1" gives -1 and "100001" gives
        // 100001.
        assertEquals(-1, AdCode.stringToint("-1"));
        assertEquals(100001, AdCode.stringToint("100001"));
        assertEquals(0, AdCode.stringToint("0"));
    }
}
