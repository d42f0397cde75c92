// Stand-in for the ad SDK's interstitial load callback, used so the app's code runs.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadAdError error);

    public abstract void onAdLoaded(InterstitialAd ad);
}
