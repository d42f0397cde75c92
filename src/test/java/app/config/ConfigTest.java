/*
 * Robolectric tests for configuration helpers: a histogram with overlapping buckets, the last
 * element of an integer progression, a volume holder, copying typed preference values into a
 * Bundle from a JSON mapping, a registry that watches preference keys and marks the core store
 * unsynced, a banner height that a flag zeroes, and a deferred initialiser. Several tests change
 * process-wide flag values and the store's synced state. resetFlags runs after every test to
 * restore them, so the tests do not depend on the order they run in.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.util.ProgressionUtil;

import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.yl0;

import flags.AdsFlags;
import runtime.CoreRuntime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * The Robolectric application context, used for preferences, the audio service and resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * AdsFlags is reached through a single instance, so a value set by one test would still be
     * there in the next. The store is set back to synced because the registry test leaves it
     * unsynced.
     */
    @After
    public void resetFlags() {
        AdsFlags.instance().setValue(er.C9, false);
        AdsFlags.instance().setValue(er.G9, "");
        AdsFlags.instance().setValue(er.m8, false);
        CoreRuntime.services().getStore().setSynced(true);
    }

    @Test
    public void histogramSortsBucketsAndCountsOverlapsAndOutOfRange() {
        // Buckets are added out of order: a covers 0 to 10, c covers 5 to 8, b covers 0 to 5. The
        // expected order b, a, c is sorted by lower bound and then by upper bound.
        Histogram h = new HistogramBuilder().addBucket("a", 0, 10).addBucket("c", 5, 8).addBucket("b", 0, 5).build();
        // With nothing recorded, a fraction is 0/0, which gives NaN rather than zero.
        assertTrue(Double.isNaN(h.buildBuckets().get(0).fraction));
        // 6 falls in both a and c, and 3 falls in both a and b. -1 and 20 fall in no bucket but
        // still count toward the total of 4.
        for (double v : new double[] {6, 3, -1, 20}) {
            h.record(v);
        }
        List<HistogramBucket> buckets = h.buildBuckets();
        String labels = "";
        for (HistogramBucket b : buckets) {
            labels += b.label + b.count;
        }
        // Counts are b 1, a 2 and c 1. So b's fraction is 1/4 = 0.25 and a's is 2/4 = 0.5, since
        // the denominator includes the two out-of-range values.
        assertEquals("b1a2c1", labels);
        assertEquals(0.25, buckets.get(0).fraction, 1e-9);
        assertEquals(0.5, buckets.get(1).fraction, 1e-9);
    }

    @Test
    public void progressionLastBothDirectionsEmptyAndZeroStep() {
        // 1, 5, 9 stops before 10, and 10, 7, 4 stops before 1 falls below 3. From 0 with step 2,
        // only even values are reached, so the last is MAX_VALUE - 1 with no overflow. The empty
        // range 10 to 1 with a positive step is expected to give 1.
        assertEquals(9, ProgressionUtil.progressionLast(1, 10, 4));
        assertEquals(4, ProgressionUtil.progressionLast(10, 3, -3));
        assertEquals(Integer.MAX_VALUE - 1, ProgressionUtil.progressionLast(0, Integer.MAX_VALUE, 2));
        assertEquals(1, ProgressionUtil.progressionLast(10, 1, 2));
        // If the call returns, the AssertionError is thrown. It is not an
        // IllegalArgumentException, so the catch does not swallow it and the test fails.
        try {
            ProgressionUtil.progressionLast(1, 10, 0);
            throw new AssertionError("zero step accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void volumeStateDefaultsNegativeVolumeAndReadsSystemVolume() {
        VolumeState state = new VolumeState();
        // A negative volume reads back as the full volume 1.
        state.setVolume(-1f);
        assertEquals(1f, state.getVolume(), 0f);
        state.setVolume(0.25f);
        assertEquals(0.25f, state.getVolume(), 0f);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The expected value uses the same integer halving as the set call. For example, a maximum
        // of 15 sets 7, so the expected value is 7/15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        assertEquals((float) (max / 2) / max, VolumeState.getSystemVolume(context), 1e-6f);
    }

    @Test
    public void loadBundleCopiesTypedValuesFromDefaultAndNamedFiles() {
        // "wrong" is stored as a string, but the mapping asks for type 1, so that entry is
        // skipped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("s", "text").putInt("i", 3)
                .putLong("l", 4L).putFloat("f", 1.5f).putBoolean("b", true).putString("wrong", "x").commit();
        context.getSharedPreferences("other", 0).edit().putString("k", "y").commit();
        // Types 0, 1 and 2 carry strings, numbers and booleans. "other/k" reads key k from the
        // preferences file "other". "a/b/c" and the unknown type 7 are dropped, which leaves the
        // six keys checked below.
        String config = "[{\"bk\":\"S\",\"sk\":\"s\",\"type\":0},{\"bk\":\"I\",\"sk\":\"i\",\"type\":1},"
                + "{\"bk\":\"L\",\"sk\":\"l\",\"type\":1},{\"bk\":\"F\",\"sk\":\"f\",\"type\":1},"
                + "{\"bk\":\"B\",\"sk\":\"b\",\"type\":2},{\"bk\":\"W\",\"sk\":\"wrong\",\"type\":1},"
                + "{\"bk\":\"K\",\"sk\":\"other/k\",\"type\":0},{\"bk\":\"D\",\"sk\":\"a/b/c\",\"type\":0},"
                + "{\"bk\":\"U\",\"sk\":\"s\",\"type\":7}]";
        Bundle b = SharedPrefsBundles.loadBundle(context, config);
        assertEquals("text", b.getString("S"));
        // get is used rather than typed getters so the boxed type is checked: an Integer, a Long
        // and a Float stay distinct.
        assertEquals(3, b.get("I"));
        assertEquals(4L, b.get("L"));
        assertEquals(1.5f, b.get("F"));
        assertEquals(true, b.get("B"));
        assertEquals("y", b.getString("K"));
        assertEquals(6, b.size());
        // Malformed JSON returns the shared Bundle.EMPTY instance itself.
        assertSame(Bundle.EMPTY, SharedPrefsBundles.loadBundle(context, "{not json"));
    }

    @Test
    public void registerAndLoadListensOnDefaultPrefsOnlyWithConfig() {
        // A one-slot array lets the lambda record the key, because captured locals must be
        // effectively final.
        final String[] changed = new String[1];
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed[0] = key;
        // An empty mapping returns EMPTY without registering the listener, so the commit below
        // leaves changed[0] null.
        assertSame(Bundle.EMPTY, SharedPrefsBundles.registerAndLoad(context, "", listener));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("s", "1").commit();
        assertEquals(null, changed[0]);

        prefs.edit().putString("s", "v").commit();
        Bundle b = SharedPrefsBundles.registerAndLoad(context, "[{\"bk\":\"S\",\"sk\":\"s\",\"type\":0}]", listener);
        assertEquals("v", b.getString("S"));
        prefs.edit().putString("s", "w").commit();
        // Change callbacks are delivered on the main looper, so it is idled before reading
        // changed[0].
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s", changed[0]);
    }

    @Test
    public void loadConfigMarksStoreUnsyncedOnlyForWatchedKey() {
        // The registry starts with its enabling flag off, so loadConfig loads nothing.
        PrefsRegistry registry = (PrefsRegistry) new PrefsRegistryProvider(new yl0(context)).b();
        registry.loadConfig();
        assertTrue(PrefsRegistry.getConfigs(registry).isEmpty());

        AdsFlags.instance().setValue(er.C9, true);
        // The JSON maps a preferences file name to its watched keys, and "__default__" stands for
        // the default preferences file.
        AdsFlags.instance().setValue(er.G9, "{\"__default__\":[\"watched\"],\"file\":[\"k\"]}");
        registry.loadConfig();
        assertEquals(1, PrefsRegistry.getConfigs(registry).size());
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        // Neither key is watched in the default file: k is watched only in "file". So the store
        // stays synced.
        defaults.edit().putString("k", "1").putString("other", "1").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CoreRuntime.services().getStore().isSynced());

        context.getSharedPreferences("file", 0).edit().putString("k", "2").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CoreRuntime.services().getStore().isSynced());
        // The store is set synced again so the next check shows that the default-file key alone
        // unsyncs it.
        CoreRuntime.services().getStore().setSynced(true);
        defaults.edit().putString("watched", "2").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CoreRuntime.services().getStore().isSynced());
    }

    @Test
    public void providerBuildsNewRegistryEachCall() {
        PrefsRegistryProvider provider = new PrefsRegistryProvider(new yl0(context));
        // b builds a new registry on every call instead of caching one.
        assertNotSame(provider.b(), provider.b());
    }

    @Test
    public void flaggedBannerHeightIsZeroWhenFlagOn() {
        float density = context.getResources().getDisplayMetrics().density;
        // The unflagged height is 50 dp converted to pixels and rounded.
        assertEquals(Math.round(50 * density), new FlaggedBannerSize().getHeight(context));
        AdsFlags.instance().setValue(er.m8, true);
        assertEquals(0, new FlaggedBannerSize().getHeight(context));
    }

    @Test
    public void deferredInitRunsTargetWithAdmobSource() {
        final String[] seen = new String[1];
        // The target gets "admob" as its name whatever source string is passed in.
        new DeferredInit((c, name) -> seen[0] = name, context, "other").run();
        assertEquals("admob", seen[0]);
    }
}
