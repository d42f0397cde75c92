// Stand-in for the ad SDK's banner view, used so the app's code runs.
package com.google.android.gms.ads;

import android.content.Context;

import x0.i_2;

public final class AdView extends i_2 {
    public AdView(Context context) {
        super(context);
    }
}
