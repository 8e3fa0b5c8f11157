// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which this machine's
// Maven registry does not serve (play-services-ads-api is missing). An ad failure: code, message
// and domain.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
