/*
 * Reports a banner height of zero while the er.m8 flag is on, else the base class's height.
 */
package app.config;

import android.content.Context;

import com.google.android.gms.internal.ads.er;

import flags.AdsFlags;

public final class FlaggedBannerSize extends BannerSizeBase {

	@Override
	public final int getHeight(Context context) {
		if ((Boolean) AdsFlags.instance().getValue(er.m8)) {
			return 0;
		}
		return super.getHeight(context);
	}
}
