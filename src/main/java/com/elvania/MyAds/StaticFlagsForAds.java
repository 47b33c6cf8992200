/*
 * Holds public static String fields whose values spell out their own field names exactly, odd
 * spellings included. Naming and spacing group them into banner, full-screen, Faceboook- and
 * facebook-prefixed, interstitial time, query, rating, in-app, purchase and Firebase names. The
 * class has no methods and no instance state, so other code reads the fields statically. Renaming
 * a field in an IDE leaves its string value unchanged.
 */
package com.elvania.MyAds;

import android.support.annotation.NonNull;

/**
 * The fields are static but not final, so all users of the class share each one and none is a
 * compile-time constant; they can't be used as switch case labels.
 */
public class StaticFlagsForAds {


    @NonNull
    public static String purchaseFlag = "purchaseFlag";


//    banner
    @NonNull
    public static String Banner_Flag_ON_OFF = "Banner_Flag_ON_OFF";

    /**
     * The banner group pairs an on/off name with two init names, one ending in Parse and one in
     * App; the full-screen counters below follow the same Parse/App pairing.
     */
    @NonNull
    public static String Banner_Init_Parse= "Banner_Init_Parse";


    @NonNull
    public static String Banner_Init_App= "Banner_Init_App";


    @NonNull
    public static String FullScreen_Flag_ON_OFF= "FullScreen_Flag_ON_OFF";


    @NonNull
    public static String FullScreen_ParseCounter= "FullScreen_ParseCounter";

    @NonNull
    public static String FullScreen_AppCounter= "FullScreen_AppCounter";


    @NonNull
    public static String FullScreen_Init_ParseCounter= "FullScreen_Init_ParseCounter";


    @NonNull
    public static String FullScreen_Init_AppCounter= "FullScreen_Init_AppCounter";

    @NonNull
    public static String FullScreen_App_OnlyOnce= "FullScreen_App_OnlyOnce";

    @NonNull
    public static String FaceboookInitAppCount = "FaceboookInitAppCount";

    @NonNull
    public static String FaceboookInitFireCount = "FaceboookInitFireCount";

    @NonNull
    public static String FaceboookAppCounter= "FaceboookAppCounter";

    @NonNull
    public static String FaceboookFireCounter= "FaceboookFireCounter";

    @NonNull
    public static String FaceboookInputGallery= "FaceboookInputGallery";

    @NonNull
    public static String Facebook_Progress_Activity= "Facebook_Progress_Activity";

    @NonNull
    public static String facebookMainActivity= "facebookMainActivity";

    @NonNull
    public static  String facebook_PlayerListActivity = "facebook_PlayerListActivity";

    public static String facebookRecordings = "facebookRecordings";

    @NonNull
    public static String facebookAudioConverted = "facebookAudioConverted";

    @NonNull
    public static String facebookTagEditor = "facebookTagEditor";

    @NonNull
    public static String facebookTransparentActivity = "facebookTransparentActivity";

    @NonNull
    public static String FaceboookInputGalleryMultiAddTrueFalse= "FaceboookInputGalleryMultiAddTrueFalse";


    @NonNull
    public static String FaceboookInputGalleryMultiAddCounter= "FaceboookInputGalleryMultiAddCounter";

    /**
     * The interstitial pair are two separate strings that differ only by the _flag suffix.
     */
    @NonNull
    public static String show_interstitial_ads_time_flag="show_interstitial_ads_time_flag";

    @NonNull
    public static String  show_interstitial_ads_time="show_interstitial_ads_time";

    @NonNull
    public static String QueryFlag_ON_OFF="QueryFlag_ON_OFF";

    @NonNull
    public static String QueryFlag_Time="QueryFlag_Time";

    @NonNull
    public static String QueryFlag_FireTme="QueryFlag_FireTme";

    @NonNull
    public static String Rating_InappCounter = "Rating_InappCounter";


    @NonNull
    public static String Inapp_counter = "Inapp_counter";



    @NonNull
    public static String RatingAleart_ParseCounter ="RatingAleart_ParseCounter";


    @NonNull
    public static String RatingAleart_Flag_ON_OFF ="RatingAleart_Flag_ON_OFF";

    @NonNull
    public static String RatingAleart_Flag_show_never ="RatingAleart_Flag_show_never";


    @NonNull
    public static String InappAleart_ParseCounter ="InappAleart_ParseCounter";


    @NonNull
    public static String InappAleart_Flag_ON_OFF ="InappAleart_Flag_ON_OFF";

    @NonNull
    public static String InappAleart_Flag_show_never ="InappAleart_Flag_show_never";



    @NonNull
    public static String Purchage_Feature_flag_ON_OFF ="Purchage_Feature_flag_ON_OFF";


    @NonNull
    public static String PurchageParseCounter ="PurchageParseCounter";

    @NonNull
    public static String PurchageAppCounter ="PurchageAppCounter";


    @NonNull
    public static String FirebaseRepeate ="FirebaseRepeate";

    @NonNull
    public static String Local ="Local";








}
