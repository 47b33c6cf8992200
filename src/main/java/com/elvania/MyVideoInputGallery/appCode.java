/*
 * Takes a chosen video path, works out which audio codec to pass on, and opens the editing screen
 * that fits the current MainActivity.OPERATION_FLAG. Both selection entry points read the codec
 * with FFmpegMediaMetadataRetriever and fall back to "mp3" if the native library cannot load. The
 * gallery variant also increments two stored counters before launching. The remaining helpers only
 * read stored flags or settings so the gallery can decide whether and how often to show ads.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvania.MyAds.AdCode;
import com.elvania.MyAds.StaticFlagsForAds;
import com.elvania.outputGallery.MyGetterSetter;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.MainActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PlayerMultiAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.PlayerSingleAudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.VideoTrimedActivity;

import java.util.ArrayList;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class appCode {
    /**
     * The codec string and the path travel to the next screen as the Intent extras "audiocodec"
     * and "videouri".
     */
    public static void selectOnevideo(String videoPath, int videoPosition, Context con) {
        String audiocodec;
        try {

            // release() sits in finally, so the native retriever is freed even when setDataSource
            // throws. Only UnsatisfiedLinkError is caught here, and any other exception reaches
            // the caller.
            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
            try {
                mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                mmr.setDataSource(videoPath);

                audiocodec = mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
            } finally {
                mmr.release();
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e("appCode", "Exeption e==" + e);
            audiocodec = "mp3";
        }

        // The detected codec survives only when OPERATION_FLAG equals "mp3", ignoring case. For
        // example, with the flag "addaudiotovideo" the extra is always "mp3".
        if (!(MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3"))) {
            audiocodec = "mp3";
        }


        // Each counter is read as a string, converted to int, incremented and written back as a
        // string, so a stored "4" becomes "5". Both keys are updated the same way, under the same
        // "firstactivity" argument.
        int InappCounter = AdCode.stringToint(AdCode.getPreferencesCustom(con, StaticFlagsForAds.Rating_InappCounter, "firstactivity"));
        InappCounter = InappCounter + 1;
        AdCode.setPreferencesCustom(con, StaticFlagsForAds.Rating_InappCounter, "" + InappCounter, "firstactivity");

        InappCounter = AdCode.stringToint(AdCode.getPreferencesCustom(con, StaticFlagsForAds.Inapp_counter, "firstactivity"));
        InappCounter = InappCounter + 1;
        AdCode.setPreferencesCustom(con, StaticFlagsForAds.Inapp_counter, "" + InappCounter, "firstactivity");

        // "addaudiotovideo" opens the single-audio player and "mixaudiotovideo" opens the
        // multi-audio player. Any other flag, including "mp3", falls to VideoTrimedActivity.
        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("addaudiotovideo")) {
            Intent intent = new Intent(con, PlayerSingleAudioActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mixaudiotovideo")) {
            Intent intent = new Intent(con, PlayerMultiAudioActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        } else {
            Intent intent = new Intent(con, VideoTrimedActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        }

    }

    /**
     * Follows the same codec and dispatch steps as selectOnevideo, but it does not touch the
     * counters and does not log when the native library fails to load.
     */
    public static void selectOnevideobyCamera(String videoPath, Context con) {
        String audiocodec;

        try {

            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
            try {
                mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                mmr.setDataSource(videoPath);

                audiocodec = mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
            } finally {
                mmr.release();
            }
        } catch (UnsatisfiedLinkError e) {
            audiocodec = "mp3";
        }

        if (!(MainActivity.OPERATION_FLAG.equalsIgnoreCase("mp3"))) {
            audiocodec = "mp3";
        }

        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("addaudiotovideo")) {
            Intent intent = new Intent(con, PlayerSingleAudioActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase("mixaudiotovideo")) {
            Intent intent = new Intent(con, PlayerMultiAudioActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        } else {
            Intent intent = new Intent(con, VideoTrimedActivity.class);
            intent.putExtra("videouri", videoPath);
            intent.putExtra("audiocodec", audiocodec);
            con.startActivity(intent);
        }

    }

    /**
     * Returns true only when every check passes: MainActivity.adObj is non-null, the buffer holds
     * at least one item, the purchase flag reads false, the device is online, and the
     * FaceboookInputGallery preference reads true. If any check fails, flag stays false.
     */
    public static boolean showfacebookAdsInputGallaryoutside(ArrayList buffer, Context context) {
        boolean flag = false;
        if (MainActivity.adObj != null && buffer.size() >= 1) {
            if (!AdCode.toBoolean(AdCode.getPreferencesCustom(
                    context, StaticFlagsForAds.purchaseFlag, "InApp"))) {
                if (MainActivity.isOnline(context)) {

                    if (AdCode.toBoolean(AdCode.getPreferencesCustom(
                            context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"))) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }


    /**
     * Applies the same five checks, against the same preference keys, as the outside variant.
     */
    public static boolean showfacebookAdsInputGallaryinside(ArrayList buffer, Context context) {
        boolean flag = false;
        if (MainActivity.adObj != null && buffer.size() >= 1) {
            if (!AdCode.toBoolean(AdCode.getPreferencesCustom(
                    context, StaticFlagsForAds.purchaseFlag, "InApp"))) {
                if (MainActivity.isOnline(context)) {

                    if (AdCode.toBoolean(AdCode.getPreferencesCustom(
                            context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"))) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }


    /**
     * Each of these getters builds the settings through MyGetterSetter.getSettings for the given
     * context and returns one stored value. The "Inside" pair uses the getters with the _Inside
     * suffix.
     */
    public static boolean getmultflagforgallaryInside(Context con) {

        return MyGetterSetter.getSettings(con).get_Multy_ads_Inside();
    }

    public static int getmultflagCountforgallaryInside(Context con) {

        return MyGetterSetter.getSettings(con).get_Multy_ads_counter_parse_Inside();
    }


    /**
     * The "Outside" pair reads the getters without the _Inside suffix.
     */
    public static boolean getmultflagforgallaryOutside(Context con) {

        return MyGetterSetter.getSettings(con).get_Multy_ads();
    }

    public static int getmultflagCountforgallaryOutside(Context con) {

        return MyGetterSetter.getSettings(con).get_Multy_ads_counter_parse();
    }
}
