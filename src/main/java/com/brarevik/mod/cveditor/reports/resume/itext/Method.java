/*
 * Builds the same styled iText cells as ITextUtils and has the same PNG-saving helper. The
 * difference is that direction comes in as this class's own 0/1 code, and each method converts it
 * to a PdfWriter run-direction constant. Calls are independent: each one makes a new Font from the
 * given BaseFont and returns a new PdfPCell.
 */
package com.brarevik.mod.cveditor.reports.resume.itext;

import android.graphics.Bitmap;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Method {

    /**
     * These codes belong to this class. Any value other than 1, including iText's own
     * PdfWriter.RUN_DIRECTION_RTL constant, gives left-to-right.
     */
    public static final int DIRECTION_RTL = 1;
    public static final int DIRECTION_LTR = 0;

    /**
     * Saves the bitmap as CVS/card/<iconName>.png on external storage and returns the file name.
     * Any failure is printed and rethrown, so a name is only returned when the file was written.
     */
    public static String PicAr(Bitmap bm, String iconName) throws Exception {
        try {
            boolean success = true;
            File f2 = null;
            File f1 = null;
            // If storage is not mounted, f2 stays null and the else branch throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                f1 = new File(Environment.getExternalStorageDirectory() + "/CVS");
                if (!f1.exists())
                    f1.mkdir();
                f2 = new File(Environment.getExternalStorageDirectory() + "/CVS/card");
                // success reflects only the card folder. It stays true when that folder already
                // exists, and a failure to create CVS shows up here because card cannot be made
                // without its parent.
                if (!f2.exists())
                    success = f2.mkdir();
            }
            if (success && f2 != null) {
                FileOutputStream out = null;
                out = new FileOutputStream(f2 + "/" + iconName + ".png");
                // PNG is lossless, so Android ignores the quality value 10. Saving twice under one
                // iconName overwrites the earlier file.
                boolean written = bm.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.close();
                if (!written)
                    throw new IOException("Could not write " + iconName + ".png");
            } else {
                throw new IOException("External storage folder is not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so a file name is never returned for a
            // failed save.
            throw e;
        }
        return iconName + ".png";
    }

    /**
     * Builds a bold, white, right-to-left header cell on the given background colour.
     */
    public static PdfPCell getArabicHeaderStyle(String value, BaseFont font, BaseColor textColor) throws DocumentException {
        Font arabic = new Font(font);
        arabic.setSize(18);
        arabic.setStyle("bold");
        arabic.setColor(BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(new Phrase(value, arabic));
        // iText 5 shapes and joins Arabic letters in a cell only when the cell's run direction is
        // RTL.
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        cell.setBackgroundColor(textColor);
        return cell;
    }

    /**
     * Builds a bold section title cell with a bottom border in the given colour.
     *
     * @param orientation DIRECTION_RTL or DIRECTION_LTR
     */
    public static PdfPCell getSectionTitleStyle(String value, BaseFont font, BaseColor textColor, int orientation) throws DocumentException {
        Font arabic = new Font(font);
        arabic.setSize(15);
        arabic.setColor(textColor);
        arabic.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(value, arabic));
        // For example, orientation 1 gives RUN_DIRECTION_RTL, while 0 or any other number gives
        // RUN_DIRECTION_LTR.
        cell.setRunDirection(orientation == DIRECTION_RTL ? PdfWriter.RUN_DIRECTION_RTL : PdfWriter.RUN_DIRECTION_LTR);
        cell.setVerticalAlignment(Element.ALIGN_LEFT);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPadding(5);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthRight(0);
        // Only this half-point bottom border stays, which draws a coloured underline under the
        // title.
        cell.setBorderWidthBottom(.5f);
        cell.setBorderColor(textColor);
        return cell;
    }

    /**
     * Evaluates the general style for the columns of a table
     */
    public static PdfPCell getCellStyle(String value, BaseFont font, BaseColor textColor, int orientation) throws DocumentException {
        // The font keeps its default size, weight and colour.
        Font arabic = new Font(font);
        PdfPCell cell = new PdfPCell(new Phrase(value, arabic));
        cell.setRunDirection(orientation == DIRECTION_RTL ? PdfWriter.RUN_DIRECTION_RTL : PdfWriter.RUN_DIRECTION_LTR);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Only run direction, vertical centring and padding are set. Horizontal alignment and
        // borders stay at the PdfPCell defaults.
        cell.setPadding(5);
        return cell;
    }

    /**
     * Builds a bold header cell for a table column.
     */
    public static PdfPCell getCellHeaderTable(String value, BaseFont font, BaseColor textColor) throws DocumentException {
        Font arabic = new Font(font);
        // The text keeps the font's default colour. textColor sets the colour of the half-point
        // bottom border below.
        arabic.setStyle("bold");
        PdfPCell cell = new PdfPCell(new Phrase(value, arabic));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthRight(0);
        cell.setBorderWidthBottom(.5f);
        cell.setBorderColor(textColor);
        return cell;
    }

    /**
     * Builds a centred data cell for a table.
     */
    public static PdfPCell getCellDataTable(String value, BaseFont font, BaseColor textColor) throws DocumentException {
        // Same direction, centring and padding as getCellHeaderTable, but in regular weight and
        // with the default full border.
        Font arabic = new Font(font);
        PdfPCell cell = new PdfPCell(new Phrase(value, arabic));
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        return cell;
    }
}
