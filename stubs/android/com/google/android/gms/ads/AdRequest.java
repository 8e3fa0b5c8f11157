// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). Ads cannot load here: a
// full-screen ad request fails after the network timeout (see internal.OfflineLoad).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
