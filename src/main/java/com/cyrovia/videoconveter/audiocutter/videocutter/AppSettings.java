/*
 * Stores app flags in the private SharedPreferences file "videosettings", reached through one
 * shared instance from getSettings. Only the log and rating flags have accessors; each setter
 * commits at once, and each getter returns false when the key was never written.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {



	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	private String VIDEO_TEXT_SETTINGS="videosettings";

	private String purchaseFlag="purchaseFlag";
	private String neverFlag="neverFlag";
	private String ratingFlag="ratingFlag";
	private String log_flag="log_flag";
	private String audioCount="audioCount";
	private String popupCount="popupcount";
	private String show_full_screen_add;
	private String navigation_activity_native_ads_1="navigation_activity_native_ads_1";
	private String dayCount="dayCount";
	private String weekDay="weekDay";
	private String enable="enable";

	private String inappCount="inappcount";
	private String userVersion="userVersion";

	private String multipleview="multipleview";
	private String backgroundplaying="backgroundplaying";
	private String backgroundplayingPopop="backgroundplayingPopop";
	private String lockscreen="lockscreen";
	private String Subtitle="Subtitle";
	private String InternalSubtitle="InternalSubtitle";
	private String ShowInternalSubtitleInDevice="ShowInternalSubtitleInDevice";
	private String CheckInternalSubtitle="CheckInternalSubtitle";



	/**
	 * One editor is created here and reused by every setter.
	 */
	public AppSettings(Context context){
		this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}
	private static AppSettings settings;
	/**
	 * The first caller's context builds the instance; contexts passed later are ignored.
	 */
	public static AppSettings getSettings(Context ctx){
		if(settings==null)
		{
			settings= new AppSettings(ctx);
		}
		return settings;
	}

	public void setLog(boolean log) {
		// commit writes synchronously; its success result is dropped.
		prefsEditor.putBoolean(log_flag, log).commit();
	}

	public boolean getLog() {
		return appSharedPrefs.getBoolean(log_flag, false);
	}


	public boolean getRatingFlag() {
		return appSharedPrefs.getBoolean(ratingFlag, false);
	}

	public void setRatingFlag(boolean state) {
		prefsEditor.putBoolean(ratingFlag, state).commit();
	}
}
