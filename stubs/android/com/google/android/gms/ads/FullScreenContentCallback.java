// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). Events of a shown full-screen
// ad (never shown here, since no full-screen ad ever loads).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
