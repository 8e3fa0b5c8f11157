/*
 * Shows a PDF file one page at a time, from a file path passed in the "fileStringUrl" intent
 * extra. onResume opens a read-only descriptor and a PdfRenderer and draws page 0, and onPause
 * closes them again, so the renderer, descriptor and current page exist only while the activity is
 * resumed. The page buttons call renderPage with the neighbouring index, and renderPage updates
 * the bitmap, the title and the enabled state of both buttons. The options menu stores a
 * horizontal-view flag, hides or shows the action bar, and hands the same path to FileManagerUtils
 * to share or open it.
 */
package com.brarevik.mod.cveditor.reports.browsers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.brarevik.mod.cveditor.R
import com.brarevik.mod.cveditor.core.base.kotlin.BaseActivity
import com.brarevik.mod.cveditor.databinding.ActivityPdfRendererBinding
import com.dravolin.admob.ui.banner.AdMobBanner
import com.dravolin.base.core.extension.textColor
import com.dravolin.base.core.utils.FileManagerUtils
import timber.log.Timber
import java.io.File

class PDFRenderer : BaseActivity() {
    private lateinit var binding: ActivityPdfRendererBinding
    /**
     * This stays null when the extra is absent, and in that case onCreate finishes the activity.
     */
    private var fileStringUrl: String? = null

    private var renderer: PdfRenderer? = null
    private var currentPage: PdfRenderer.Page? = null
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfRendererBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent.hasExtra("fileStringUrl")) {
            fileStringUrl = intent.getStringExtra("fileStringUrl")
            binding.btnNextPage.setOnClickListener {
                binding.imgPdf.setZoom(1f)
                // The next index is the current index plus one, or 0 if no page is open; on index
                // 2 this asks for index 3. renderPage disables this button on the last page.
                renderPage(currentPage?.let { it.index + 1 } ?: 0)
            }
            binding.btnPrevPage.setOnClickListener {
                binding.imgPdf.setZoom(1f)
                // The previous index is the current index minus one; renderPage disables this
                // button at index 0, so the index does not go below zero.
                renderPage(currentPage?.let { it.index - 1 } ?: 0)
            }

            AdMobBanner(this, binding.main)
        } else {
            Toast.makeText(this, R.string.error_can_not_catch_this_file, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        initRenderer()
        // Because each resume reopens the file, returning from a pause always starts again at the
        // first page.
        renderPage(0)
    }

    override fun onPause() {
        try {
            // Everything closes on each pause; onResume opens the file again. The page must
            // close before the renderer, which refuses to close while a page is still open.
            currentPage?.close()
            currentPage = null
            parcelFileDescriptor?.close()
            parcelFileDescriptor = null
            renderer?.close()
            renderer = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.tag("PDFRenderer.onPause").i(e.toString())
        }
        super.onPause()
    }

    private fun initRenderer() {
        val descriptor = ParcelFileDescriptor.open(
            File(fileStringUrl.toString()),
            ParcelFileDescriptor.MODE_READ_ONLY
        )
        renderer = PdfRenderer(descriptor)
        // Both objects are kept in fields so that onPause can close them.
        parcelFileDescriptor = descriptor
    }

    /**
     * PdfRenderer allows only one open page at a time, so the old page is closed before openPage;
     * if the renderer is null, nothing is drawn.
     */
    private fun renderPage(index: Int) {
        // Close the previous page
        currentPage?.close()
        // Open a new Page
        val page = renderer?.openPage(index)
        // The bitmap takes the page size in points; an A4 page of 595 by 842 needs 595 × 842 × 4
        // bytes, about 2 MB in ARGB_8888.
        page?.let {
            // Render page to bitmap
            val bitmap = Bitmap.createBitmap(
                page.width,
                page.height,
                Bitmap.Config.ARGB_8888
            )
            // With no clip rectangle and no transform, the whole page is scaled to fill the
            // bitmap.
            page.render(
                bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            )
            // Display the bitmap
            binding.imgPdf.setImageBitmap(bitmap)
            currentPage = page
            // Title
            title = getString(R.string.pdf_page, index + 1, renderer?.pageCount)
            // Buttons
            binding.btnPrevPage.isEnabled = (page.index > 0)
            // The Previous text turns grey exactly when the button is disabled, that is, on index
            // 0.
            textColor(
                binding.btnPrevPage,
                if (page.index > 0) {
                    R.color.black
                } else {
                    R.color.gray
                }
            )
            // Next stays enabled while index + 1 < pageCount; with 5 pages, index 4 gives 5 < 5,
            // which disables it. A null renderer counts as 0 pages.
            binding.btnNextPage.isEnabled = ((page.index + 1) < (renderer?.pageCount ?: 0))
            textColor(
                binding.btnNextPage,
                if ((page.index + 1) >= (renderer?.pageCount ?: 0)) {
                    R.color.gray
                } else {
                    R.color.black
                }
            )

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_pdf, menu)

        // The checkmark reflects the stored horizontal-view flag each time the menu is built.
        val isChecked = container.sp.getViewPDFHorizontal()
        val item = menu?.findItem(R.id.action_view_type)
        item?.isChecked = isChecked

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_view_type -> {
                item.isChecked = !item.isChecked
                // Only the checkmark and the stored flag change here; renderPage does not read
                // this flag.
                container.sp.saveViewPDFHorizontal(item.isChecked)
            }
            R.id.action_view_full_screen -> {
                item.isChecked = !item.isChecked
                // Full-screen mode only hides the action bar; the page view and the buttons stay
                // visible.
                if (item.isChecked) {
                    supportActionBar?.hide()
                } else {
                    supportActionBar?.show()
                }
            }
            R.id.action_share -> {
                fileStringUrl?.let {
                    FileManagerUtils.shareFile(this, it, "pdf")
                }
            }
            R.id.action_load -> {
                fileStringUrl?.let {
                    FileManagerUtils.openFiles(this, it, "pdf")
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun show(context: Context, fileStringUrl: String) {
            // The extra key must match the one onCreate checks, or the activity shows the error
            // toast and closes.
            context.startActivity(
                Intent(context, PDFRenderer::class.java)
                    .putExtra("fileStringUrl", fileStringUrl)
            )
        }
    }
}
