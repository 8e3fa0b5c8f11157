/*
 * Describes a file record with a type, a URL, user and resume ids and optional dimensions, mapped
 * from JSON by Gson and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must agree on field order and on how nullable numbers are flagged.
 */
package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FileManager(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("user_id") val user_id: Int? = null,
    @SerializedName("user_resume_id") val user_resume_id: Int? = null,
    @SerializedName("type") val type: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("width") val width: Float? = 0f,
    @SerializedName("height") val height: Float? = 0f,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 for a null id, otherwise 1 followed by the value. For id 5 and a null user_id
        // the parcel starts 1, 5, 0, which createFromParcel reads back as 5 and null.
        if (id == null)  parcel.writeInt(0)
        else { parcel.writeInt(1)
            parcel.writeInt(id)}
        if (user_id == null)  parcel.writeInt(0)
        else { parcel.writeInt(1)
            parcel.writeInt(user_id)}
        if (user_resume_id == null)  parcel.writeInt(0)
        else { parcel.writeInt(1)
            parcel.writeInt(user_resume_id)}
        // Strings need no flag because writeString and readString already carry null.
        parcel.writeString(type)
        parcel.writeString(url)
        // Width and height default to 0f but can still be null, so they use the same flag scheme
        // as the ids.
        if (width == null)  parcel.writeInt(0)
        else { parcel.writeInt(1)
            parcel.writeFloat(width)}
        if (height == null)  parcel.writeInt(0)
        else { parcel.writeInt(1)
            parcel.writeFloat(height)}
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileManager> {
        override fun createFromParcel(parcel: Parcel): FileManager {
            // each nullable number is preceded by a presence flag
            return FileManager(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<FileManager?> {
            return arrayOfNulls(size)
        }
    }

}
