/*
 * User record that Gson maps to and from JSON using the SerializedName keys, and that Android
 * passes between components as a Parcelable. writeToParcel writes every field in one fixed order,
 * and Creator.createFromParcel reads them back in that same order, so the two must always change
 * together. Nullable Int and Country fields carry a presence flag, while strings rely on Parcel's
 * own null handling.
 */
package com.dravolin.base.data.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id")val id: Int= 0,
    @SerializedName("name")val name: String,
    @SerializedName("email")val email: String,
    @SerializedName("phone")val phone: String,
    @SerializedName("img_url")val img_url: String?,
    @SerializedName("is_active")val is_active: Int = 1,
    @SerializedName("country") val country: Country? = null,
    @SerializedName("token") val token: String? = "",
    @SerializedName("type") var type: String? = "",
    @SerializedName("phone2")   var phone2: String? = "",
    @SerializedName("country_id")  var country_id: Int? = 0,
    @SerializedName("lang")  var lang: String? = "en",
    @SerializedName("views")  var views: Int? = 0,
    @SerializedName("created_at")  var created_at: String? = null,
    @SerializedName("ar_country")  var ar_country: String? = null,
    @SerializedName("en_country")  var en_country: String? = null,
    @SerializedName("major_name")  var major_name: String? = "",
    @SerializedName("current_country")  var current_country: String? = "",
    @SerializedName("current_city")  var current_city: String? = "",
    @SerializedName("gender")  var gender: String? = "",
    @SerializedName("is_ad")  var is_ad: Int? = 0
): Parcelable {

    // Nullable non-string values are preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of writes must match the argument order in createFromParcel; adding or moving
        // a field on only one side shifts every later read onto the wrong value.
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(img_url)
        parcel.writeInt(is_active)
        // A null country writes only the flag 0; otherwise flag 1 is followed by Country's own
        // fields inline, which Country.createFromParcel consumes on the read side.
        if(country == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            country!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(token)
        parcel.writeString(type)
        parcel.writeString(phone2)
        // Example: country_id = 5 writes 1 then 5, while null writes just 0, so the reader takes
        // one int and yields null.
        if(country_id == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(country_id!!)
        }
        parcel.writeString(lang)
        if(views == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(views!!)
        }
        parcel.writeString(created_at)
        parcel.writeString(ar_country)
        parcel.writeString(en_country)
        parcel.writeString(major_name)
        parcel.writeString(current_country)
        parcel.writeString(current_city)
        parcel.writeString(gender)
        if(is_ad == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(is_ad!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // name, email and phone come from non-null properties, so readString returns non-null
            // for them and the !! holds as long as the write order is kept.
            return User(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0)  null else { Country.createFromParcel(parcel)},
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0)  null else { parcel.readInt()},
                parcel.readString(),
                if (parcel.readInt() == 0)  null else { parcel.readInt()},
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0)  null else { parcel.readInt()}
            )
        }

        /**
         * Used by Android when unparcelling arrays of User; the slots start null and are filled by
         * the caller.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()
    }
}
