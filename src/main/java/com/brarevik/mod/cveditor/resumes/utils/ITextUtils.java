/*
 * Builds styled iText pieces for PDF export. PdfPCell factories differ in font size, weight,
 * colour, run direction and borders, and converters turn a drawable or raw image bytes into an
 * Image or a centred one-column table. PicAr separately writes a bitmap as PNG under CVS/card on
 * external storage. Each cell helper makes a new Font from the given BaseFont per call, so
 * returned cells share no font state. None of the helpers adds anything to a document; callers
 * place the returned objects.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for building iText PDF cells and images.
 */
public class ITextUtils {
    /**
     * Points taken off the A4 width for image tables: the A4 page is 595 points wide, so 595 − 80
     * gives a 515-point table.
     */
    public static final int PDF_PADDING = 80;

    /**
     * Writes bm as a PNG into CVS/card on external storage. The returned file name is built from
     * the argument alone. Any exception is printed and rethrown, so a name is only returned when
     * the file was written.
     */
    public static String PicAr(Bitmap bm, String fileNameWithoutExtension) throws Exception {
        try {
            FileOutputStream fOut = null;
            File folder = null;
            // success starts as whether external storage is mounted, and it gates both folder
            // creation and the write.
            boolean success = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);


            if (success) {

                folder = new File(Environment.getExternalStorageDirectory() + "/CVS");
                if (!folder.exists()) {
                    // The result is not kept; if this fails, creating card below also fails and
                    // success becomes false.
                    folder.mkdir();//If there is no folder it will be created.
                }
                folder = new File(Environment.getExternalStorageDirectory() + "/CVS/card");
                if (!folder.exists()) {
                    // success changes only when card has to be created, so an existing folder
                    // leaves it true.
                    success = folder.mkdir();//If there is no folder it will be created.
                }

            }

            if (success) {
                fOut = new FileOutputStream(folder + "/" + fileNameWithoutExtension + ".png");

                // PNG is lossless and Android ignores the quality argument for it, so 10 does not
                // degrade the image; written is false when the bitmap could not be encoded.
                boolean written = bm.compress(Bitmap.CompressFormat.PNG, 10, fOut);

                // Closing before the written check releases the file handle even when encoding
                // failed.
                fOut.close();
                if (!written) {
                    throw new IOException("Could not write " + fileNameWithoutExtension + ".png");
                }


            } else {
                throw new IOException("External storage folder is not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return fileNameWithoutExtension + ".png";
    }

    /**
     * Banner cell: 18-point bold white text on a solid background of the given color, always
     * right-to-left, padded by 5, with iText's default borders kept.
     */
    public static PdfPCell getArabicHeader(String text, BaseFont bf, BaseColor color) throws IOException, DocumentException {
        Font f = new Font(bf);
        f.setSize(18);
        f.setStyle("bold");
        f.setColor(BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(1);
        cell.setHorizontalAlignment(1);
        cell.setPadding(5f);
        cell.setBackgroundColor(color);
        return cell;
    }

    /**
     * Heading cell drawn as coloured text over a 0.5-point underline in the same colour; the other
     * three borders are zeroed, and the caller picks the run direction.
     */
    public static PdfPCell getSectionTitle(String text, int runDirection, BaseFont bf, BaseColor color) throws IOException, DocumentException {
        Font f = new Font(bf);
        f.setSize(15);
        f.setColor(color);
        f.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setRunDirection(runDirection);
        cell.setVerticalAlignment(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPadding(5f);
        cell.setBorderWidthBottom(.5f);
        cell.setBorderWidthLeft(0f);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(0f);
        cell.setBorderColor(color);
        return cell;
    }

    /**
     * Plain body cell with caller-chosen colour and run direction; unlike the header variants it
     * sets no horizontal alignment and keeps the default borders.
     */
    public static PdfPCell getCellStyle(String text, BaseFont bf, BaseColor color, int runDriction) throws IOException, DocumentException {
        Font f = new Font(bf);
        f.setColor(color);
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setRunDirection(runDriction);
        cell.setVerticalAlignment(1);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Table column header: bold and fixed right-to-left, with a 1-point bottom border in color,
     * twice the width of the section title's rule.
     */
    public static PdfPCell getCellHeaderTable(String text, BaseFont bf, BaseColor color) throws IOException, DocumentException {
        Font f = new Font(bf);
        f.setColor(color);
        f.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(1);
        cell.setHorizontalAlignment(1);
        cell.setPadding(5f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(0f);
        cell.setBorderColor(color);
        return cell;
    }

    /**
     * Data counterpart of getCellHeaderTable, with the same direction, alignment and padding but
     * regular weight and iText's default borders.
     */
    public static PdfPCell getCellDataTable(String text, BaseFont bf, BaseColor color) throws IOException, DocumentException {
        Font f = new Font(bf);
        f.setColor(color);
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(1);
        cell.setHorizontalAlignment(1);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Convert an XML drawable resource to an iText Image
     *
     * @param contex      The context used to load the drawable
     * @param bitmapDraw  The drawable xml resource id to convert
     * @return com.itextpdf.text.Image iText Image Object, or null on failure
     */
    public static Image getIcon(Context contex, int bitmapDraw) {
        try {
            Bitmap myBitmap = ImageUtils.getBitmapFromXMLDrawable(contex, bitmapDraw);
            // The drawable is rasterised and then re-encoded to bytes, because this
            // Image.getInstance overload takes encoded image data rather than a Bitmap.
            Image MyFileImage = Image.getInstance(ImageUtils.getByteFromBitmap(myBitmap));
            // The image takes 20 percent of the available width when added to a document.
            MyFileImage.setWidthPercentage(20);
            MyFileImage.setAlignment(Image.ALIGN_CENTER);
            return MyFileImage;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unknown resource id, yields null, so callers must check
            // before adding the result.
            return null;
        }
    }

    public static PdfPTable getImageFromByte(byte[] byteArray) {
        try {
            Image MyFileImage = Image.getInstance(byteArray);
            MyFileImage.setAlignment(Element.ALIGN_CENTER);
            // A one-cell table gives the image a fixed, centred width that does not depend on the
            // document's margins.
            PdfPTable table = new PdfPTable(1);
            table.setTotalWidth(PageSize.A4.getWidth() - PDF_PADDING);
            // Locking makes iText use the 515-point total width instead of the table's width
            // percentage.
            table.setLockedWidth(true);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(MyFileImage);
            return table;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning an empty one-column table instead of null lets callers add the result
            // unconditionally; it contains no rows.
            return new PdfPTable(1);
        }
    }
}
