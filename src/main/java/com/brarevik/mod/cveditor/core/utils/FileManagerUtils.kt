/*
 * Writes downloaded bodies and bitmaps into app-specific external storage and hands those files to
 * other apps or Custom Tabs. createFilePath builds each path as the external files dir, the
 * folder, then name.extension. The save methods write to these paths, and the open and share
 * methods read them back. Before a file goes to another app, getFileUriFromFileProvider turns the
 * path into a URI, and the intent grants read permission on it. The save methods catch exceptions
 * and return null or an empty string, while openFile and shareFile show a toast when the path does
 * not exist.
 */
package com.brarevik.mod.cveditor.core.utils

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

import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.core.enums.FormTypes

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.ResponseBody

import timber.log.Timber

object FileManagerUtils {
    /**
     * Copies the body's byte stream to the given path and returns that path. It returns null when
     * the body is null or any exception occurs during the copy. The output stream is closed by use
     * and the input stream in finally.
     */
    @Throws(IOException::class)
    fun saveFile(body: ResponseBody?, pathWhereYouWantToSaveFile: String): String? {
        if (body == null) return null
        var input: InputStream? = null
        try {
            input = body.byteStream()
            val fos = FileOutputStream(pathWhereYouWantToSaveFile)
            fos.use { output ->
                val buffer = ByteArray(4 * 1024) // or other buffer size
                var read: Int
                // read returns -1 at end of stream, and each pass writes only the count it read,
                // so a final partial chunk is not padded.
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
            return pathWhereYouWantToSaveFile
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag("saveFile").e(e.toString())
        } finally {
            input?.close()
        }
        return null
    }

    /**
     * Routes by format key: PDF and PNG go to a chooser, HTML opens in a Custom Tab through a
     * content URI, and URL opens the path string itself as a web address. JSON or any unknown key
     * does nothing.
     */
    fun openFiles(context: Context, path: String, type: String) {
        when (type) {
            FormTypes.PDF, FormTypes.PNG -> openFile(context, path, type)
            FormTypes.HTML -> {
                // The authority is the package name plus ".file_provider" and must match the
                // declared provider, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(
                    context, context.packageName + ".file_provider",
                    File(path)
                )
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                customTabsIntent.launchUrl(context, uri)
            }

            FormTypes.JSON -> {}
            FormTypes.URL -> viewWeb(context, path)
        }
    }

