/*
 * Builds an A4 resume PDF with iText from a ResumeReport and returns the path of the written file.
 * The create method reads the report's direction, font and colors into fields, builds the two
 * helper objects from them, and opens a file under "resumes". It then writes an optional name
 * header and registers an optional background image, hands the body to a layout picked by template
 * number, and appends attachments last. Report01 lays out template 1 itself and reads the fields
 * that create sets, so it works only when called from create after they are assigned. Any
 * exception in create ends with an empty return value and the partial file deleted.
 */
package com.brarevik.mod.cveditor.reports.resume.itext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarevik.mod.cveditor.reports.resume.data.ReportField;
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.dravolin.base.core.utils.FileManagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ITextArabicPDF {
    /**
     * Left null until create assigns it, which is why Report01 checks it before building anything.
     */
    private ResumeReport resumeReport = null;
    private ReportField reportField;
    private ITextSectionUtils iTextSectionUtils;
    private BaseFont baseFont;
    /**
     * Starts as left-to-right; create overwrites it on every call before any table is built.
     */
    private int direction = PdfWriter.RUN_DIRECTION_LTR;
    private BaseColor primaryColor, fontColor;


    /**
     * Returns the absolute path of the finished PDF, or an empty string if any step threw. All
     * fields are reassigned here, so one instance can be reused for several reports.
     */
    public String create(Context context, ResumeReport resumeReport, ReportField reportField) {
        String fullPath = "";
        FileOutputStream out = null;
        try {
            this.resumeReport = resumeReport;
            this.reportField = reportField;

            // Only the exact string "LTR" gives left-to-right; any other value, such as "ltr" or
            // "RTL", gives right-to-left.
            this.direction = resumeReport.getDirection().equals("LTR") ? PdfWriter.RUN_DIRECTION_LTR : PdfWriter.RUN_DIRECTION_RTL;

            // The font is read from the assets folder with the Identity-H Unicode encoding and
            // embedded in the PDF, so non-Latin glyphs such as Arabic render without a font
            // installed on the reader's side. A missing asset throws here, before any file is
            // opened.
            baseFont = BaseFont.createFont("assets/" + resumeReport.getFont(), "Identity-H", true);
            // WebColors accepts hex strings or CSS color names; both colors are passed to every
            // table helper below.
            primaryColor = WebColors.getRGBColor(resumeReport.getPrimaryColor());
            fontColor = WebColors.getRGBColor(resumeReport.getFontColor());

            // The section helper is built first because the report helper takes it as a
            // constructor argument and uses it for shared sections.
            iTextSectionUtils = new ITextSectionUtils(context, reportField, direction, baseFont, primaryColor, fontColor, resumeReport.getShowAttachments());
            ITextReportUtils iTextReportUtils = new ITextReportUtils(context, reportField, direction, iTextSectionUtils, baseFont, primaryColor, fontColor, resumeReport.getShowPersonalImage());

            Rectangle rectangle = new Rectangle(PageSize.A4);
            rectangle.setBorderColor(BaseColor.BLACK);
            rectangle.setBorder(Rectangle.BOX);
            Document doc = new Document(rectangle);

            // Only plain spaces become underscores. For example, a name of " My CV " with template
            // 3 gives "My_CV-3", and an empty or all-space name gives "ArabicPDF-3".
            String filename = resumeReport.getResume().name.trim().replace(" ", "_");
            filename = (filename.length() == 0 ? "ArabicPDF" : filename) + "-" + resumeReport.getTemplateNumber();

            fullPath = FileManagerUtils.INSTANCE.createFilePath(context, "resumes", filename, "pdf");
            File file = new File(fullPath);
            // Once out is non-null, a file exists on disk, and the catch block uses that to decide
            // whether to delete it.
            out = new FileOutputStream(file);
            // The writer must be bound to the document before doc.open(), or iText has nowhere to
            // write pages.
            PdfWriter writer = PdfWriter.getInstance(doc, out);

            doc.open();

            doc.addTitle(resumeReport.getResume().name);

            // A one-column table whose width is locked to the page width minus the shared padding,
            // so the title spans the same width as the template tables added later.
            if (resumeReport.getShowNameAsTitle()) {
                PdfPTable table = new PdfPTable(1);
                PdfPCell cell = table.addCell(ITextUtils.getArabicHeader(resumeReport.getResume().name, baseFont, primaryColor));
                cell.setBorder(Rectangle.NO_BORDER);

                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
                doc.add(table);
            }

            if (resumeReport.getShowBackground()) {
                try {
                    // The background path is resolved inside the app's assets, not on the file
                    // system.
                    InputStream in = context.getAssets().open(resumeReport.getBackgroundUrl());
                    Bitmap bmp;
                    // The input stream is closed in finally so it is released even if decoding
                    // throws.
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The decoded bitmap is re-encoded as PNG bytes because iText's
                    // Image.getInstance builds images from encoded bytes, not from an Android
                    // Bitmap.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
                    Image bg = Image.getInstance(stream.toByteArray());
                    // Scales while keeping the aspect ratio so the image fits inside a 1700 by
                    // 1000 point box.
                    bg.scaleToFit(1700, 1000);

                    bg.setAlignment(Image.UNDERLYING);
                    // Absolute coordinates in PDF space start at the bottom-left corner of the
                    // page.
                    bg.setAbsolutePosition(0, 0); //left, down -> starting point
                    // The image is not added to the document flow; it is handed to a page event on
                    // the writer, which draws it when page events fire.
                    writer.setPageEvent(new BackgroundEventHandler(bg));
                } catch (IOException e) {
                    // Only an IOException from reading the asset is caught here, so a missing
                    // background file is logged and the PDF is still produced without it.
                    e.printStackTrace();
                }

            }

            // A template number outside 1–8 matches no case, so the PDF then holds only the
            // optional header, the background and the attachments.
            switch (resumeReport.getTemplateNumber()) {
                case 1:
                    Report01(doc);
                    break;

                case 2:
                    iTextReportUtils.Report02(doc, resumeReport);
                    break;

                case 3:
                    iTextReportUtils.Report03(doc, resumeReport);
                    break;

                case 4:
                    iTextReportUtils.Report04(doc, resumeReport);
                    break;

                case 5:
                    iTextReportUtils.Report05(doc, resumeReport);
                    break;

                case 6:
                    iTextReportUtils.Report06(doc, resumeReport);
                    break;

                case 7:
                    iTextReportUtils.Report07(doc, resumeReport);
                    break;

                case 8:
                    iTextReportUtils.Report08(doc, resumeReport);
                    break;
            }

            // Attachments are appended after whichever template ran, including when no template
            // matched.
            iTextSectionUtils.ReportFile(doc, resumeReport);

            // Closing the document writes the final PDF structure, and the writer then closes the
            // output stream.
            doc.close();


        } catch (Exception e) {
            // The stream is closed before deleting so no open handle remains on the half-written
            // file. If the failure came before the stream was opened, such as a missing font,
            // there is no file to remove.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                new File(fullPath).delete();
            }
            // Clearing the path is how callers learn that creation failed.
            fullPath = "";
            e.printStackTrace();
        }

        return fullPath;
    }


    /**
     * Lays out template 1: a header block with the photo beside personal details, then networks,
     * then the qualification, training, experience and language tables, then skills, hobbies and
     * others. Exceptions are caught here, so a failure leaves the content added so far and create
     * still returns a path.
     */
    private void Report01(Document doc) {
        try {
            if (resumeReport != null) {
                PdfPTable innerTable = new PdfPTable(2);
                // With relative widths 1 and 3, the left column gets a quarter of the locked table
                // width and the right column gets three quarters.
                innerTable.setWidths(new float[]{1, 3});
                innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Cells fill left to right. This empty title and the next title form the first
                // row, and the image and the details table form the second row, so the details sit
                // under their heading.
                innerTable.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));

                innerTable.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                PdfPTable innerTableChild = new PdfPTable(1);
                innerTableChild.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Name, phone, email and major are always added, even when empty, unlike the
                // detail fields below.
                innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.getResume().name));
                innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.getResume().phone));
                innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.getResume().email));
                innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.getResume().major_name));

                if (resumeReport.getResumeDetails() != null) {
                    // Each detail row is added only when its value is non-empty. A null value
                    // would throw and end this method early.
                    if (!resumeReport.getResumeDetails().gender.equals("")) {
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.getResumeDetails().gender));
                    }

                    if (!resumeReport.getResumeDetails().place_of_birth.equals("") || !resumeReport.getResumeDetails().birth_date.equals("")) {
                        // The two parts are joined with "/" even if one is empty. For example, a
                        // place of "Paris" and an empty date give "Paris/".
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.getResumeDetails().place_of_birth + "/" + resumeReport.getResumeDetails().birth_date));
                    }

                    if (!resumeReport.getResumeDetails().marital_status.equals("")) {
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.getResumeDetails().marital_status));
                    }

                    if (!resumeReport.getResumeDetails().nationality.equals("")) {
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.getResumeDetails().nationality));
                    }

                    if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") || !resumeReport.getResumeDetails().address.equals("")) {
                        // All three parts are joined with "/". For example, a country of "France"
                        // with an empty city and address gives "France//".
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));
                    }

                    // The value is compared through its string form, so a zero count of experience
                    // years hides the row.
                    if (!(resumeReport.getResumeDetails().experience_year + "").equals("0")) {
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.getResumeDetails().experience_year + ""));
                    }

                    if (!resumeReport.getResumeDetails().about.equals("")) {
                        innerTableChild.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.getResumeDetails().about));
                    }
                }

                // Added after the details table is built because cell order decides the column:
                // the image goes to the narrow left column.
                innerTable.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, resumeReport.getShowPersonalImage()));
                innerTable.addCell(innerTableChild);
                innerTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                innerTable.setLockedWidth(true);
                doc.add(innerTable);

                doc.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));

                // A null or empty list skips the whole section, including its title.
                if (resumeReport.getResumeQualificationList() != null && resumeReport.getResumeQualificationList().size() > 0) {
                    innerTable = new PdfPTable(1);
                    innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    innerTable.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));

                    // The four headers run from average to certificate name, so the certificate
                    // name lands in the rightmost column, and data cells must be added in the same
                    // order to stay aligned.
                    innerTableChild = new PdfPTable(4);

                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, fontColor));

                    for (ResumeQualification rq : resumeReport.getResumeQualificationList()) {
                        // addCell returns the cell it added, so the border is removed only on data
                        // cells, and header cells keep the border that getCellHeaderTable gives
                        // them.
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rq.average, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rq.graduate_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rq.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rq.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }

                    innerTable.addCell(innerTableChild);
                    innerTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    innerTable.setLockedWidth(true);
                    doc.add(innerTable);
                }

                if (resumeReport.getResumeTrainingList() != null && resumeReport.getResumeTrainingList().size() > 0) {
                    innerTable = new PdfPTable(1);
                    innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    innerTable.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

                    // Two columns, with the place on the left and the course name on the right,
                    // matching the loop order below.
                    innerTableChild = new PdfPTable(2);

                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, fontColor));

                    for (ResumeTraining rt : resumeReport.getResumeTrainingList()) {
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rt.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rt.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }

                    innerTable.addCell(innerTableChild);
                    innerTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    innerTable.setLockedWidth(true);
                    doc.add(innerTable);
                }

                if (resumeReport.getResumeExperienceList() != null && resumeReport.getResumeExperienceList().size() > 0) {
                    innerTable = new PdfPTable(1);
                    innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    innerTable.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));

                    innerTableChild = new PdfPTable(4);

                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, fontColor));

                    for (ResumeExperience re : resumeReport.getResumeExperienceList()) {
                        innerTableChild.addCell(ITextUtils.getCellDataTable(re.details, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        // The period is built as "start - end"; an empty end date gives, for
                        // example, "2019 - ".
                        innerTableChild.addCell(ITextUtils.getCellDataTable(re.start_at + " - " + re.end_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(re.place_of_work, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(re.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }

                    innerTable.addCell(innerTableChild);
                    innerTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    innerTable.setLockedWidth(true);
                    doc.add(innerTable);
                }

                if (resumeReport.getResumeLanguageList() != null && resumeReport.getResumeLanguageList().size() > 0) {
                    innerTable = new PdfPTable(1);
                    innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    innerTable.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));

                    // The level goes in the left column and the language name in the right, in the
                    // same order as the header cells.
                    innerTableChild = new PdfPTable(2);

                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, fontColor));
                    innerTableChild.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, fontColor));

                    for (ResumeLanguage rl : resumeReport.getResumeLanguageList()) {
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rl.level, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        innerTableChild.addCell(ITextUtils.getCellDataTable(rl.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }

                    innerTable.addCell(innerTableChild);
                    innerTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    innerTable.setLockedWidth(true);
                    doc.add(innerTable);
                }

                // Skills, hobbies and others come from the section helper and are added after all
                // the tables, so they always close the template body.
                doc.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));
                doc.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));
                doc.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));
            }
        } catch (Exception e) {
            // The exception is only logged; the caller is not told that the layout is incomplete.
            e.printStackTrace();
        }
    }


}
