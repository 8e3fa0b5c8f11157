/*
 * Saves downloaded response bodies and bitmaps into app-specific external storage and hands saved
 * files or web addresses to other apps. Paths come from createFilePath or createPDFPath and are
 * written by saveFile or saveImageBitmapToLocal. openFile, shareFile and openFiles then turn those
 * paths into Uris through getFileUriFromFileProvider and launch a chooser or a custom tab.
 * saveImageToShare comes before this chain and turns a view into a saved bitmap. The object keeps
 * no state, so each call works from its path string alone.
 */
package com.dravolin.base.core.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import com.dravolin.base.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import timber.log.Timber

object FileManagerUtils {
    /**
     * Copies the body's byte stream to the given path in 4096-byte chunks and returns that path.
     * It returns null for a null body or after any exception during the copy, so callers check the
     * result instead of catching.
     */
    @Throws(IOException::class)
    fun saveFile(body: ResponseBody?, pathWhereYouWantToSaveFile: String): String? {
        if (body == null)
            return null
        var input: InputStream? = null
        try {
            input = body.byteStream()
            val fos = FileOutputStream(pathWhereYouWantToSaveFile)
            fos.use { output ->
                val buffer = ByteArray(4096) // or other buffer size
                var read: Int

                while (true) {
                    read = input!!.read(buffer)
                    // read returns -1 only at end of stream; a short read of 1000 bytes writes
                    // just the first 1000 bytes of the buffer.
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }

                output.flush()
            }

            return pathWhereYouWantToSaveFile
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag("saveFile").e(e.toString())
            return null
        } finally {
            input?.close()
        }
    }

