/*
 * Holds the NO_AUTH broadcast type string as a mutable var.
 */
package com.dravolin.base.core.utils

object GeneralBroadcastTypes {
    var NO_AUTH = "NO_AUTH"
}
