/*
 * Parcelable paging metadata mapped from JSON keys; defaults give zero counts and a last page of
 * -1.
 */
package com.dravolin.base.core.apiresult.model

import android.os.Parcelable
import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Pages(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("perPage")
    val itemsPerPage: Int = 0,
    @SerializedName("currentPage")
    val current: Int = 0,
    @SerializedName("lastPage")
    val last: Int = -1,
    @SerializedName("hasMorePages")
    val hasMorePages: Boolean = false,
    @SerializedName("total")
    val totalItems: Int = 0
): Parcelable {

    /**
     * Computed once at construction, not on access: current 3 gives 4, and the default 0 gives 1.
     */
    val next = current + 1

    /**
     * With the default last of -1 this stays false; current 5 with last 5 gives true.
     */
    val currentPageIsLast: Boolean
        get() = current == last

    companion object {
        const val PER_PAGE = 50
    }
}
