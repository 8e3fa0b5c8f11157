package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A way of paying that the server lists under "payment_types".
 */
data class PaymentType(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = "",
    @SerializedName("img_url") val imgUrl: String? = "",
    @SerializedName("is_active") val isActive: Int = 1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeInt(isActive)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentType> {
        override fun createFromParcel(parcel: Parcel): PaymentType {
            return PaymentType(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PaymentType?> {
            return arrayOfNulls(size)
        }
    }
}
