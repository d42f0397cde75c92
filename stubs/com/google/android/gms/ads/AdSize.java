// Stand-in for the ad SDK's ad size (width and height in dp), used so the app's code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    // In dp; the banner stand-in measures itself by them.
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive size for a width in dp. The height follows the documented rule: 15% of
     * the screen height, capped at 90 dp, and at least 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (m.heightPixels / m.density);
        int height = Math.max(50, Math.min(90, screenHeightDp * 15 / 100));
        return new AdSize(width, height);
    }
}
