// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). Loading fails like a request
// without network: onAdFailedToLoad on the main looper after 60 s, so no instance is ever handed
// out.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.internal.OfflineLoad;

public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback loadCallback) {
        OfflineLoad.failLater(loadCallback::onAdFailedToLoad);
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
