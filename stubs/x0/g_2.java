// Stand-in for the ad SDK's ad size (width and height in dp), used so the app's code runs.
package x0;

import android.content.Context;
import android.util.DisplayMetrics;

public final class g_2 {
    // In dp; the banner stand-in measures itself by them.
    final int width;
    final int height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive size for a width in dp. The height follows the documented rule: 15% of
     * the screen height, capped at 90 dp, and at least 50 dp.
     */
    public static g_2 a(Context context, int width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (m.heightPixels / m.density);
        int height = Math.max(50, Math.min(90, screenHeightDp * 15 / 100));
        return new g_2(width, height);
    }
}
