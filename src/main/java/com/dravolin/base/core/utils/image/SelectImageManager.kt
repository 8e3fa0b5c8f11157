/*
 * Lets a screen pick an image from a gallery chooser or a camera, crop it with UCrop, and pass the
 * cropped Uri to a callback. initFor registers two result launchers on an activity, fragment or
 * bottom dialog and stores the callback, and start then builds the chooser and launches it. The
 * pick result goes to imageResult, which starts UCrop, and the crop result goes to
 * cropImageResult, which calls the callback or shows a toast. outputFileUri links the steps:
 * getIntent sets it and imageResult reads it when the camera answers.
 */
package com.dravolin.base.core.utils.image

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.dravolin.base.R
import com.dravolin.base.core.utils.getUCropOptions
import com.dravolin.base.ui.core.CoreBottomDialog
import com.dravolin.base.ui.core.CoreFragment
import com.yalantis.ucrop.UCrop
import timber.log.Timber
import java.io.File

private const val TAG = "SelectImageManager"

/**
 * IMPORTANT:
 *
 * The order in which this class is instantiated among other activity result launchers is very important.
 *
 * 1. To ensure the reliability of receiving image files from other Android applications,
 * it is crucial to initialize this class in the onCreateView before the onViewCreated function.
 * This ensures that the activity result launcher is properly registered before the image is ready to be received.
 */
class SelectImageManager {

  /**
   * One StartActivityForResult contract serves both launchers and only passes back the result code
   * and Intent.
   */
  private val contract = ActivityResultContracts.StartActivityForResult()
  private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
  private var uCropResultLauncher: ActivityResultLauncher<Intent>? = null

  /**
   * Each initFor call replaces the callback, and it is called only with a successful crop output.
   */
  private var callback: ((Uri) -> Unit)? = null
  /**
   * Camera target from getIntent; it must still hold that Uri when the pick result arrives.
   */
  private var outputFileUri: Uri? = null

  fun initFor(context: AppCompatActivity, callback: (Uri) -> Unit): SelectImageManager {
    this.callback = callback

    // The lambda keeps the activity as the context for the UCrop step, and registration has to
    // happen before the host is started.
    activityResultLauncher =
      context.registerForActivityResult(contract) { result -> imageResult(context, result) }

    uCropResultLauncher = context.registerForActivityResult(contract) { result ->
      cropImageResult(
        context,
        result
      )
    }
    return this
  }

  fun initFor(context: CoreFragment, callback: (Uri) -> Unit): SelectImageManager {
    this.callback = callback
    // requireContext runs when the result arrives, so the fragment must still be attached then.
    activityResultLauncher = context.registerForActivityResult(contract) { result ->
      imageResult(context.requireContext(), result)
    }
    uCropResultLauncher = context.registerForActivityResult(contract) { result ->
      cropImageResult(
        context.requireContext(),
        result
      )
    }
    return this
  }

  fun initFor(context: CoreBottomDialog, callback: (Uri) -> Unit): SelectImageManager {
    this.callback = callback
    activityResultLauncher = context.registerForActivityResult(contract) { result ->
      imageResult(context.requireContext(), result)
    }
    uCropResultLauncher = context.registerForActivityResult(contract) { result ->
      cropImageResult(
        context.requireContext(),
        result
      )
    }
    return this
  }

  private fun imageResult(context: Context, result: ActivityResult) {
    // A cancelled pick does nothing and shows no toast.
    if (result.resultCode == Activity.RESULT_OK) {
      // Null data, data without a URI or the capture action means the camera answered, so use the
      // prepared file. Otherwise the picker's URI is in data.
      val imageUri: Uri? = if (result.data?.data == null || result.data?.action == MediaStore.ACTION_IMAGE_CAPTURE)
        outputFileUri
      else
        result.data?.data

      imageUri?.let { uri ->
        val destinationUri = Uri.fromFile(File(context.cacheDir, "SampleCropImage.png"))
        val uCrop = UCrop.of(uri, destinationUri)
          .withOptions(getUCropOptions(context))
        uCropResultLauncher?.launch(uCrop.getIntent(context))
      } ?: run {
        Toast.makeText(
          context,
          R.string.toast_cannot_retrieve_selected_image,
          Toast.LENGTH_SHORT
        )
          .show()
      }
    }
  }

  private fun cropImageResult(context: Context, result: ActivityResult) {
    // Without a result Intent nothing happens, not even an error toast, because UCrop reads both
    // its output and its error from that Intent.
    if (result.data != null) {
      if (result.resultCode == Activity.RESULT_OK) {
        val output = UCrop.getOutput(result.data!!)
        Timber.tag(TAG).i("Launcher result: $output")
        if (output != null) {
          callback?.invoke(output)
        } else {
          Toast.makeText(
            context,
            R.string.toast_cannot_retrieve_cropped_image,
            Toast.LENGTH_SHORT
          )
            .show()
        }
      } else {
        // Non-OK results, such as a cancelled crop, show UCrop's error message if it set one, else
        // a general error toast.
        UCrop.getError(result.data!!)?.let {
          Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
        } ?: run {
          Toast.makeText(context, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show()
        }
      }
    }
  }

  private fun getIntent(context: Activity): Intent {
    val contentIntent = Intent()
    contentIntent.type = "image/*"
    contentIntent.action = Intent.ACTION_GET_CONTENT
    contentIntent.addCategory(Intent.CATEGORY_OPENABLE)

    val pickIntent = Intent.createChooser(
      contentIntent,
      context.getString(R.string.label_select_picture)
    )

    val newFolder = "Pictures"
    val externalPath =
      context.getExternalFilesDir(null).toString() + File.separator + newFolder + File.separator

    val folder = File(externalPath)
    // If the folder cannot be made, the chooser opens with no camera entries and outputFileUri
    // keeps its earlier value.
    if (folder.exists() || folder.mkdir()) {
      val fileName = "img_" + System.currentTimeMillis() + ".jpg"
      // getUriForFile throws unless this authority, the package name plus .file_provider, matches
      // a declared FileProvider.
      outputFileUri = FileProvider.getUriForFile(context, context.packageName + ".file_provider", File(folder, fileName))

      val cameraIntents = mutableListOf<Parcelable>()
      val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

      // Each camera app found gets its own explicit capture Intent that writes to outputFileUri
      // with write permission, added as an extra chooser entry.
      val resInfo = context.packageManager.queryIntentActivities(captureIntent, 0)
      for (res in resInfo) {
        val packageName = res.activityInfo.packageName
        val intent = Intent(captureIntent).apply {
          component = ComponentName(packageName, res.activityInfo.name)
          setPackage(packageName)
          putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
          addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        cameraIntents.add(intent)
      }

      pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
    }

    return pickIntent
  }

  /**
   * Must follow initFor, since before that the launcher is null and nothing is launched.
   */
  fun start(context: Activity) {
    this.activityResultLauncher?.launch(getIntent(context))
  }
}
