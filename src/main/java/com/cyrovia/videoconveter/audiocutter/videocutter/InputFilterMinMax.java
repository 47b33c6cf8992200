package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is not a whole number from min to max. Clearing the field
 * is allowed. Example: with 0-59, typing "7" after "5" gives 57 and is taken, typing "5" after
 * "7" would give 75 and is refused.
 */
public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            return null;
        }
        try {
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
