/*
 * Holds static settings for the output gallery: tab titles, output folder names, the
 * tab-to-fragment mapping that PagerAdapter uses, and ad switches read from the saved settings.
 * All members are statics, so the lists and strings are shared and any caller can change them.
 */
package com.elvania.outputGallery.config;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elvania.MyAds.AdCode;
import com.elvania.outputGallery.ActivityOutput;
import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.outputGallery.fragments.FragmentAddAudioToVideo;
import com.elvania.outputGallery.fragments.FragmentMixing;
import com.elvania.outputGallery.fragments.FragmentMuteVideo;
import com.elvania.outputGallery.fragments.FragmentTrimVideo;
import com.elvania.outputGallery.fragments.FragmentCyroVia;

import java.util.ArrayList;
import java.util.List;

public class config {

    /**
     * AdapterVideo's delete button compares this against the string "true"; while it is "false"
     * the button deletes directly.
     */
    public static String fragmentMenuOnDeleteButton = "false";
    /**
     * After addFragmentsinArraylist it holds five titles, in the same order as the cases of
     * getfragment.
     */
    public static ArrayList fragmentsArrayList = new ArrayList<>();

    public static String fragmentAudioOutput = "VideoToMP3/VideoTomp3";
    public static String fragmentMuteVideoOutput = "VideoToMP3/MuteVideos";
    public static String fragmentTrimVideoOutput = "VideoToMP3/TrimVideos";
    public static String fragmentAddAudioVideoOutput = "VideoToMP3/AddAudioToVideo";
    public static String fragmentMixAudioVideoOutput = "VideoToMP3/MixAudioToVideo";

    /**
     * Clearing first lets repeated calls rebuild the titles without duplicates.
     */
    public static void addFragmentsinArraylist() {
        fragmentsArrayList.clear();
        fragmentsArrayList.add("Video to Mp3");
        fragmentsArrayList.add("Mute Video");
        fragmentsArrayList.add("Trim Video");
        fragmentsArrayList.add("Mixing");
        fragmentsArrayList.add("Add Audio to Video");
    }

    /**
     * Builds a new fragment on each call, with PagerAdapter passing its page position. Any index
     * outside 0 to 4 returns null.
     */
    public static Fragment getfragment(int tabNumCount) {
        Fragment fragment = null;
        switch (tabNumCount) {
            case 0:
                fragment = new FragmentCyroVia();
                break;
            case 1:
                fragment = new FragmentMuteVideo();
                break;
            case 2:
                fragment = new FragmentTrimVideo();
                break;
            case 3:
                fragment = new FragmentMixing();
                break;
            case 4:
                fragment = new FragmentAddAudioToVideo();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Reads the saved settings on every call, so a change takes effect at the next
     * addNativeAdGrid.
     */
    public static boolean getmultflagforOutputgallary(Context con) {
        MyGetterSetter setting = MyGetterSetter.getSettings(con);
        return setting.get_Multy_ads_Inside();
    }

    /**
     * Step between ad placeholders in AdapterVideo's multi-ad loop.
     */
    public static int getmultflagCountforOutputgallary(Context con) {
        MyGetterSetter setting = MyGetterSetter.getSettings(con);
        return setting.get_Multy_ads_counter_parse_Inside();
    }
    public static void showMenu(Context con){
    }

    public static void showBannerAndInterstitial(ActivityOutput con){
        AdCode.ShowingAd(con, 110, true, "Output_Activity");
    }

    /**
     * Ignores its arguments and always returns false.
     */
    public static boolean showfacebookAdsInputGallery(int ListSize,MyGetterSetter setting,List inputGallaryFbAdsList,Context con){
        return false;
    }

    /**
     * Ignores its arguments and always returns false.
     */
    public static boolean showfacebookAdsOutputGallary(ArrayList OutputCards, MyGetterSetter setting, List outputGallaryFbAdsList, Context con) {
        return false;
    }
}
