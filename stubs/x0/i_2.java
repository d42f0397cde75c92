// Stand-in for the ad SDK's banner view base, used so the app's code runs. Nothing is loaded or shown.
package x0;

import android.content.Context;
import android.view.View;

public abstract class i_2 extends View {
    private String adUnitId;
    private g_2 adSize;
    private f_2 request;

    protected i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** Load: there is no ad service, so the request is only kept. */
    public void b(f_2 request) {
        this.request = request;
    }

    /** Destroy: nothing to release. */
    public void a() {
    }

    /** Pause: nothing running. */
    public void c() {
    }

    /** Resume: nothing to restart. */
    public void d() {
    }
}
