package com.brarevik.mod.cveditor.reports.resume.data

import android.os.Parcel
import android.os.Parcelable
import com.dravolin.base.core.enums.RowListTypes
import com.google.errorprone.annotations.Keep

@Keep
data class ResumePDF(
    var id: Int = 0,
    var type: Int = TYPE_TEMPLATE,
    var img_url: String = "",
    var pints: Int = 0,
    var is_selected: Boolean = false,
    var viewType: Int = RowListTypes.ROW_LIST_DATA
) : Parcelable {

    /**
     * Write order must match the read order in Creator.createFromParcel. is_selected is stored as
     * 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(img_url)
        parcel.writeInt(pints)
        parcel.writeInt(if (is_selected) 1 else 0)
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0;
    }

    class Creator : Parcelable.Creator<ResumePDF> {
        override fun createFromParcel(parcel: Parcel): ResumePDF {
            return ResumePDF(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ResumePDF?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val TYPE_TEMPLATE = 1
        const val TYPE_BG = 2
        @JvmField
        val CREATOR: Parcelable.Creator<ResumePDF> = Creator()
    }
}
