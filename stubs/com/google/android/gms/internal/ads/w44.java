// Stand-in for the ad SDK's internal source type, used so the app's code runs.
package com.google.android.gms.internal.ads;

public interface w44 {
}
