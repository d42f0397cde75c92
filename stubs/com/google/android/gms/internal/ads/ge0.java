// Stand-in for the ad SDK's internal logger, used so the app's code runs.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class ge0 {
    private ge0() {
    }

    /** Logs an error. */
    public static void c(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
