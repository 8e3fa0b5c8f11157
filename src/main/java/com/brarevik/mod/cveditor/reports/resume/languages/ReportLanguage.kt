/*
 * Holds one report language as a Parcelable data class and converts it to and from database rows,
 * JSON and parcels. The viewType field tells callers whether an object carries real data
 * (ROW_LIST_DATA) or is a placeholder built after a failed read (ROW_LIST_NOT_FOUND). The
 * is_active value is stored under the "status" column but under the "is_active" key in JSON. The
 * fields value is kept as JSON text in the database and written as a Serializable in parcels, so
 * the parcel write and read orders must stay in step.
 */
package com.brarevik.mod.cveditor.reports.resume.languages

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.brarevik.mod.cveditor.reports.resume.data.ReportField
import com.dravolin.base.core.enums.RowListTypes
import com.google.errorprone.annotations.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class ReportLanguage(
    var id: Int = 0,
    var user_id: Int = 0,
    var icon: String? = null,
    var name: String? = null,
    var direction: String = "",
    var fields: ReportField = ReportField(),
    var is_active: Int = 0,
    var viewType: Int = 1
) : Parcelable {


    /**
     * Declared in the class body rather than the primary constructor, so it is left out of the
     * generated equals, hashCode, toString and copy. It is also not written to the parcel, so it
     * is lost when the object is parcelled.
     */
    var dataList: Any? = null

    /**
     * Starts from every default and only sets viewType. fromCursor and fromJson use it to build
     * their ROW_LIST_NOT_FOUND placeholder.
     */
    constructor(viewType: Int) : this() {
        this.viewType = viewType
    }

    constructor(dataList: Any?, viewType: Int) : this(viewType) {
        this.dataList = dataList

    }

    /**
     * Returns null instead of throwing when any put or the fields serialization fails, so callers
     * must check for null. The fields value is stored as the JSON string that fromCursor parses
     * back.
     */
    fun toContentValues(): ContentValues? {
        var contentValues: ContentValues? = null
        try {
            contentValues = ContentValues()
            contentValues.put("id", id)
            contentValues.put("user_id", user_id)
            contentValues.put("icon", icon)
            contentValues.put("name", name)
            contentValues.put("direction", direction)
            contentValues.put("fields", fields.toJSONObject().toString())
            contentValues.put("status", is_active)
        } catch (e: Exception) {
            e.printStackTrace()
            contentValues = null
        }
        return contentValues
    }

    /**
     * Works as an instance method but ignores this object's state and returns a new one. It reads
     * only the cursor's current row and never moves the cursor.
     */
    fun fromCursor(cursor: Cursor): ReportLanguage {
        return try {
            val id = cursor.getInt(cursor.getColumnIndex("id"))
            val user_id = cursor.getInt(cursor.getColumnIndex("user_id"))
            val icon = cursor.getString(cursor.getColumnIndex("icon"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val direction = cursor.getString(cursor.getColumnIndex("direction"))
            // The "fields" column must hold JSON object text; anything that fails to parse lands
            // in the catch and yields the placeholder.
            val fields = ReportField.fromJson(JSONObject(cursor.getString(cursor.getColumnIndex("fields"))))
            val is_active = cursor.getInt(cursor.getColumnIndex("status"))
            // A successfully read row always gets viewType ROW_LIST_DATA. Any exception gives a default
            // object with viewType ROW_LIST_NOT_FOUND instead.
            ReportLanguage(id, user_id, icon, name, direction, fields, is_active, RowListTypes.ROW_LIST_DATA)
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLanguage(RowListTypes.ROW_LIST_NOT_FOUND)
        }
    }

    /**
     * Each write here matches a read at the same position in createFromParcel. Adding, removing or
     * reordering a field on only one side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(user_id)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(direction)
        parcel.writeSerializable(fields)
        parcel.writeInt(is_active)
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReportLanguage> = object : Parcelable.Creator<ReportLanguage> {

            override fun createFromParcel(parcel: Parcel): ReportLanguage {
                return ReportLanguage(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readSerializable() as ReportField,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            // Slots start as null, as the Parcelable array contract allows.
            override fun newArray(size: Int): Array<ReportLanguage?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * The JSON key here is "is_active", not the "status" column name. Only JSONException falls
         * back to the ROW_LIST_NOT_FOUND object; any other exception propagates.
         */
        fun fromJson(jsonObject: JSONObject): ReportLanguage {
            return try {
                val id = jsonObject.getInt("id")
                val user_id = jsonObject.getInt("user_id")
                val icon = jsonObject.getString("icon")
                val name = jsonObject.getString("name")
                val direction = jsonObject.getString("direction")
                val fields = ReportField.fromJson(JSONObject(jsonObject.getString("fields")))
                val is_active = jsonObject.getInt("is_active")
                ReportLanguage(id, user_id, icon, name, direction, fields, is_active, RowListTypes.ROW_LIST_DATA)
            } catch (e: JSONException) {
                e.printStackTrace()
                ReportLanguage(RowListTypes.ROW_LIST_NOT_FOUND)
            }
        }
    }

}
