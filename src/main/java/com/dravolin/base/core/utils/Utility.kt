/*
 * Stateless UI helpers: switching the app's locale, building text with a tappable, underlined red
 * suffix, and opening a URL in a Custom Tab with white bars and slide animations.
 */
package com.dravolin.base.core.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.dravolin.base.R
import java.util.Locale

object Utility {

    const val APP_NAME = "Resumes"


    /**
     * Sets both the JVM default locale and the context's resource configuration to lang; any
     * exception is printed and swallowed.
     */
    fun getDirection(context: Context, lang: String = "en") {

        try {
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            context.resources.updateConfiguration(config, context.resources.displayMetrics)

        } catch (x: Exception) {
            x.printStackTrace()
        }
    }


    /**
     * Joins the two texts with a space and styles the appended part. For "Already have an
     * account?" plus "Sign in", the full text is 32 characters and the spans cover indexes 25 to
     * 32.
     */
    fun setSpannableClickFor(initialText: CharSequence?, textToAppend: String, click: ClickableSpan?): SpannableStringBuilder {
        val fullText: CharSequence = String.format("%s %s", initialText, textToAppend)
        val ss = SpannableStringBuilder(fullText)
        // indexOf takes the first occurrence, so the spans fall inside initialText if textToAppend
        // already appears there.
        val startIndex = fullText.indexOf(textToAppend)
        val endIndex = startIndex + textToAppend.length
        ss.setSpan(click, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            StyleSpan(Typeface.NORMAL),
            startIndex, endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.RED), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }


    fun viewWeb(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()

        val customTabColorSchemeParams = CustomTabColorSchemeParams.Builder()
            .setNavigationBarColor(ContextCompat.getColor(context, R.color.white))
            .setToolbarColor(ContextCompat.getColor(context, R.color.white))
            .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.white))
            .build()

        // The white colors are registered only for the dark color scheme; the light scheme keeps
        // the Custom Tab defaults.
        builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabColorSchemeParams)


        builder.setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)


        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }


}
