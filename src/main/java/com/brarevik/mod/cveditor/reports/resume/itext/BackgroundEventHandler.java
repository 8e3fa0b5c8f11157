package com.brarevik.mod.cveditor.reports.resume.itext;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Draws the background image under the content of every page, at the position and size the
 * writer gave it. It draws as each page ends, so page 1 gets it too when the event is set after
 * document.open().
 */
public class BackgroundEventHandler extends PdfPageEventHelper {

    private final Image image;

    public BackgroundEventHandler(Image image) {
        this.image = image;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        try {
            PdfContentByte canvas = writer.getDirectContentUnder();
            canvas.addImage(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
