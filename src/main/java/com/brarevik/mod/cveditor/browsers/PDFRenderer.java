/*
 * Shows a local PDF one page at a time with Android's PdfRenderer, taking the file path from a url
 * extra. onStart opens the file on first use and renders page 0. renderPage swaps in a new page
 * bitmap and updates the title and the next and previous buttons, which share pageClickListener.
 * The open page, renderer and file descriptor live in fields and are closed in onPause once the
 * activity is finishing. The menu shares or opens the file in another app and toggles full screen
 * and a view-type setting kept in Session.
 */
package com.brarevik.mod.cveditor.browsers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.views.TouchImageView;

import java.io.File;
import java.io.IOException;

public class PDFRenderer extends BaseActivity {
    /**
     * Stays open for as long as the renderer uses it; closed in onPause when finishing.
     */
    private ParcelFileDescriptor fileDescriptor;
    PdfRenderer pdfRenderer;
    /**
     * PdfRenderer allows only one open page at a time, so renderPage closes this before opening
     * the next.
     */
    PdfRenderer.Page currentPage;
    String filePath;
    TouchImageView pageImage;

    TextView nextPageButton;
    TextView prevPageButton;

    /**
     * Renders into a new ARGB_8888 bitmap the size of the page in points: a 612 x 792 page gives a
     * 612 x 792 bitmap of about 1.9 MB. With 3 pages, index 0 disables previous, and index 2
     * disables next because 3 < 3 is false.
     */
    @TargetApi(21)
    final void renderPage(int pageIndex) {
        try {
            if (currentPage != null)
                currentPage.close();

            currentPage = pdfRenderer.openPage(pageIndex);

            Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(),
                    Bitmap.Config.ARGB_8888);

            // The title uses a 1-based number, so index 0 of 5 pages reads as page 1 of 5.
            setTitle(getString(R.string.pdf_page, pageIndex + 1, pdfRenderer.getPageCount()));
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            pageImage.setImageBitmap(bitmap);

            prevPageButton.setEnabled(currentPage.getIndex() > 0);
            nextPageButton.setEnabled(currentPage.getIndex() + 1 < pdfRenderer.getPageCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An IOException is printed and leaves pdfRenderer null, so onStart tries to open the file
     * again on the next start.
     */
    @TargetApi(21)
    private void openRenderer() {
        try {
            fileDescriptor = ParcelFileDescriptor.open(
                    new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_pdf_renderer);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The url extra is a file system path, used directly with new File.
            if (getIntent().getExtras() != null)
                filePath = getIntent().getExtras().getString("url");
            else {
                Toast.makeText(this, R.string.Error_canot_catch_this_file, Toast.LENGTH_SHORT).show();
                finish();
            }

            pageImage = findViewById(R.id.imgPdf);
            nextPageButton = findViewById(R.id.btnNextPage);
            prevPageButton = findViewById(R.id.btnPrevPage);
            nextPageButton.setOnClickListener(pageClickListener);
            prevPageButton.setOnClickListener(pageClickListener);

            DialogUtils.setupLayout(this, findViewById(R.id.main), true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both page buttons share this one listener; what a click does lives in PageClickListener.
     */
    View.OnClickListener pageClickListener = new PageClickListener(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        try {
            // The check mark mirrors the view-type setting stored in Session.
            menu.findItem(R.id.action_view_type).setChecked(Session.isViewTypeSet());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;

                case R.id.action_share:
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.created_by_cvs_application));
                    startActivity(Intent.createChooser(share, "Share file"));
                    break;

                case R.id.action_load:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent, "View file"));
                    break;

                case R.id.action_view_full_screen:
                    // Checkable menu items do not toggle themselves, so the state is flipped here
                    // and then decides whether the action bar is hidden or shown.
                    item.setChecked(!item.isChecked());
                    if (getSupportActionBar() != null){
                        if (item.isChecked())
                            getSupportActionBar().hide();
                        else getSupportActionBar().show();
                    }
                    break;

                case R.id.action_view_type:
                    item.setChecked(!item.isChecked());
                    // Stored so the check mark matches the next time the menu is built.
                    Session.setViewType(item.isChecked());
                    break;

                default:
                    return super.onOptionsItemSelected(item);

            }
        }catch (Exception ex){
            ex.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        try {
            // Only when finishing; a pause for a dialog or another activity keeps the page and
            // renderer for onStart to reuse.
            if (isFinishing()) {
                // Close the current page before closing the renderer
                if (currentPage != null) {
                    currentPage.close();
                }
                // Close the file descriptor and the renderer
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pdfRenderer.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on every start. The file is opened once, and the view returns to the first page
            // each time the activity becomes visible.
            if (pdfRenderer == null)
                openRenderer();
            renderPage(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
