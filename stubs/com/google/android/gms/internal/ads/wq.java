// Stand-in for the ad SDK's internal flag, used so the app's code runs. It holds its default value.
package com.google.android.gms.internal.ads;

public final class wq {
    private final Object defaultValue;

    public wq(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getDefault() {
        return defaultValue;
    }
}
