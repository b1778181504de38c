package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (no ad network here): the stand-in InterstitialAd
 * calls onAdClosed as soon as it is shown.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
