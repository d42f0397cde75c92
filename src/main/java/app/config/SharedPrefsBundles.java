/*
 * Copies chosen preference values into a Bundle by a JSON array of entries, each naming a Bundle
 * key bk, a preference path sk and a value type; registerAndLoad also subscribes a listener to the
 * default preferences first.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ge0;
import com.google.common.base.Splitter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SharedPrefsBundles {

	private static final int TYPE_UNKNOWN = 0;
	private static final int TYPE_STRING = 1;
	private static final int TYPE_INT = 2;
	private static final int TYPE_BOOL = 3;

	public static Bundle registerAndLoad(Context context, String configString, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// An empty config returns the shared empty Bundle without registering the listener.
		if (TextUtils.isEmpty(configString)) {
			return Bundle.EMPTY;
		}
		PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
		return loadBundle(context, configString);
	}

	public static Bundle loadBundle(Context context, String configString) {
		JSONArray json = null;
		if (!TextUtils.isEmpty(configString)) {
			try {
				json = new JSONArray(configString);
			}
			catch (JSONException e) {
				// A malformed config is logged and yields the empty Bundle.
				ge0.c("JSON parsing error", e);
			}
		}
		if (json == null) {
			return Bundle.EMPTY;
		}

		SharedPreferences prefs;
		Object pref;

		Bundle b = new Bundle();
		for (int i = 0; i < json.length(); i++) {
			JSONObject o = json.optJSONObject(i);
			String bk = o.optString("bk");
			String sk = o.optString("sk");
			int type = 0;
			// JSON type 0, 1 and 2 mean string, number and boolean; any other or missing type
			// skips the entry.
			switch (o.optInt("type", -1)) {

				case 0:
					type = TYPE_STRING;
					break;

				case 1:
					type = TYPE_INT;
					break;

				case 2:
					type = TYPE_BOOL;
					break;

				default:
					type = TYPE_UNKNOWN;
			}

			if (!TextUtils.isEmpty(bk) && !TextUtils.isEmpty(sk) && type != TYPE_UNKNOWN) {
				// "sk" is either "key" in the default preferences or "file/key"
				List<String> parts = Splitter.on('/').splitToList(sk);
				pref = null;
				// A path with more than one slash, such as a/b/c, gives three parts and reads
				// nothing.
				if (parts.size() <= 2 && !parts.isEmpty()) {
					if (parts.size() == 1) {
						prefs = PreferenceManager.getDefaultSharedPreferences(context);
						pref = prefs.getAll().get(parts.get(0));
					} else {
						prefs = context.getSharedPreferences(parts.get(0), Context.MODE_PRIVATE);
						pref = prefs.getAll().get(parts.get(1));
					}
				}

				if (pref != null) {
					// Subtracting one gives 0 for string, 1 for number, 2 for boolean.
					int tp = type - 1;
					if (tp != 0) {
						if (tp != 1) {
							if (pref instanceof Boolean) {
								Boolean prefBool = (Boolean) pref;
								b.putBoolean(bk, prefBool);
							}
							continue;
						}
						// A number entry keeps the stored type: Integer, Long or Float; a value of
						// any other type is skipped.
						if (pref instanceof Integer) {
							Integer prefInt = (Integer) pref;
							b.putInt(bk, prefInt);
						} else if (pref instanceof Long) {
							Long prefLong = (Long) pref;
							b.putLong(bk, prefLong);
						} else if (pref instanceof Float) {
							Float prefFloat = (Float) pref;
							b.putFloat(bk, prefFloat);
						}
						continue;
					}
					// A string entry whose stored value isn't a String is left out.
					if (pref instanceof String) {
						b.putString(bk, (String) pref);
					}
				}
			}
		}
		return b;
	}
}
