// Stand-in for the ad SDK's full-screen content callback, used so the app's code runs.
package x0;

public abstract class j_2 {
    /** The content was dismissed. */
    public abstract void b();

    /** The content failed to show. */
    public abstract void c(a_2 error);

    /** The content was shown. */
    public abstract void e();
}
