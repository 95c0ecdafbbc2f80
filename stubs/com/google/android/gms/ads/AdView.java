// Stand-in for the Google Mobile Ads SDK, which is not served: there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that shows nothing; loadAd reports onAdLoaded to the listener at once. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** Takes no room: a plain View would fill all that its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK's loadAd throws when no size or unit id was set.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
