/*
 * Declares callbacks for a short and a long home press.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter;

public interface OnHomePressedListener {

	public void onHomePressed();

	public void onHomeLongPressed();

}
