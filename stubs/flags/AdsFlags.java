// Stand-in for the ad SDK's flag values, used so the app's code runs. The real SDK gets values
// from a server; here they are set with setValue.
package flags;

import com.google.android.gms.internal.ads.wq;

import java.util.HashMap;
import java.util.Map;

public final class AdsFlags {
    private static final AdsFlags INSTANCE = new AdsFlags();

    private final Map<wq, Object> values = new HashMap<>();

    private AdsFlags() {
    }

    public static AdsFlags instance() {
        return INSTANCE;
    }

    /** The value set for the flag, else its default. */
    public synchronized Object getValue(wq flag) {
        return values.containsKey(flag) ? values.get(flag) : flag.getDefault();
    }

    public synchronized void setValue(wq flag, Object value) {
        values.put(flag, value);
    }
}
