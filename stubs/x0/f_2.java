// Stand-in for the ad SDK's ad request, used so the app's code runs. It carries nothing.
package x0;

public final class f_2 {
    private f_2() {
    }

    /** Builder; c() builds the request. */
    public static final class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
