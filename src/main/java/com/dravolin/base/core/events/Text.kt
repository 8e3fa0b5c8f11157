package com.dravolin.base.core.events

import android.content.Context
import androidx.annotation.StringRes

/**
 * A message text given either as a plain string or as a string resource, read with a context.
 */
sealed class Text {
    data class Plain(val text: String) : Text()
    data class Resource(@StringRes val id: Int) : Text()

    fun asString(context: Context): String = when (this) {
        is Plain -> text
        is Resource -> context.getString(id)
    }
}

fun asText(text: String): Text = Text.Plain(text)

fun asText(@StringRes id: Int): Text = Text.Resource(id)

@JvmName("textOf")
fun String.asText(): Text = asText(this)

@JvmName("textOf")
fun Int.asText(): Text = asText(this)
