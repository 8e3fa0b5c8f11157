/*
 * Holds one Project parsed from "project". Parceling writes and reads just that Project through
 * its own methods, so a recreated response has status 0, an empty message and no errors.
 */
package com.dravolin.base.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName
import com.dravolin.base.data.model.entity.Project

@Keep
data class GetProjectResponse(
    @SerializedName("project")
    val project: Project,
) : GeneralResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        project.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetProjectResponse> {
        override fun createFromParcel(parcel: Parcel): GetProjectResponse {
            // Must consume the parcel in the same layout Project.writeToParcel wrote it.
            return GetProjectResponse(Project.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetProjectResponse?> {
            return arrayOfNulls(size)
        }
    }
}
