/*
 * Defines the item used to pick a PDF template or background, with hand-written Parcelable support
 * so items can be put in Bundles and Intents. Each item pairs an asset path with a price in points
 * and a mutable selection flag, and type tells templates (1) from backgrounds (2). The two list
 * builders give paths relative to the assets folder, which PDFAdapter turns into asset URIs. Each
 * builder marks its first entry as selected.
 */
package com.brarevik.mod.cveditor.reports.resume.data

import android.content.Context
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
     * A Parcel holds no field names, so createFromParcel must read the fields back in exactly this
     * order. The Boolean is written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(img_url)
        parcel.writeInt(pints)
        parcel.writeInt(if (is_selected) 1 else 0)
        parcel.writeInt(viewType)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0;
    }

    class Creator : Parcelable.Creator<ResumePDF> {
        /**
         * The !! throws if no string sits at that place in the parcel. writeToParcel always writes
         * img_url there, and it is non-null.
         */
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

/**
 * Returns the eight templates with ids 1 to 8, with the first one preselected. The first two are
 * free and the rest cost 1 to 5 points. Each call builds a new list of new items, so selections
 * made on one result do not carry over to the next.
 */
fun getTemplatesList(context: Context): List<ResumePDF> {
    return listOf(
        ResumePDF(1, ResumePDF.TYPE_TEMPLATE, "images/pdf/ic_cv_ar_t1.png", 0, true),
        ResumePDF(
            2,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t2.png",
            0,
        ),
        ResumePDF(
            3,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t3.png",
            1,
        ),
        ResumePDF(
            4,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t4.png",
            1,
        ),
        ResumePDF(
            5,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t5.png",
            1,
        ),
        ResumePDF(
            6,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t6.png",
            2,
        ),
        ResumePDF(
            7,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t7.png",
            2,
        ),
        ResumePDF(
            8,
            ResumePDF.TYPE_TEMPLATE,
            "images/pdf/ic_cv_ar_t8.png",
            5,
        )
    )
}

/**
 * Returns twenty backgrounds in display order rather than id order: id 5 comes first and is
 * preselected, and id 20 sits between 14 and 15. Ids 1 to 7 are free and the rest cost 1 to 5
 * points. The paths mix jpg and webp files.
 */
fun getBackgroundList(): List<ResumePDF> {
    return listOf(
        ResumePDF(5, ResumePDF.TYPE_BG, "images/background/pdf_back_5.jpg", 0, true),
        ResumePDF(
            1,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_1.jpg",
            0,
        ),
        ResumePDF(
            2,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_2.jpg",
            0,
        ),
        ResumePDF(
            3,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_3.jpg",
            0,
        ),
        ResumePDF(
            4,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_4.jpg",
            0,
        ),
        ResumePDF(
            6,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_6.webp",
            0,
        ),
        ResumePDF(
            7,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_7.webp",
            0,
        ),
        ResumePDF(
            8,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_8.webp",
            1,
        ),
        ResumePDF(
            9,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_9.webp",
            1,
        ),
        ResumePDF(
            10,
            ResumePDF.TYPE_BG,
            "images/background/pdf_back_10.webp",
            1,
        ),
        ResumePDF(
            11, ResumePDF.TYPE_BG, "images/background/pdf_back_11.webp", 2,
        ),
        ResumePDF(
            12, ResumePDF.TYPE_BG, "images/background/pdf_back_12.webp", 2,
        ),
        ResumePDF(
            13, ResumePDF.TYPE_BG, "images/background/pdf_back_13.jpg", 2,
        ),
        ResumePDF(
            14, ResumePDF.TYPE_BG, "images/background/pdf_back_14.jpg", 3,
        ),
        ResumePDF(
            20, ResumePDF.TYPE_BG, "images/background/pdf_back_20.webp", 3,
        ),
        ResumePDF(
            15, ResumePDF.TYPE_BG, "images/background/pdf_back_15.webp", 3,
        ),
        ResumePDF(
            16, ResumePDF.TYPE_BG, "images/background/pdf_back_16.webp", 5,
        ),
        ResumePDF(
            17, ResumePDF.TYPE_BG, "images/background/pdf_back_17.webp", 5,
        ),
        ResumePDF(
            18, ResumePDF.TYPE_BG, "images/background/pdf_back_18.webp", 5,
        ),
        ResumePDF(
            19, ResumePDF.TYPE_BG, "images/background/pdf_back_19.webp", 5,
        )
    )
}
