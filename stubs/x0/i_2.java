// Stand-in for the ad SDK's banner view base, used so the app's code runs. Nothing is loaded or shown;
// it takes the room of the size it is given.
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
        requestLayout();
    }

    /** The set size in dp times the screen density; nothing while no size is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.width * density), adSize == null ? 0 : (int) (adSize.height * density));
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
