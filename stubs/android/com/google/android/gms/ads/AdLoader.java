// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). Builds native-ad loaders;
// nothing is loading until a load is requested, which the app never does.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private AdLoader() {
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
