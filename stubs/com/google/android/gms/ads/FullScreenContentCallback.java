// Stand-in for the ad SDK's full-screen content callback, used so the app's code runs.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError error);

    public abstract void onAdShowedFullScreenContent();
}
