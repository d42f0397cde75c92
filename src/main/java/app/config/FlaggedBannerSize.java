package app.config;

import android.content.Context;

import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.wq;

import flags.AdsFlags;

/**
 * When flag m8 is true, the height is 0. Otherwise the base class height is used.
 */
public final class FlaggedBannerSize extends BannerSizeBase {

	@Override
	public final int getHeight(Context context) {
		wq flag = er.m8;
		if ((Boolean) AdsFlags.instance().getValue(flag)) {
			return 0;
		}
		return super.getHeight(context);
	}
}