    /**
     * Opens the string as a web page in a Custom Tab, with slide animations on entry and exit.
     */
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
     * Opens an existing file through an ACTION_VIEW chooser. PDF gets a fixed MIME type, and any
     * other type is looked up from the URI's extension, so a .png path yields image/png.
     */
    fun openFile(context: Context, pathForEveryPdfFile: String, type: String = FormTypes.PDF) {
        if (File(pathForEveryPdfFile).exists()) {
            val uri: Uri? = getFileUriFromFileProvider(context, pathForEveryPdfFile)

            val intent = Intent(Intent.ACTION_VIEW)

            if (type == FormTypes.PDF) {
                intent.setDataAndType(uri, "application/pdf")
            } else {
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension
                )
                intent.setDataAndType(uri, mimeType)
            }
            // Assigning flags replaces any set before, which is why the read grant is added
            // afterwards rather than earlier.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
        } else Toast.makeText(
            context,
            R.string.please_try_again,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Uses the same existence check and MIME choice as openFile, but sends the file as
     * EXTRA_STREAM together with a text extra.
     */
    fun shareFile(
        context: Context, pathForEveryPdfFile: String,
        type: String = FormTypes.PDF, text: String? = null
    ) {
        if (File(pathForEveryPdfFile).exists()) {
            val uri: Uri? = getFileUriFromFileProvider(context, pathForEveryPdfFile)

            val intent = Intent(Intent.ACTION_SEND)
            if (type == FormTypes.PDF) {
                intent.setDataAndType(uri, "application/pdf")
            } else {
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension
                )
                intent.setDataAndType(uri, mimeType)
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            // fall back to the default text when no text is given
            if (text == null || intent.putExtra(
                    Intent.EXTRA_TEXT,
                    text + "\n\n" + context.getString(R.string.posted_by_cvs_application)
                ) == null
            ) {
                // A given text is sent with a blank line and the posted-by string appended after
                // it.
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.created_by_cvs_application)
                )
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
        } else Toast.makeText(
            context,
            R.string.please_try_again,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Only builds the path and does not create the file, though getExternalFilesDir creates the
     * folder. The defaults give external files dir/resumes/cv.pdf.
     */
    fun createFilePath(
        context: Context, folder: String = "resumes",
        file: String = "cv", type: String = FormTypes.PDF
    ): String {
        var str: String = context.getExternalFilesDir(folder).toString() + "/$file.$type"
        return str
    }
    /**
     * Example: templateId 3 gives external files dir/resume/resume_3.pdf, under "resume" rather
     * than the default "resumes".
     */
    fun createPDFPath(context: Context, templateId: Int, type: String = FormTypes.PDF)= createFilePath(
        context, "resume", "resume_${templateId}",type)

    /**
     * Returns the PNG path, or "" when the bitmap is null or writing fails. With addTime true, the
     * name gains an underscore and the current millis, so repeated saves keep separate files. With
     * false, the same name is reused and the file is overwritten.
     */
    fun saveImageBitmapToLocal(
        context: Context, imageBitmap: Bitmap?, folder: String = "images",
        fileName: String, addTime: Boolean? = true
    ): String {
        var fullPathWhereYouSaveImage = ""
        if (imageBitmap == null) return fullPathWhereYouSaveImage
        try {
            fullPathWhereYouSaveImage = createFilePath(
                context, folder, if (addTime == true) "${fileName}_${System.currentTimeMillis()}" else fileName, "png"
            )

            FileOutputStream(File(fullPathWhereYouSaveImage)).use { out ->
                //creating .png file
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.flush()
            }

        } catch (e: Exception) {
            e.printStackTrace(); return ""
        }
        return fullPathWhereYouSaveImage
    }

    /**
     * Captures a view as a PNG under shared_images, reusing one name so each call replaces the
     * last. An ImageView's bitmap is used directly, and any other view is drawn through its
     * drawing cache. Returns null if capture throws, for example when the drawable is not a
     * BitmapDrawable.
     */
    fun saveImageToShare(
        context: Context, view: View,
        fileName: String = "shared_image"
    ): String? {
        var fullPathWhereYouSaveImage: String? = null
        // Kept so the finally block can restore the layer type after the software render for the
        // cache.
        val previousLayerType = view.layerType
        try {

            val b: Bitmap? = if (view is ImageView) (view.drawable as BitmapDrawable).bitmap
            else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                view.isDrawingCacheEnabled = true
                view.buildDrawingCache()
                view.drawingCache
            }
            // save on local
            fullPathWhereYouSaveImage =
                saveImageBitmapToLocal(context, b, "shared_images", fileName, false)

        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag("saveImageToShare").e(e.toString())
        } finally {
            // Cleanup runs even after a failure, and ImageViews skip it because they never touched
            // the cache.
            if (view !is ImageView) {
                view.destroyDrawingCache()
                view.isDrawingCacheEnabled = false
                view.setLayerType(previousLayerType, null)
            }
        }
        return fullPathWhereYouSaveImage
    }

    /**
     * Returns null for a missing file. On API 23 and below it returns a plain file URI. Newer
     * versions get a content URI from the app's FileProvider, because passing file URIs to other
     * apps fails there.
     */
    fun getFileUriFromFileProvider(context: Context, fileStringUrl: String): Uri? {
        Timber.tag("File StringUrl").i(fileStringUrl)
        val file = File(fileStringUrl)
        if (file.exists()) {
            var uri: Uri? = null
            uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) Uri.fromFile(file)
            else
                FileProvider.getUriForFile(
                    context, context.applicationContext.packageName + ".file_provider",
                    file
                )
            // If the chosen call gave null, a file URI is built from the raw path instead.
            if (uri == null) uri = Uri.parse("file://$fileStringUrl")

            Timber.tag("File uri").i(uri.toString())
            Timber.tag("File uri Path").i(uri.path.toString())
            return uri
        }
        return null
    }
}
