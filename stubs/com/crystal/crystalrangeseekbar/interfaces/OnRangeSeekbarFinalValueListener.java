// Stand-in for the crystalrangeseekbar library's listener (the library is not served).
package com.crystal.crystalrangeseekbar.interfaces;

/** Called when a thumb is let go. */
public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
