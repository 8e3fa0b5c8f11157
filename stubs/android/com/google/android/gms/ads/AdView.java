// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). A banner view that keeps the
// space of its ad size and stays empty: no ad can load without network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        this.adSize = adSize;
        requestLayout();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        // Nothing can load without network, and the app sets no AdListener to be told so.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : Math.round(adSize.widthDp * density);
        int h = adSize == null ? 0 : Math.round(adSize.heightDp * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
