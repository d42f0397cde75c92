package app.config;

import android.content.Context;

/**
 * Runs target.initialize later with the fixed source name.
 */
public final class DeferredInit implements Runnable {

	public final Initializer target;
	public final Context context;
	public final String sourceName;

	public DeferredInit(Initializer target, Context context, String sourceName) {
		this.target = target;
		this.context = context;
		// The passed name is ignored; the source is always "admob"
		this.sourceName = "admob";
	}

	@Override
	public final void run() {
		target.initialize(context, sourceName);
	}
}
