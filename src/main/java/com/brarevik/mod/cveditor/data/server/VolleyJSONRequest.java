/*
 * A Volley JSON-object request that adds auth, language and project headers and a custom retry
 * policy. Each constructor passes the URL and an optional body, built from the params map as a
 * JSONObject, to JsonObjectRequest. It then stores the preference accessor the headers read from,
 * logs the method and URL, and applies the retry policy.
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
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class VolleyJSONRequest extends JsonObjectRequest {
    private Map<String, String> params = new Hashtable<>();
    private SharedPreference sp;
    private int initialTimeoutMs = 40000;

    VolleyJSONRequest(int method, String url, Response.Listener<JSONObject> responseListener,
                      Response.ErrorListener errorListener, Context ctx, int initialTimeoutMs) {

        // Field initializers run after super() returns, so initialTimeoutMs must be assigned
        // before set() reads it; otherwise the 40000 ms default would apply.
        super(method, url(url), null, responseListener, errorListener);

        sp = new SharedPreference(ctx);
        this.initialTimeoutMs = initialTimeoutMs;
        Helper.showLogMessage(ServerUtils.SERVER_URL, method + " " + url(url));
        set();
    }

    VolleyJSONRequest(int method, String url, Response.Listener<JSONObject> responseListener,
                      Response.ErrorListener errorListener, Context ctx, int initialTimeoutMs,
                      Map<String, String> map) {

        super(method, url(url), new JSONObject(map), responseListener, errorListener);

        sp = new SharedPreference(ctx);
        this.initialTimeoutMs = initialTimeoutMs;
        this.params = map;
        Helper.showLogMessage(ServerUtils.SERVER_URL, method + " " + url(url));
        set();
    }

    private void set() {
        try {
            // On each retry Volley adds timeout × multiplier to the timeout. With multiplier 1, a
            // 40000 ms first attempt is followed by an 80000 ms retry, and DEFAULT_MAX_RETRIES
            // caps how many retries follow.
            this.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new Hashtable<>();
        // Values are read from preferences when Volley asks for headers, so a token saved or
        // cleared after construction still applies. A null language would make Hashtable.put
        // throw.
        headers.put("Authorization", "Bearer  " + sp.getServerToken());
        headers.put("lang", sp.getAppLanguage());
        headers.put("project_id", String.valueOf(6));

        // The auth token is kept out of the log
        Map<String, String> loggedHeaders = new Hashtable<>(headers);
        loggedHeaders.remove("Authorization");
        Helper.showLogMessage(ServerUtils.HEADER_PARAMS, loggedHeaders.toString());
        return headers;
    }


    @Override
    protected Map<String, String> getParams() {
        Helper.showLogMessage(ServerUtils.BODY_PARAMS, params.toString());
        return params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Log.e("TAG", "volleyError " + volleyError.getMessage());
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    /**
     * Returns its argument unchanged, so both constructors use the given URL as is.
     */
    public static String url(String url) {
        return (url);
    }
}
