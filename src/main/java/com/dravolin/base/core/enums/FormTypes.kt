/*
 * String constants naming form and content types, such as pdf and json.
 */
package com.dravolin.base.core.enums

object FormTypes {
    const val PDF = "pdf"
    const val PNG = "png"
    const val JSON = "json"
    const val HTML = "html"
    const val URL = "url"
}
