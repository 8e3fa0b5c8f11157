/*
 * Abstract base that declares a nullable status code, message and map from field name to error
 * messages, each tagged with its JSON key and alternates.
 */
package com.dravolin.base.core.apiresult.model

import com.google.gson.annotations.SerializedName

abstract class BaseResult {
    @SerializedName(value = "status", alternate = ["statusCode", "status_code"])
    abstract fun getCode(): Int?
    @SerializedName(value = "message", alternate = ["msg"])
    abstract fun getMsg(): String?
    @SerializedName(value = "error", alternate = ["errors"])
    abstract fun getErrors(): Map<String, List<String>>?
}
