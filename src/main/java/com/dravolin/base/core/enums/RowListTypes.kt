/*
 * Distinct integer codes that tag kinds of row list entries, such as data, not found, load more,
 * connection error, ad and resume rows.
 */
package com.dravolin.base.core.enums

object RowListTypes {
    const val ROW_LIST_DATA = 911987
    const val ROW_LIST_NOT_FOUND = 811987
    const val ROW_LIST_LOAD_MORE = 711987
    const val ROW_LIST_NULL = 611987
    const val ROW_LIST_CONNECTION_ERROR = 511987
    val ROW_LIST_AD_SMALL = 411987
    val ROW_LIST_AD_MEDIUM = 311987
    const val ROW_LIST_ADD_RESUME = 1887
    val ROW_LIST_ADD_NO_AD = 1387
}
