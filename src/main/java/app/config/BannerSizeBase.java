package app.config;

import android.content.Context;
import android.util.TypedValue;

public class BannerSizeBase {

	private static final int BANNER_HEIGHT_DP = 50;

	/**
	 * The standard banner height, 50 dp, in pixels for the context's display.
	 */
	public int getHeight(Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT_DP,
				context.getResources().getDisplayMetrics()));
	}
}
