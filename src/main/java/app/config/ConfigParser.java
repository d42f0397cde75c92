package app.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigParser {

	private ConfigParser() {
	}

	/**
	 * Reads a JSON object of preferences-file name to an array of keys, e.g.
	 * {"__default__":["a"],"file":["b","c"]}. A name whose value is not an array is skipped.
	 * Unparseable or empty input gives an empty map.
	 */
	static Map<String, Set<String>> parseKeyMap(String raw) {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		if (TextUtils.isEmpty(raw)) {
			return map;
		}
		JSONObject json;
		try {
			json = new JSONObject(raw);
		}
		catch (JSONException e) {
			return map;
		}
		for (Iterator<String> names = json.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray keys = json.optJSONArray(name);
			if (keys == null) {
				continue;
			}
			Set<String> set = new HashSet<String>();
			for (int i = 0; i < keys.length(); i++) {
				String key = keys.optString(i, null);
				if (key != null) {
					set.add(key);
				}
			}
			map.put(name, set);
		}
		return map;
	}
}
