package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The project settings the server answers under "project" (Project/{id}).
 */
data class Project(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("api_url") val apiUrl: String? = "",
    @SerializedName("back_url") val backUrl: String? = "",
    @SerializedName("show_back") val showBack: Int = 0,
    @SerializedName("show_logo") val showLogo: Int = 1,
    @SerializedName("status") val status: Int = 1,
    @SerializedName("updated_id") val updatedId: Int = 0,
    @SerializedName("fcm_topic") val fcmTopic: String? = "",
    @SerializedName("details") val details: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(apiUrl)
        parcel.writeString(backUrl)
        parcel.writeInt(showBack)
        parcel.writeInt(showLogo)
        parcel.writeInt(status)
        parcel.writeInt(updatedId)
        parcel.writeString(fcmTopic)
        parcel.writeString(details)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Project> {
        override fun createFromParcel(parcel: Parcel): Project {
            return Project(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Project?> {
            return arrayOfNulls(size)
        }
    }
}
