// Stand-in for the ad SDK's banner view, used so the app's code runs. Nothing is loaded or shown;
// it takes the room of the size it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** The set size in dp times the screen density; nothing while no size is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.width * density), adSize == null ? 0 : (int) (adSize.height * density));
    }

    /** There is no ad service, so the request is only kept. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** Nothing to release. */
    public void destroy() {
    }

    /** Nothing running. */
    public void pause() {
    }

    /** Nothing to restart. */
    public void resume() {
    }
}
