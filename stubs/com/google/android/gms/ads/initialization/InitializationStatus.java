package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialisation status (no ad service here). */
public interface InitializationStatus {
}
