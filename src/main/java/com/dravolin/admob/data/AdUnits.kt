/*
 * Holds the six ad unit ids, one for the project and one for each ad format. The ids can be
 * written to a Parcel, and AdPreference stores them as JSON through Gson. AdUnitsKeys picks one of
 * two fixed sets: AdPreference uses the first in test mode, and the second when no units have been
 * saved.
 */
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
     * Reads the six strings in the same order that writeToParcel writes them. Changing one order
     * without the other swaps fields, and a null string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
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

    companion object CREATOR : Parcelable.Creator<AdUnits> {
        override fun createFromParcel(parcel: Parcel): AdUnits {
            return AdUnits(parcel)
        }

        override fun newArray(size: Int): Array<AdUnits?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * When isStage is true this returns the first fixed set; otherwise it returns the second.
 */
fun AdUnitsKeys(isStage: Boolean): AdUnits {
    return if (isStage) {
        AdUnits(
            project = "ca-app-pub-3940256099942544~3347511713",
            banner = "ca-app-pub-3940256099942544/6300978111",
            open = "ca-app-pub-3940256099942544/3419835294",
            native = "ca-app-pub-3940256099942544/2247696110",
            interstitial = "ca-app-pub-3940256099942544/1033173712",
            rewarded = "ca-app-pub-3940256099942544/5224354917"
        )
    } else
        AdUnits(
            project = "ca-app-pub-XXXXXXXXXXXXXXXX~APP_ID",
            banner = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID",
            open = "ca-app-pub-XXXXXXXXXXXXXXXX/OPEN_AD_UNIT_ID",
            native = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID",
            interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID",
            rewarded = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID"
        )
}
