/*
 * Base response that Gson fills with a status code, a message and an error map, plus a check that
 * tolerates null and tests whether the status equals the success code.
 */
package com.dravolin.base.data.model.response

import com.dravolin.base.core.enums.HTTPStatusCode
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

open class GeneralResponse (
    @SerializedName("status")
    var status : Int = 0,

    @SerializedName("message")
    var message : String = "",

    @SerializedName("errors")
    val errors: HashMap<String, Any> = HashMap()
) : Serializable

/**
 * Callable on a nullable reference: null yields false instead of throwing.
 */
fun GeneralResponse?.isSuccess() : Boolean{
    if (this == null) return false
    //Check by code
    return status == HTTPStatusCode.Success
}
