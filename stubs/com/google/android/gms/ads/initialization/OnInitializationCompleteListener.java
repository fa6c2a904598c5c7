package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialisation callback (no ad service here). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
