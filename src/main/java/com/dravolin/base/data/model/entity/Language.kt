/*
 * Represents a UI language, with defaults for English and left-to-right layout, mapped from JSON
 * by Gson and passed between Android components as a Parcelable. Its direction string is turned
 * into a View layout-direction constant.
 */
package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import android.view.View

import com.google.gson.annotations.SerializedName

data class Language(
    @SerializedName("id") val id: Int = 1,
    @SerializedName("iso") val iso: String = "EN",
    @SerializedName("name") val name: String = "English",
    @SerializedName("direction") val direction: String = "ltr",
    @SerializedName("img_url") val imgUrl: String? = "",
    @SerializedName("isSelected") val isSelected: Boolean = false
) : Parcelable {
    /**
     * Lowercases the string before comparing, so "RTL" or "Rtl" gives RTL, and every other value,
     * including "ltr", gives LTR.
     */
    fun viewDirection(): Int {
        return if (direction.lowercase() == "rtl") View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(iso)
        parcel.writeString(name)
        parcel.writeString(direction)
        parcel.writeString(imgUrl)
        // The flag is stored as the int 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Language> {
        override fun createFromParcel(parcel: Parcel): Language {
            return Language(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Language?> {
            return arrayOfNulls(size)
        }
    }
}
