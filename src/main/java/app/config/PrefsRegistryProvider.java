/*
 * Builds a new PrefsRegistry from the Context that the wrapped source yields, each time b is
 * called.
 */
package app.config;

import android.content.Context;

import com.google.android.gms.internal.ads.j44;
import com.google.android.gms.internal.ads.w44;
import com.google.android.gms.internal.ads.yl0;

public final class PrefsRegistryProvider implements j44 {

	private final w44 source;

	public PrefsRegistryProvider(w44 source) {
		this.source = source;
	}

	@Override
	public final Object b() {
		Context context = ((yl0) source).a();
		return new PrefsRegistry(context);
	}
}
