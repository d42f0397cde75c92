// Stand-in for the ad SDK's internal string splitter, used so the app's code runs. Hands on to Guava.
package com.google.android.gms.internal.ads;

import com.google.common.base.Splitter;

import java.util.List;

public final class b63 {
    private final Splitter splitter;

    private b63(Splitter splitter) {
        this.splitter = splitter;
    }

    /** Splits on each character the matcher matches. */
    public static b63 c(y43 separator) {
        return new b63(Splitter.on(separator.matcher));
    }

    public List<String> f(CharSequence s) {
        return splitter.splitToList(s);
    }
}
