/*
 * Shows one image full screen from a url extra, with a title and optional details, and lets the
 * user share, crop, edit, open or set it. Callers start it through the companion view overloads,
 * which put the url, title and details extras into the Intent. onCreate rejects an empty url, sets
 * up the window, and then bindViews reads those extras. Tapping the image toggles the
 * isViewsHeading flag, which slides the toolbar and details away or back. Every menu action first
 * saves the displayed image through FileManagerUtils.saveImageToShare, and a crop result comes
 * back through onActivityResult to replace the image.
 */
package com.brarevik.mod.cveditor.reports.browsers

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.transition.Fade
import android.transition.Slide
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.databinding.ActivityImageViewBinding
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.dravolin.base.core.utils.FileManagerUtils
import com.dravolin.base.core.utils.getUCropOptions
import com.dravolin.base.core.utils.PermissionsManager
import com.yalantis.ucrop.UCrop
import java.io.File

class ImageViewActivity : AppCompatActivity() {
    companion object {
        /**
         * Starts the viewer with no shared-element animation. Title and details default to empty
         * strings; an empty title still counts as present, so bindViews shows it as it is instead
         * of the app name.
         */
        fun view(
            context: Context,
            url: String,
            title: String = "",
            details: String = ""
        ) {
            val intent = Intent(context, ImageViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("details", details)
            context.startActivity(intent)
        }

        fun view(
            context: Activity,
            url: String,
            title: String = "",
            details: String = "",
            view: View
        ) {
            val intent = Intent(context, ImageViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("details", details)
            // The shared-element name pairs the given view with the element in the new layout that
            // has the same transition name, so the image appears to grow out of the tapped view.
            val options = ActivityOptions
                .makeSceneTransitionAnimation(
                    context,
                    view, context.getString(R.string.ShowImage)
                )
            context.startActivity(intent, options.toBundle())
        }
    }

    /**
     * True while the toolbar and details are slid off screen; showHideViews flips it after each
     * animation starts.
     */
    private var isViewsHeading = false
    private lateinit var binding: ActivityImageViewBinding

    /**
     * Set only in bindViews, and only after the url extra has passed the emptiness check in
     * onCreate.
     */
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty string fails this check as well as a missing extra. The early return happens
        // before setContentView, so binding is never initialised and nothing else in onCreate
        // runs.
        if (!intent.hasExtra("url") || intent.getStringExtra("url").isNullOrEmpty()) {
            Toast.makeText(
                this,
                R.string.error_can_not_catch_this_file,
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        // Resets the VM policy so plain file URIs can be handed to other apps
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // Lets the layout extend past the screen edges, so the image can sit under the translucent
        // status bar set next.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        binding = ActivityImageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // The requested permission depends on the platform level: on API 33 or higher it is
        // READ_MEDIA_IMAGES, and on older versions READ_EXTERNAL_STORAGE.
        PermissionsManager().initFor(this) {}.check(
            this,
            arrayOf(
                if (Build.VERSION.SDK_INT >= 33)
                    android.Manifest.permission.READ_MEDIA_IMAGES
                else android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
        bindViews()

        setupWindowAnimations()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun setupWindowAnimations() {
        val slide = Slide()
        // Both transitions last 1000 ms: the window slides out on exit and fades in on enter.
        slide.duration = 1000
        window.exitTransition = slide

        val fade = Fade()
        fade.duration = 1000
        window.enterTransition = fade
    }

    private fun bindViews() {
        // A missing title falls back to the app name.
        title = intent.getStringExtra("title") ?: getString(R.string.app_name)
        if (!intent.getStringExtra("details").isNullOrEmpty())
            // The three trailing newlines are part of the shown text, so details "Lens" becomes
            // "Lens\n\n\n".
            binding.txtDetails.text = String.format("%s\n\n\n", intent.getStringExtra("details"))
        // The panel is visible only when the details text ended up non-empty.
        binding.linearDetails.visibility =
            if (binding.txtDetails.text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.imageView.setOnClickListener { showHideViews() }
        url = intent.getStringExtra("url")
        url?.let { url ->
            if (url.lowercase().startsWith("http"))
                // If the image is not in the disk cache, getBitmap returns null and the view shows
                // no bitmap.
                binding.imageView.setImageBitmap(getBitmap(url))
            else {
                val image = FileManagerUtils.getFileUriFromFileProvider(this, url)
                binding.imageView.setImageURI(image)
            }
        }
    }

    // Loads the image from Fresco's disk cache, if it has already been downloaded
    private fun getBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        val imagePipelineFactory = ImagePipelineFactory.getInstance()
        val imageRequest = ImageRequest.fromUri(url)
        // The key is built the same way Fresco builds keys for encoded images, so it matches an
        // entry written when the URL was loaded elsewhere.
        val cacheKey = imageRequest?.let {
            DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                it, this
            )
        }
        if (imagePipelineFactory.mainFileCache.hasKey(cacheKey!!)) {
            val resource: FileBinaryResource? =
                imagePipelineFactory.mainFileCache.getResource(cacheKey!!) as FileBinaryResource?
            val file: File? = resource?.file
            // decodeFile returns null when the cached bytes cannot be decoded, so the result stays
            // null in that case.
            bitmap = BitmapFactory.decodeFile((file)?.absolutePath)
        }
        return bitmap
    }

    private fun showHideViews() {
        if (isViewsHeading) {
            binding.appbar.animate().translationY(0f).setInterpolator(
                DecelerateInterpolator(2F)
            ).start()
            binding.linearDetails.animate().translationY(0f).setInterpolator(
                DecelerateInterpolator(2F)
            ).start()
        } else {
            // The extra offsets push the views fully out of sight. For example, a 56 px app bar
            // moves to -206, and a 200 px details panel moves to 1200. The reverse branch returns
            // both to 0.
            binding.appbar.animate()
                .translationY(-binding.appbar.height.toFloat() - 150).setInterpolator(
                    AccelerateInterpolator(2F)
                ).start()
            binding.linearDetails.animate()
                .translationY(binding.linearDetails.height.toFloat() + 1000)
                .setInterpolator(AccelerateInterpolator(2F)).start()
        }
        isViewsHeading = !isViewsHeading
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_image, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The result of super is returned even for handled items, so the menu item is still passed
        // on to the default handling.
        onItemClicked(item.itemId)
        return super.onOptionsItemSelected(item)
    }

    private fun onItemClicked(id: Int) {
        when (id) {
            R.id.action_share -> {
                // Each action works on a fresh saved copy of what the ImageView currently shows,
                // not on the original url. A null path skips the action silently.
                val image = FileManagerUtils.saveImageToShare(
                    this,
                    binding.imageView
                )
                image?.let { path: String ->
                    FileManagerUtils.shareFile(this, path, "png")
                }
            }

            R.id.action_edit -> {
                val image = FileManagerUtils.saveImageToShare(
                    this,
                    binding.imageView
                )
                image?.let { imagePath: String ->

                    val uri =
                        FileManagerUtils.getFileUriFromFileProvider(this, imagePath)
                    // The crop output always goes to the same cache file, so each edit overwrites
                    // the previous crop. UCrop.start reports back through onActivityResult with
                    // REQUEST_CROP.
                    val uCrop =
                        UCrop.of(uri!!, Uri.fromFile(File(this.cacheDir, "croppedImage.png")))
                    uCrop.withOptions(getUCropOptions(this))
                    uCrop.start(this)
                }
            }

            R.id.action_edit_with -> {
                val image = FileManagerUtils.saveImageToShare(
                    this,
                    binding.imageView
                )
                image?.let { imagePath: String ->
                    val uri = FileManagerUtils.getFileUriFromFileProvider(this, imagePath)
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.setDataAndType(uri, "image/*")
                    // The assignment replaces any other flags. The read grant lets the chosen
                    // editor open the provider URI.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.edit_with)
                        )
                    )
                }
            }

            R.id.action_open_with -> {
                val image = FileManagerUtils.saveImageToShare(
                    this,
                    binding.imageView
                )
                image?.let { path: String ->
                    FileManagerUtils.openFile(this, path)
                }
            }

            R.id.action_use_as -> {
                val image = FileManagerUtils.saveImageToShare(
                    this,
                    binding.imageView
                )
                image?.let { imagePath: String ->
                    val uri = FileManagerUtils.getFileUriFromFileProvider(this, imagePath)
                    val intent = Intent(Intent.ACTION_ATTACH_DATA)
                    intent.setDataAndType(uri, "image/*")
                    // ACTION_ATTACH_DATA offers the image to apps that can use it, for example as
                    // a wallpaper or a contact photo, with the same read grant as editing.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.use_as)
                        )
                    )
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, and only the crop request code is handled.
        if (data != null && resultCode == RESULT_OK) {
            when (requestCode) {
                UCrop.REQUEST_CROP -> {
                    try {
                        val resultUri = UCrop.getOutput(data)
                        // Only file-scheme results are shown, which matches the Uri.fromFile
                        // output given to UCrop. Any exception is printed, and the current image
                        // stays in place.
                        if (resultUri != null && resultUri.scheme != null && resultUri.scheme == "file")
                            binding.imageView.setImageURI(resultUri)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
