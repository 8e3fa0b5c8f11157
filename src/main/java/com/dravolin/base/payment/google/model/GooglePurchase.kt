/*
 * Keeps a plain copy of a Play Billing Purchase. Gson can serialize it under fixed keys, and
 * Parcelize lets it be passed through a Bundle or Intent. The companion parse function builds a
 * copy from the library object by reading each of its properties.
 */
package com.dravolin.base.payment.google.model

import android.os.Parcelable
import com.android.billingclient.api.Purchase
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GooglePurchase(
    @SerializedName("orderId")
    val orderId: String?,
    @SerializedName("products")
    val products: List<String>,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("purchaseToken")
    val purchaseToken: String,
    @SerializedName("purchaseTime")
    val purchaseTime: Long,
    @SerializedName("purchaseState")
    val purchaseState: Int,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("isAcknowledged")
    val isAcknowledged: Boolean,
    @SerializedName("isAutoRenewing")
    val isAutoRenewing: Boolean,
    @SerializedName("originalJson")
    val originalJson: String,
    @SerializedName("developerPayload")
    val developerPayload: String,
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("obfuscatedAccountId")
    val obfuscatedAccountId: String?,
    @SerializedName("obfuscatedProfileId")
    val obfuscatedProfileId: String?
) : Parcelable {

    companion object {
        /**
         * Returns null when given null. Otherwise it passes the Purchase properties positionally
         * in constructor order, so any reordering of the constructor parameters must be matched
         * here.
         */
        fun parse(data: Purchase?): GooglePurchase? {
            return data?.run {
                GooglePurchase(
                    orderId,
                    products,
                    quantity,
                    purchaseToken,
                    purchaseTime,
                    purchaseState,
                    signature,
                    isAcknowledged,
                    isAutoRenewing,
                    originalJson,
                    developerPayload,
                    packageName,
                    accountIdentifiers?.obfuscatedAccountId,
                    accountIdentifiers?.obfuscatedProfileId
                )
            }
        }
    }
}