    /**
     * Dispatches on type: "pdf" and "png" open the local file through openFile, "html" shows a
     * local file in a custom tab, "url" treats path as a web address, and "json" or any other
     * value does nothing.
     */
    fun openFiles(
        context: Context,
        path: String,
        type: String,
    ) {
        when (type) {
            "json" -> {

            }

            "pdf", "png" -> {
                openFile(
                    context,
                    path,
                    type
                )
            }

            "html" -> {
                val file = File(path)
                // The authority packageName + ".file_provider" must match a declared FileProvider,
                // or getUriForFile throws; the read grant lets the browser open the content Uri.
                val newUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".file_provider",
                    file
                )
                val customTabsIntent = CustomTabsIntent.Builder()
                    .build()
                customTabsIntent.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                customTabsIntent.
                launchUrl(context, newUri)
            }

            "url" -> {
                viewWeb(context, path)
            }

            else -> {

            }
        }
    }

    fun viewWeb(context: Context, url: String) {
        val builder = CustomTabsIntent.Builder()
        builder.setStartAnimations(
            context,
            android.R.anim.slide_in_left, android.R.anim.slide_out_right
        )
        builder.setExitAnimations(
            context,
            android.R.anim.slide_in_left, android.R.anim.slide_out_right
        )
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }

    /**
     * Views an existing file through a chooser. Type "pdf" fixes the MIME type, and any other type
     * takes it from the Uri's extension, so a file ending in .png gets image/png. A missing file
     * only shows a retry toast.
     */
    fun openFile(context: Context, pathForEveryPdfFile: String, type: String = "pdf") {
        val pdfFile = File(pathForEveryPdfFile)
        if (pdfFile.exists()) {
            val uri: Uri? = getFileUriFromFileProvider(context, pathForEveryPdfFile)
            val pdfIntent = Intent(Intent.ACTION_VIEW)
            if (type == "pdf")
                pdfIntent.setDataAndType(uri, "application/pdf")
            else pdfIntent.setDataAndType(
                uri,
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl("$uri"))
            )

            // Assigning flags replaces all earlier flags, so it must come before addFlags; in the
            // reverse order the read grant the viewer needs would be lost.
            pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(
                Intent.createChooser(
                    pdfIntent,
                    context.getString(R.string.share)
                )
            )
        } else {
            Toast.makeText(
                context,
                R.string.please_try_again,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends an existing file with ACTION_SEND, putting its Uri in EXTRA_STREAM and choosing the
     * MIME type as openFile does.
     */
    fun shareFile(
        context: Context,
        pathForEveryPdfFile: String,
        type: String = "pdf",
        text: String? = null,
    ) {
        val pdfFile = File(pathForEveryPdfFile)
        if (pdfFile.exists()) {
            val uri: Uri? = getFileUriFromFileProvider(context, pathForEveryPdfFile)
            val intent = Intent(Intent.ACTION_SEND)
            if (type == "pdf")
                intent.setDataAndType(uri, "application/pdf")
            else intent.setDataAndType(
                uri,
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl("$uri"))
            )

            intent.putExtra(Intent.EXTRA_STREAM, uri)

            // putExtra returns the Intent itself, so a non-null text stores text, a blank line and
            // the posted-by string and skips this block; only a null text falls through to the
            // created-by string.
            if (text == null || intent.putExtra(
                    Intent.EXTRA_TEXT,
                    text + "\n\n" + context.getString(
                        R.string.posted_by_cvs_application
                    )
                ) == null
            ) {
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.created_by_cvs_application)
                )
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.share)
                )
            )
        } else {
            Toast.makeText(
                context,
                R.string.please_try_again,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun createFilePath(
        context: Context,
        folder: String = "resumes",
        file: String = "cv",
        type: String = "pdf"
    ): String =
        "" + context.getExternalFilesDir(folder) + "/" + file + "." + type

    /**
     * Uses the "resume" directory, not createFilePath's default "resumes"; templateId 3 gives
     * .../resume/resume_3.pdf.
     */
    fun createPDFPath(context: Context, templateId: Int, type: String = "pdf"): String =
        "" + context.getExternalFilesDir("resume") + "/resume_" + templateId + "." + type

    /**
     * Writes the bitmap as PNG and returns its path, or an empty string for a null bitmap or a
     * failed write. With addTime true the name gets a millisecond suffix, as in
     * photo_<millis>.png, so repeated saves keep separate files; false or null reuses one name and
     * overwrites it.
     */
    fun saveImageBitmapToLocal(
        context: Context,
        imageBitmap: Bitmap?,
        folder: String = "images",
        fileName: String,
        addTime: Boolean? = true,
    ): String {
        try {
            return if (imageBitmap != null) {
                val path: String
                if (addTime == true)
                    path = createFilePath(
                        context,
                        folder,
                        fileName + "_" + System.currentTimeMillis(),
                        "png"
                    )
                else path = createFilePath(
                    context,
                    folder,
                    fileName,
                    "png"
                )
                // use closes the stream even if compress or flush throws, so the catch below runs
                // with the file handle already released.
                FileOutputStream(File(path)).use { out ->
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                    out.flush()
                }
                path
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Captures a view as a bitmap and saves it under shared_images with a fixed name, so each call
     * overwrites the last capture. It returns the path, an empty string for a null bitmap, or null
     * after an exception.
     */
    fun saveImageToShare(
        context: Context,
        view: View,
        fileName: String = "shared_image",
    ): String? {
        val previousLayerType = view.layerType
        try {
            var bitmap: Bitmap? = null
            if (view is ImageView) {
                // A drawable that is not a BitmapDrawable fails this cast and ends in the catch,
                // which returns null.
                bitmap = (view.drawable as BitmapDrawable).bitmap
            } else {
                view.run {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    isDrawingCacheEnabled = true
                    buildDrawingCache()
                    bitmap = drawingCache
                }
            }

            // The file must be written here, before finally releases the drawing cache that backs
            // a non-ImageView bitmap.
            return saveImageBitmapToLocal(context, bitmap, "shared_images", fileName, false)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag("saveImageToShare").e(e.toString())
        } finally {
            if (view !is ImageView) {
                view.destroyDrawingCache()
                view.isDrawingCacheEnabled = false
                view.setLayerType(previousLayerType, null)
            }
        }
        return null
    }

    fun getFileUriFromFileProvider(context: Context, fileStringUrl: String): Uri? {
        Timber.tag("File StringUrl").i(fileStringUrl)
        var uri: Uri?
        val file = File(fileStringUrl)
        uri = if (file.exists()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                Uri.fromFile(file)
            } else {
                FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".file_provider",
                    file
                )
            }
        } else {
            return null
        }
        if (uri == null) {
            uri = Uri.parse("file://" + fileStringUrl)
        }
        Timber.tag("File uri").i(uri.toString())
        Timber.tag("File uri Path").i(uri.path.toString())
        return uri
    }
}
