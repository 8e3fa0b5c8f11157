package com.dravolin.base.core.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

/**
 * Image bytes for the PDF writer: drawables drawn into bitmaps, bitmaps as PNG, and the bytes of an
 * image at a web, content or file address.
 */
object ImageUtils {

    @JvmStatic
    fun getBitmapFromXMLDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)!!
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun getByteFromBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Null when url is empty or can't be read.
     */
    @JvmStatic
    fun getByteImageFromUrl(context: Context, url: String?): ByteArray? {
        if (url.isNullOrEmpty()) return null
        return try {
            when {
                url.startsWith("http", true) -> URL(url).openStream().use { it.readBytes() }
                url.startsWith("/") -> File(url).readBytes()
                else -> context.contentResolver.openInputStream(Uri.parse(url))?.use { it.readBytes() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
