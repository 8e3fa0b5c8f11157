/*
 * Carries one Language read from the "languages" key and parcels it by delegating to Language. The
 * inherited GeneralResponse fields are not written and reset to their defaults when recreated.
 */
package com.dravolin.base.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName
import com.dravolin.base.data.model.entity.Language

@Keep
data class GetLanguagesResponse(
    @SerializedName("languages")
    val languages: Language,
) : GeneralResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        languages.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetLanguagesResponse> {
        override fun createFromParcel(parcel: Parcel): GetLanguagesResponse {
            // Reading must mirror writeToParcel, so this relies on Language.CREATOR consuming
            // exactly what Language.writeToParcel produced.
            return GetLanguagesResponse(Language.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetLanguagesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
