// Stand-in for the crystalrangeseekbar library's listener (the library is not served).
package com.crystal.crystalrangeseekbar.interfaces;

/** Called whenever the selected values change, while a thumb is dragged too. */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
