/*
 * Pairs a billing response code and debug message with a product id and an optional converted
 * purchase.
 */
package com.dravolin.base.payment.google.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * purchase is a var, so it can be set after construction. Both product_id and purchase may be
 * null.
 */
@Parcelize
data class GooglePurchaseResult(
    @SerializedName("product_id")
    val product_id: String?,
    @SerializedName("responseCode")
    val responseCode: Int,
    @SerializedName("debugMessage")
    val debugMessage: String,
    @SerializedName("purchase")
    var purchase: GooglePurchase?
) : Parcelable
