/*
 * Listener callbacks for server requests; each default is empty, so implementers override only the
 * overloads their requests trigger.
 */
package com.brarevik.mod.cveditor.data.server;

import org.json.JSONObject;

public interface ApiInterface {

    default void OnApiError(String error) {
    }

    default void OnApiResponse(JSONObject response) {
    }

    default void OnApiError(String error, int tempId) {
    }

    default void OnApiResponse(JSONObject response, int tempId) {
    }
}
