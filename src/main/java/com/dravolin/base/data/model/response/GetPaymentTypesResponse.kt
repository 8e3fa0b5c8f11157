/*
 * Wraps one PaymentType taken from "payment_types" and parcels only that entity through its own
 * writeToParcel and CREATOR. The status, message and errors from GeneralResponse are left out and
 * come back at their defaults.
 */
package com.dravolin.base.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName
import com.dravolin.base.data.model.entity.PaymentType

@Keep
data class GetPaymentTypesResponse(
    @SerializedName("payment_types")
    val payment_types: PaymentType,
) : GeneralResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        payment_types.writeToParcel(parcel, flags)
    }

    /**
     * Zero reports no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetPaymentTypesResponse> {
        override fun createFromParcel(parcel: Parcel): GetPaymentTypesResponse {
            return GetPaymentTypesResponse(PaymentType.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetPaymentTypesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
