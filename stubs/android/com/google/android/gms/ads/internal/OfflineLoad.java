// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). Shared by the stand-in's
// loaders (not app API): with no network an ad request ends in a network error once the request
// times out.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import java.util.function.Consumer;

public final class OfflineLoad {
    /** How long a real request waits for the network before failing. */
    public static final long TIMEOUT_MILLIS = 60_000;
    /** The SDK's code for a network failure (AdRequest.ERROR_CODE_NETWORK_ERROR). */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private OfflineLoad() {
    }

    /** Posts the network-error failure to the main looper after the timeout. */
    public static void failLater(Consumer<LoadAdError> onFailure) {
        LoadAdError error = new LoadAdError(ERROR_CODE_NETWORK_ERROR,
                "Network error: no network connection, the ad request timed out.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).postDelayed(() -> onFailure.accept(error), TIMEOUT_MILLIS);
    }
}
