// Stand-in for the ad SDK's interstitial load callback, used so the app's code runs.
package i1;

import x0.k_2;

public abstract class b_2 {
    /** Loading failed. */
    public abstract void a(k_2 error);

    /** Loading succeeded; the argument is the loaded ad. */
    public abstract void b(Object ad);
}
