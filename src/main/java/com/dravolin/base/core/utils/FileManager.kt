/*
 * Turns Uris into input streams, file extensions and MIME types through the application context.
 * Content Uris are resolved by the ContentResolver, while other Uris are treated as file paths and
 * looked up in MimeTypeMap. getMimeType relies on getExtension for non-content Uris.
 */
package com.dravolin.base.core.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import javax.inject.Inject

class FileManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Both a thrown exception and a null stream become a FileNotFoundException failure, so callers
     * see one error type.
     */
    fun openInputStream(uri: Uri): Result<InputStream> {
        val stream = runCatching {
            context.contentResolver.openInputStream(uri)
        }.getOrNull() ?: return Result.failure(FileNotFoundException())

        return Result.success(stream)
    }

    /**
     * Throws when the resolver gives no type or the type has no known extension. For a file path
     * such as "/data/a.jpg" this gives "jpg", and a path without an extension gives "".
     */
    fun getExtension(uri: Uri): String {
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mime = context.contentResolver.getType(uri)
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)!!
        } else {
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path!!)).toString())
        }
    }

    /**
     * Also throws for an unknown type or extension, including failures inside getExtension.
     */
    fun getMimeType(uri: Uri): String {
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)!!
        } else {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(uri))!!
        }
    }
}
