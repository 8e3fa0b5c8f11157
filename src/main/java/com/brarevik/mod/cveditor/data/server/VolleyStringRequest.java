/*
 * Builds Volley string requests that send an authorization token, a language and a project id as
 * headers, plus a form parameter map as the body. Each constructor passes the URL through url(),
 * builds a SharedPreference from the caller's Context, logs the method and URL, and then calls
 * set() to install the retry policy. Volley calls getHeaders and getParams only when it sends the
 * request, so the token and language are read from preferences at send time, not at construction.
 */
package com.brarevik.mod.cveditor.data.server;

import android.content.Context;
import android.util.Log;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Hashtable;
import java.util.Map;

public class VolleyStringRequest extends StringRequest {

    private SharedPreference sp;
    /**
     * Starts empty, so the constructor without a params argument sends no body fields.
     */
    private Map<String, String> params = new Hashtable<String, String>();

    /**
     * Initial timeout in milliseconds; the default stays in effect only for the constructor that
     * takes no timeout argument.
     */
    private int initialTimeoutMs = 40000;

    VolleyStringRequest(final int method, final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener, final Context context, final int initialTimeoutMs) {
        // url() is static because it runs inside the super call, before any instance state exists.
        super(method, url(url), listener, errorListener);
        this.sp = new SharedPreference(context);
        this.initialTimeoutMs = initialTimeoutMs;
        Helper.showLogMessage("Server url", method + " " + url(url));
        set();
    }

    public VolleyStringRequest(final int method, final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener, final Context context, final int initialTimeoutMs, final Map<String, String> params) {
        super(method, url(url), listener, errorListener);
        this.sp = new SharedPreference(context);
        this.initialTimeoutMs = initialTimeoutMs;
        this.params = params;
        Helper.showLogMessage("Server url", method + " " + url(url));
        set();
    }


    VolleyStringRequest(final int method, final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener, final Context context, final Map<String, String> params) {
        super(method, url(url), listener, errorListener);
        this.sp = new SharedPreference(context);
        this.params = params;
        Helper.showLogMessage("Server url", method + " " + url(url));
        set();
    }

    /**
     * Must run after initialTimeoutMs is assigned, or the policy would get the default. With one
     * retry and a backoff multiplier of 1, Volley grows the timeout by its own size, so a 40000 ms
     * attempt that times out is retried once with 80000 ms.
     */
    private void set() {
        try {
            DefaultRetryPolicy policy = new DefaultRetryPolicy(initialTimeoutMs, 1, 1);
            setRetryPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> mHeaders = new Hashtable<>();
        // Hashtable rejects null values, so a null language throws here; a null token does not,
        // because concatenation turns it into text.
        mHeaders.put("Authorization", "Bearer  " + sp.getServerToken());
        mHeaders.put("lang", sp.getAppLanguage());
        mHeaders.put("project_id", String.valueOf(6));
        // Keep the bearer token out of the log
        Map<String, String> loggedHeaders = new Hashtable<>(mHeaders);
        // The header is removed only from the logging copy; the returned map still has it.
        loggedHeaders.remove("Authorization");
        Helper.showLogMessage("Header params", loggedHeaders.toString());
        return mHeaders;
    }


    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body of requests that carry one, such as POST.
        Helper.showLogMessage("Body params", params.toString());
        return params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // getMessage can be null, which is logged as the text "null".
        Log.e("TAG", "volleyError " + volleyError.getMessage());
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    public static String url(String url) {
        return url;
    }


}
