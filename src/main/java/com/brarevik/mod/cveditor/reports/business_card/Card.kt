/*
 * Holds a card entry with an id, a resource, two flags and points, and makes it Parcelable by
 * hand. writeToParcel writes five ints, and CREATOR reads them back in the same order.
 */
package com.brarevik.mod.cveditor.reports.business_card

import android.os.Parcel
import android.os.Parcelable
import com.google.errorprone.annotations.Keep

@Keep
data class Card(
    var id: Int,
    var resource: Int,
    var hasImage: Boolean,
    var hasBackground: Boolean,
    val points: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(resource)
        // Booleans travel as 1 or 0 and are read back as != 0.
        parcel.writeInt(if (hasImage) 1 else 0)
        parcel.writeInt(if (hasBackground) 1 else 0)
        parcel.writeInt(points)
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            // Reads follow the write order, which matches the constructor parameter order: id,
            // resource, hasImage, hasBackground, points.
            return Card(
                parcel.readInt(), parcel.readInt(),
                parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}
