// Stand-in for the ad SDK's internal Context source, used so the app's code runs.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class yl0 implements w44 {
    private final Context context;

    public yl0(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
