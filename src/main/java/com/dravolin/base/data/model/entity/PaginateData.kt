/*
 * Holds one page of a paginated JSON response parsed by Gson. The defaults describe an empty
 * single page, with current and last page both 1 and no items.
 */
package com.dravolin.base.data.model.entity

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaginateData<T>(
    @SerializedName("data") var data: List<T> = arrayListOf(),
    @SerializedName("total") var total: Int = 0,
    @SerializedName("per_page") var per_page: Int = 0,
    @SerializedName("from") var from: Int = 0,
    @SerializedName("to") var to: Int = 0,
    @SerializedName("current_page") var current_page: Int = 1,
    @SerializedName("last_page") var last_page: Int = 1,
    @SerializedName("path") var path: String = "",
)
