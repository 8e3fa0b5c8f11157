/*
 * Holds the loading text and whether the loading indicator is visible.
 */
package com.dravolin.base.core.events

data class Load(val text: Text, val isVisible: Boolean)
