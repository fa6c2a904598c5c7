package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (no ad service here): nothing calls it. */
public class AdListener {
    public void onAdClosed() {
    }
}
