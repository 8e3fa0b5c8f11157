/*
 * Holds a nullable string that Gson reads from the JSON "data" field into url, and parcels it as
 * one string without the inherited status, message or errors.
 */
package com.dravolin.base.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetSettingResponse(
    @SerializedName("data")
    val url: String?,
) : GeneralResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it as null, so a missing url survives
        // the round trip.
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetSettingResponse> {
        override fun createFromParcel(parcel: Parcel): GetSettingResponse {
            return GetSettingResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<GetSettingResponse?> {
            return arrayOfNulls(size)
        }
    }
}
