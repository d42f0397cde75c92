package app.config;

import java.util.Map;
import java.util.Set;

/**
 * The watched keys of each preferences file, by file name ("__default__" is the default
 * preferences).
 */
final class PrefsConfig {

	final Map<String, Set<String>> keysByPrefs;

	PrefsConfig(Map<String, Set<String>> keysByPrefs) {
		this.keysByPrefs = keysByPrefs;
	}
}
