// Stand-in for the Google Mobile Ads SDK, which is not served: there is no ad server here.
package com.google.android.gms.ads;

/** The size of a banner; the stand-in banner shows nothing, whatever its size. */
public class AdSize {
    /**
     * Carries no width or height, unlike the SDK's 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
