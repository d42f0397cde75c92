// Stand-in for the ad SDK's internal character matcher, used so the app's code runs. Hands on to Guava.
package com.google.android.gms.internal.ads;

import com.google.common.base.CharMatcher;

public final class y43 {
    final CharMatcher matcher;

    private y43(CharMatcher matcher) {
        this.matcher = matcher;
    }

    /** Matches exactly the character c. */
    public static y43 c(char c) {
        return new y43(CharMatcher.is(c));
    }
}
