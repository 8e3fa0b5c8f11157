/*
 * Holds a business card's contact details and makes them Parcelable by hand. writeToParcel writes
 * the id and then six nullable strings, and CREATOR rebuilds the object by reading them in the
 * same order.
 */
package com.brarevik.mod.cveditor.reports.business_card

import android.os.Parcel
import android.os.Parcelable
import com.google.errorprone.annotations.Keep

@Keep
data class CardData(
    val id: Int,
    var name: String?,
    var phone: String?,
    var email: String?,
    var major_name: String? = null,
    var address: String? = null,
    var img_url: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Parcel.writeString accepts null and readString returns it, so absent fields stay null
        // after the round trip.
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(major_name)
        parcel.writeString(address)
        parcel.writeString(img_url)
    }

    companion object CREATOR : Parcelable.Creator<CardData> {
        override fun createFromParcel(parcel: Parcel): CardData {
            // Reading must keep the exact write order: id, name, phone, email, major_name,
            // address, img_url. Swapping two reads would silently move one value into another
            // field.
            return CardData(
                parcel.readInt(), parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardData?> {
            return arrayOfNulls(size)
        }
    }
}
