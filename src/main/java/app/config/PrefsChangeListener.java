/*
 * Watches one preferences file for a PrefsRegistry and marks the runtime store unsynced when a
 * changed key is watched by any registered config.
 */
package app.config;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import runtime.CoreRuntime;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final PrefsRegistry owner;
	private final String prefsName;

	public PrefsChangeListener(PrefsRegistry owner, String prefsName) {
		this.owner = owner;
		this.prefsName = prefsName;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Locks the owner, as its synchronized methods do, so configs cannot be added during the
		// scan.
		synchronized (owner) {
			for (PrefsConfig pc : PrefsRegistry.getConfigs(owner)) {
				Map<String, Set<String>> watchedPrefs = pc.keysByPrefs;
				if (watchedPrefs.containsKey(prefsName) && watchedPrefs.get(prefsName).contains(key)) {
					CoreRuntime.services().getStore().setSynced(false);
				}
			}
		}
	}
}
