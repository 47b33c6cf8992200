/*
 * Holds one Context in a final field set at construction.
 */
package com.elvania.MyAds;

import android.content.Context;

final class AdContextHolder {

    final Context context;

    AdContextHolder(Context context) {
        this.context = context;
    }
}
