/*
 * Click callback with three overloads, each a no-op by default, so implementers override only what
 * they need.
 */
package com.dravolin.base.core.listners

import com.dravolin.base.core.enums.Actions

interface GeneralListener<T> {
    fun onClick(action: Actions, data: T? = null, name: String) {}
    fun onClick(action: Actions, data: T? = null) {}
    fun onClick(data: T? = null) {}
}
