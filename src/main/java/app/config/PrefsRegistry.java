/*
 * When a flag is on, parses a flag string into preference file names and watched keys, attaches
 * one change listener per file and keeps the parsed map as a config the listeners scan.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.internal.ads.er;

import flags.AdsFlags;
import runtime.CoreRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrefsRegistry {

	private final Map<String, PrefsChangeListener> listenersByName = new HashMap<String, PrefsChangeListener>();
	private final List<PrefsConfig> configs = new ArrayList<PrefsConfig>();

	private final Context context;

	PrefsRegistry(Context context) {
		this.context = context;
	}

	static List<PrefsConfig> getConfigs(PrefsRegistry registry) {
		return registry.configs;
	}

	final synchronized void registerListener(String prefsName) {
		// One listener per file name, so a file named in several configs is not watched twice.
		if (listenersByName.containsKey(prefsName)) {
			return;
		}

		SharedPreferences prefs;
		// The name __default__ selects the app's default preferences instead of a named file.
		if ("__default__".equals(prefsName)) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		PrefsChangeListener l = new PrefsChangeListener(this, prefsName);
		// Keeping the listener in the map holds a strong reference, which SharedPreferences itself
		// does not keep.
		listenersByName.put(prefsName, l);
		prefs.registerOnSharedPreferenceChangeListener(l);
	}

	public final void loadConfig() {
		if (!(Boolean) AdsFlags.instance().getValue(er.C9)) {
			return;
		}

		CoreRuntime.utilities();
		String raw = (String) AdsFlags.instance().getValue(er.G9);
		Map<String, Set<String>> m = ConfigParser.parseKeyMap(raw);
		for (String k : m.keySet()) {
			registerListener(k);
		}

		addConfig(new PrefsConfig(m));
	}

	final synchronized void addConfig(PrefsConfig config) {
		configs.add(config);
	}
}
