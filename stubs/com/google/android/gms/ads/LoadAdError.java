// Stand-in for the Google Mobile Ads SDK, which is not served: there is no ad server here.
package com.google.android.gms.ads;

/** Why an ad failed to load; this stand-in never fails. */
public class LoadAdError {
}
