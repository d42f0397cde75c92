package app.config;

import android.content.Context;

/**
 * What DeferredInit runs.
 */
public interface Initializer {

	void initialize(Context context, String sourceName);
}
