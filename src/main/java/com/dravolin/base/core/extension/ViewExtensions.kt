/*
 * Kotlin extension helpers for Android views. They cover visibility switching, color, drawable and
 * string resource lookups, swipe-refresh and keyboard-submit listener wiring, soft keyboard
 * toggling, loading an image into a drawee view based on its path prefix, and lenient Gson
 * parsing. The functions are independent of each other, except that visible(Boolean) builds on
 * visible() and gone(), and inflater delegates to getInflater().
 */
package com.dravolin.base.core.extension

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.StringReader
import java.lang.reflect.Type

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * False maps to GONE, not INVISIBLE, so the view also gives up its layout space.
 */
fun View.visible(isVisible: Boolean) {
    if (isVisible) visible() else gone()
}

/**
 * The !! throws NullPointerException when the id can't be resolved into a drawable.
 */
fun View.drawable(@DrawableRes id: Int) = AppCompatResources.getDrawable(context, id)!!

fun View.color(@ColorRes id: Int) = ContextCompat.getColor(context, id)

fun View.setBackgroundColors(@ColorRes id: Int) {
    setBackgroundColor(ContextCompat.getColor(context, id))
}

fun Button.background(@ColorRes id: Int) {
    backgroundTintList = AppCompatResources.getColorStateList(context, id)
}

fun TextView.textColor(@ColorRes id: Int) {
    setTextColor(AppCompatResources.getColorStateList(context, id))
}

/**
 * A non-null string fills the resource's format argument, so "Hello %1$s" with "world" gives
 * "Hello world". With null, the resource is read without arguments.
 */
fun TextView.setString(@StringRes id: Int, string: String? = null) {
    text = if (string != null) context.getString(id, string) else context.getString(
        id
    )
}

fun ViewGroup.getInflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

val ViewGroup.inflater: LayoutInflater
    /**
     * JvmName keeps this getter from clashing on the JVM with getInflater(), which has the same
     * name as the getter that would be generated by default.
     */
    @JvmName("inflaterOf") get() = getInflater()

/**
 * The listener always passes true to the callback. With a null receiver, the listener is still
 * built and returned but never registered.
 */
fun SwipeRefreshLayout?.refreshing(refreshing: (Boolean) -> Unit): SwipeRefreshLayout.OnRefreshListener {
    return SwipeRefreshLayout.OnRefreshListener {
        refreshing(true)
    }.apply {
        this@refreshing?.setOnRefreshListener(this)
    }
}

/**
 * Null clears the text. Otherwise the HTML is parsed in compact mode, and LinkMovementMethod makes
 * any links in it tappable.
 */
@SuppressLint("SetTextI18n")
fun TextView.bindRenderHtml(description: String?) {
    if (description != null) {
        this.text = HtmlCompat.fromHtml(
            description,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        this.movementMethod = LinkMovementMethod.getInstance()
    } else {
        this.text = ""
    }
}

/**
 * The listener returns true for every action id, so non-matching actions are consumed too, but
 * they don't run the callback.
 */
fun EditText.goKeyboardSubmit(action: Int = EditorInfo.IME_ACTION_DONE, callback: () -> Unit) {
    setOnEditorActionListener { textView, actionId, _ ->
        if (actionId == action)
            callback()
        true
    }
}

/**
 * Focus is requested first, and the activity's current focus is used when no view is given. Hiding
 * passes a null token when neither view exists.
 */
fun Activity.toggleKeyboard(currentView: View? = null, isShow: Boolean = false) {
    currentView?.requestFocus()
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (isShow)
        imm.showSoftInput(currentView ?: this.currentFocus, InputMethodManager.SHOW_IMPLICIT)
    else
        imm.hideSoftInputFromWindow(
            (currentView ?: this.currentFocus)?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
}

fun SimpleDraweeView.show(imgUrl: String) {
    this.visibility = View.VISIBLE
    if (imgUrl.isEmpty()) return
    when {
        imgUrl.lowercase().startsWith("http") -> {
            this.setImageURI(imgUrl)
        }
        imgUrl.lowercase().startsWith("res") -> {
            this.setImageURI(imgUrl)
        }
        imgUrl.lowercase().startsWith("asset") -> {
            this.setImageURI(if (imgUrl.lowercase().startsWith("asset:")) imgUrl else "asset:///$imgUrl")
        }
        else -> {
            val file = File(imgUrl)
            if (file.isFile) {
                this.setImageURI(Uri.fromFile(file))
            }
        }
    }
}

/**
 * Null or empty input returns null without parsing. Otherwise the trimmed text goes through a
 * lenient reader, so relaxed JSON is accepted. T comes from the call site and isn't checked
 * against type.
 */
fun <T> Gson.convert(
    stringJson: String?,
    type: Type
): T? {
    if (stringJson.isNullOrEmpty()) return null
    val result = JsonReader(StringReader(stringJson.trim()))
    result.isLenient = true
    return fromJson(result, type)
}
