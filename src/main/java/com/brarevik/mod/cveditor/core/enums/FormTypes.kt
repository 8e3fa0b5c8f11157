/*
 * Format keys that choose how files open and double as file extensions.
 */
package com.brarevik.mod.cveditor.core.enums

object FormTypes {
    const val HTML = "html"
    const val JSON = "json"
    const val PDF = "pdf"
    const val PNG = "png"
    const val URL = "url"
}
