package com.dravolin.admob.data

import android.os.Parcel
import android.os.Parcelable

data class AdUnits(
    val project: String,
    val banner: String,
    val open: String,
    val native: String,
    val interstitial: String,
    val rewarded: String
) :Parcelable{
    /**
     * Reads fields in the order writeToParcel writes them, so both must change together. The !!
     * makes a null string throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(project)
        dest.writeString(banner)
        dest.writeString(open)
        dest.writeString(native)
        dest.writeString(interstitial)
        dest.writeString(rewarded)
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<AdUnits> {
        override fun createFromParcel(parcel: Parcel): AdUnits {
            return AdUnits(parcel)
        }

        override fun newArray(size: Int): Array<AdUnits?> {
            return arrayOfNulls(size)
        }
    }
}
