/*
 * Captures a CoordinatorLayout's drawing cache as a full-quality JPEG named image.jpg in the root
 * of external storage. It then wraps that same file in a one-page PDF, NewPDF.pdf, in the same
 * folder. The two static methods share only that file path, so layoutToImage must succeed before
 * imageToPDF is called. Otherwise Image.getInstance fails and no PDF is left behind.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Converter {
    // saved path of our generated pdf
    static String dirPath;

    // method to save this layout as a JPEG image on external storage
    public static boolean layoutToImage(CoordinatorLayout view)
    {

        // Enabling and building the cache first lets getDrawingCache return a bitmap of the view's
        // current rendering.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap b = view.getDrawingCache();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; the whole JPEG is held in memory before it is written
        // over any existing image.jpg.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();

        File imagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        FileOutputStream fos = null;
        try {
            imagePath.createNewFile();
            fos = new FileOutputStream(imagePath);
            fos.write(bitmapdata);
            fos.close();
            // true only once every byte reached the file; any IOException is printed and turns
            // into false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void imageToPDF(Activity activity) throws FileNotFoundException {
        FileOutputStream pdfOut = null;
        try {
            Document document = new Document();
            // Location to save
            dirPath = Environment.getExternalStorageDirectory().toString();
            pdfOut = new FileOutputStream(dirPath + "/" + "NewPDF.pdf");
            PdfWriter.getInstance(document, pdfOut);
            // Open to write
            document.open();

            Image image = Image.getInstance(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

            // Scale the image to fit the page width between the margins
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                    - document.rightMargin() - 0) / image.getWidth()) * 100;
            // Worked example: iText's default A4 page is 595 points wide with 36-point margins, so
            // the usable width is 523; a 1046-pixel-wide capture gets 523 / 1046 × 100 = 50
            // percent and fills that width exactly.
            image.scalePercent(scaler);
            image.setAlignment(Image.ALIGN_CENTER | Image.TEXTWRAP);

            document.add(image);
            document.close();
            Toast.makeText(activity, "PDF Generated successfully!..", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
                // Removes the partial PDF after a failure; if the stream never opened, no file was
                // created and nothing is deleted.
                new File(dirPath + "/" + "NewPDF.pdf").delete();
            }
        }
    }

}
