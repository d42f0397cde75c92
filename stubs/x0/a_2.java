// Stand-in for the ad SDK's ad error, used so the app's code runs.
package x0;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
