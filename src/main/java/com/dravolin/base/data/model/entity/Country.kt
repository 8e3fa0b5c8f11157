/*
 * Holds a country record mapped from snake_case JSON keys by Gson and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must agree on field order: id,
 * iso, both names, code, then the optional image URL.
 */
package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("id") val id: Int,
    @SerializedName("iso") val iso: String,
    @SerializedName("ar_name") val ar_name: String,
    @SerializedName("en_name") val en_name: String,
    @SerializedName("code") val code: String,
    @SerializedName("img_url") val imgUrl: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(iso)
        parcel.writeString(ar_name)
        parcel.writeString(en_name)
        parcel.writeString(code)
        parcel.writeString(imgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Always returns the Arabic name field; en_name is not read here.
     */
    val name: String
        get() {
            return ar_name
        }


    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
