// Stand-in for the ad SDK's load error, used so the app's code runs.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
