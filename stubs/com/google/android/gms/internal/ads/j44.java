// Stand-in for the ad SDK's internal provider interface, used so the app's code runs.
package com.google.android.gms.internal.ads;

public interface j44 {
    Object b();
}
