// Stand-in for the Google Mobile Ads SDK, which is not served: there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that shows nothing: loadAd reports onAdLoaded at once, and show reports
 * onAdClosed at once.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the SDK's loadAd throws when no unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }

    public void show() {
        if (listener != null) listener.onAdClosed();
    }
}
