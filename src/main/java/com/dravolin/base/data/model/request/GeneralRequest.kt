/*
 * Holds the shared search and paging fields of a request under their Gson names, and flattens them
 * into a map of strings that subclasses may override to extend.
 */
package com.dravolin.base.data.model.request

import com.dravolin.base.core.apiresult.model.Pages
import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

@Keep
abstract class GeneralRequest(
    @SerializedName("search")
    var search: String = "",

    @SerializedName("page")
    var page: Int = 1,

    @SerializedName("per_page")
    var perPage: Int = Pages.PER_PAGE
): Serializable{
    /**
     * Keys repeat the SerializedName names, and search goes in even when empty. With page 3 and
     * perPage 20 the map holds "page" to "3" and "per_page" to "20".
     */
    open fun toHashMap(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["search"] = search
        hashMap["page"] = page.toString()
        hashMap["per_page"] = perPage.toString()
        return hashMap
    }
}
