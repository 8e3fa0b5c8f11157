/*
 * Generic response envelope that maps status, message, a typed data payload, typed errors and
 * paging meta, accepting alternate JSON keys for status, message and errors.
 */
package com.dravolin.base.core.apiresult.model

import com.google.gson.annotations.SerializedName

internal data class Wrapper<out T, E>(
    @SerializedName("status", alternate = ["statusCode", "status_code"])
    val code: Int?,
    @SerializedName("message", alternate = ["msg"])
    val msg: String?,
    @SerializedName("data")
    val data: T,
    @SerializedName("errors", alternate = ["error"])
    val errors: E,
    @SerializedName("meta")
    val pages: Pages? = Pages()
)
