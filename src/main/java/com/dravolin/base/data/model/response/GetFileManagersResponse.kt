/*
 * Wraps one FileManager parsed from "file_managers" and makes the response Parcelable by handing
 * the parcel to the entity's own write and read code. Only the entity is written, so the inherited
 * status, message and errors come back as 0, an empty string and an empty map after unparceling.
 */
package com.dravolin.base.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName
import com.dravolin.base.data.model.entity.FileManager

@Keep
data class GetFileManagersResponse(
    @SerializedName("file_managers")
    val file_managers: FileManager,
) : GeneralResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        file_managers.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetFileManagersResponse> {
        override fun createFromParcel(parcel: Parcel): GetFileManagersResponse {
            return GetFileManagersResponse(FileManager.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetFileManagersResponse?> {
            return arrayOfNulls(size)
        }
    }
}
