// Stand-in for the ad SDK's interstitial ad, used so the app's code runs. There is no ad
// service: loading always succeeds and showing only runs the callbacks.
package i1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import x0.f_2;
import x0.j_2;

public final class a_2 {
    private j_2 callback;

    private a_2() {
    }

    /** Hands a new ad to loadCallback.b, posted to the main looper so it arrives later. */
    public static void b(Context context, String adUnitId, f_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a_2());
            }
        });
    }

    public void c(j_2 callback) {
        this.callback = callback;
    }

    /** "Shows" the ad: reports it shown, then dismissed. */
    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
