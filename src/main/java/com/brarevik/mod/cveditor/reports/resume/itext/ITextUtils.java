/*
 * Static helpers that build the iText 5 pieces of the resume PDF: styled PdfPCell objects for
 * banners, section titles and table cells, a centred icon Image, and a width-locked one-column
 * table holding an image, plus a helper that saves a Bitmap as a PNG on external storage. The
 * methods share no state. Each cell builder makes a fresh Font from the BaseFont it is given, so
 * callers can mix the cells freely in one table. Direction arguments are passed to iText
 * unchanged.
 */
package com.brarevik.mod.cveditor.reports.resume.itext;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.dravolin.base.core.utils.image.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ITextUtils {
    /**
     * The total horizontal margin, in PDF points, taken off the A4 width. With A4 at 595 points
     * wide, the image table is locked to 515 points.
     */
    public static final int PDF_PADDING = 80;

    /**
     * Writes the bitmap as a PNG under external storage in CVS/card and returns fileName + ".png".
     * Any failure is printed and rethrown, so a name is only returned when the file was written.
     */
    public static String PicAr(Bitmap bitmap, String fileName) throws Exception {
        try {
            boolean success = true;
            File f2 = null;
            File f1 = null;
            // When external storage is not mounted, f2 stays null and the method ends in the
            // not-available exception.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                f1 = new File(Environment.getExternalStorageDirectory() + "/CVS");
                if (!f1.exists())
                    f1.mkdir();
                f2 = new File(Environment.getExternalStorageDirectory() + "/CVS/card");
                // Only the card folder's creation is tracked. If CVS could not be made, card
                // cannot be created either, so that case still leaves success false.
                if (!f2.exists())
                    success = f2.mkdir();
            }
            if (success && f2 != null) {
                FileOutputStream out = new FileOutputStream(f2 + "/" + fileName + ".png");
                // The quality value 10 is a hint that Android ignores for lossless PNG.
                // FileOutputStream replaces any older file with the same name.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.close();
                if (!written)
                    throw new IOException("Could not write " + fileName + ".png");
            } else {
                throw new IOException("External storage folder is not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and then rethrown, so callers must handle it.
            throw e;
        }
        return fileName + ".png";
    }

    /**
     * Builds a centred banner with 18 pt bold white text on the color background. The run
     * direction is fixed to RTL because iText 5 only shapes and orders Arabic text inside cells
     * whose run direction is right-to-left.
     */
    public static PdfPCell getArabicHeader(String value, BaseFont arabicFont, BaseColor color) throws IOException, DocumentException {
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(arabicFont);
        font.setSize(18);
        font.setStyle("bold");
        font.setColor(BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        cell.setBackgroundColor(color);
        return cell;
    }

    /**
     * Builds a heading that has only a half-point bottom rule, with the text and rule both in
     * color. The direction is given to iText as is, so callers pass PdfWriter run-direction
     * constants here, not Method's 0/1 codes.
     */
    public static PdfPCell getSectionTitle(String value, int direction, BaseFont arabicFont, BaseColor color) throws IOException, DocumentException {
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(arabicFont);
        font.setSize(15);
        font.setColor(color);
        font.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setRunDirection(direction);
        cell.setVerticalAlignment(Element.ALIGN_LEFT);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPadding(5f);
        cell.setBorderWidthBottom(0.5f);
        cell.setBorderWidthLeft(0f);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(0f);
        cell.setBorderColor(color);
        return cell;
    }

    /**
     * Builds a body cell whose text takes color. Horizontal alignment and borders keep the
     * PdfPCell defaults.
     */
    public static PdfPCell getCellStyle(String value, BaseFont arabicFont, BaseColor color, int direction) throws IOException, DocumentException {
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(arabicFont);
        font.setColor(color);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setRunDirection(direction);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Builds a column header with bold text and a 1 pt bottom border in the same colour. It is
     * always centred and right-to-left.
     */
    public static PdfPCell getCellHeaderTable(String value, BaseFont arabicFont, BaseColor color) throws IOException, DocumentException {
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(arabicFont);
        font.setColor(color);
        font.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(0f);
        cell.setBorderColor(color);
        return cell;
    }

    /**
     * Builds a data cell with the same alignment and direction as getCellHeaderTable, but in
     * regular weight and with the default full border.
     */
    public static PdfPCell getCellDataTable(String value, BaseFont arabicFont, BaseColor color) throws IOException, DocumentException {
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(arabicFont);
        font.setColor(color);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Returns null if converting or parsing fails, so callers must check the result before adding
     * it.
     */
    public static Image getIcon(Context context, int drawable) {
        try {
            Bitmap bitmap = ImageUtils.getBitmapFromXMLDrawable(context, drawable);
            byte[] byteArray = ImageUtils.getByteFromBitmap(bitmap);
            // Image.getInstance parses encoded image bytes, which is why the drawable goes through
            // a Bitmap and then a byte array.
            Image iconITextImage = Image.getInstance(byteArray);
            iconITextImage.setWidthPercentage(20f);
            iconITextImage.setAlignment(Image.ALIGN_CENTER);
            return iconITextImage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PdfPTable getImageFromByte(byte[] bytes) {
        try {
            Image image = Image.getInstance(bytes);
            image.setAlignment(Element.ALIGN_CENTER);
            // The image sits in a one-column table so that its width can be locked. addCell scales
            // the image to fit that single cell.
            PdfPTable table = new PdfPTable(1);
            table.setTotalWidth(PageSize.A4.getWidth() - PDF_PADDING);
            // Without the lock, iText ignores setTotalWidth and uses the table's percentage width.
            table.setLockedWidth(true);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(image);
            return table;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this returns an empty one-column table rather than null, so callers can add
        // the result without a check.
        return new PdfPTable(1);
    }
}
