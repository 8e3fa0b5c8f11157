/*
 * Reads an image from Fresco's main disk cache and decodes it to a Bitmap, without fetching
 * anything over the network. The URL becomes an ImageRequest and then an encoded cache key from
 * the default factory. The cached file is decoded only if the main file cache holds that key. A
 * cache miss returns null, and so does any exception, after its stack trace is printed.
 */
package com.dravolin.base.core.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject

class ImageLoadingManager @Inject constructor(
  @ApplicationContext private val context: Context

) {
  fun getBitmapFromUrlByFresco(activity:Context,imageUrl: String): Bitmap? {
    try {
      val file: File
      val imageRequest = ImageRequest.fromUri(imageUrl)
      val cacheKey: CacheKey? =
        imageRequest?.let { DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(it, activity) }
      if (ImagePipelineFactory.getInstance().mainFileCache.hasKey(cacheKey!!)) {
        val resource =
          ImagePipelineFactory.getInstance().mainFileCache.getResource(cacheKey!!) as FileBinaryResource?
        file = resource!!.file
        return BitmapFactory.decodeFile(file.absolutePath)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }
}
