// Stand-in for the ad SDK's internal flag list, used so the app's code runs.
package com.google.android.gms.internal.ads;

public final class er {
    /** Boolean: when true the flagged banner size has height 0. */
    public static final wq m8 = new wq(Boolean.FALSE);
    /** Boolean: when true the preferences config is loaded. */
    public static final wq C9 = new wq(Boolean.FALSE);
    /** String: the preferences key map for that config. */
    public static final wq G9 = new wq("");

    private er() {
    }
}
