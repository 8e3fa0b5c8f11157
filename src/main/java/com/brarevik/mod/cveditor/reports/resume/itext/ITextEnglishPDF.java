/*
 * Builds a resume PDF file from a ResumeReport and returns its path. create stores the report,
 * labels, run direction, embedded font and colours in fields, then opens an A4 iText document that
 * streams into a file. It optionally adds a name header and a background page event, then picks a
 * body layout by template number: Report01 here, or an ITextReportUtils method for templates 2 to
 * 8. It ends with the ReportFile section. Report01 reads the fields that create assigns, so it
 * only works after create has set them. On any exception create closes the stream, deletes the
 * partial file and returns an empty string.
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
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.dravolin.base.core.utils.FileManagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ITextEnglishPDF {
    /**
     * Shared section builder, created in create and used by both Report01 and ITextReportUtils.
     */
    private ITextSectionUtils iTextSectionUtils;
    /**
     * Stays null until create runs; Report01 checks it so a call before create adds nothing.
     */
    private ResumeReport resumeReport = null;
    private ReportField reportField;
    private BaseFont baseFont;
    /**
     * Parsed from the report's colour strings; primaryColor styles section titles and headers,
     * fontColor styles table text.
     */
    private BaseColor primaryColor, fontColor;
    /**
     * Starts as LTR; create replaces it on every call, and the builders receive it to set text
     * direction.
     */
    private int direction = PdfWriter.RUN_DIRECTION_LTR;

    /**
     * Returns the written file's path on success, or "" on failure, so callers can test for an
     * empty result. Each call overwrites the instance fields with this report's settings.
     */
    public String create(Context context, ResumeReport resumeReport, ReportField reportField) {
        String filePath = "";
        FileOutputStream outputStream = null;
        try {
            this.resumeReport = resumeReport;
            this.reportField = reportField;
            // Only the exact string "LTR" gives left-to-right; any other value, including "ltr" or
            // null-safe variants, selects RTL.
            this.direction = resumeReport.getDirection().equals("LTR") ? PdfWriter.RUN_DIRECTION_LTR : PdfWriter.RUN_DIRECTION_RTL;
            // IDENTITY_H with embedding lets the asset font render any Unicode glyph it contains,
            // which Arabic and other non-Latin text needs.
            baseFont = BaseFont.createFont("assets/" + resumeReport.getFont(), BaseFont.IDENTITY_H, true);
            primaryColor = WebColors.getRGBColor(resumeReport.getPrimaryColor());
            fontColor = WebColors.getRGBColor(resumeReport.getFontColor());
            // Built before ITextReportUtils because that helper takes this instance as a
            // dependency and reuses its section methods.
            iTextSectionUtils = new ITextSectionUtils(context, reportField, direction, baseFont, primaryColor, fontColor, resumeReport.getShowAttachments());

            ITextReportUtils iTextReportUtils = new ITextReportUtils(context, reportField, direction, iTextSectionUtils, baseFont, primaryColor, fontColor, resumeReport.getShowPersonalImage());

            //Create Document and pdf file
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBorder(20);
            pageSize.setBorderColor(BaseColor.BLACK);
            pageSize.setBorder(Rectangle.BOX);
            // The document takes its page size and border settings from this rectangle.
            Document document = new Document(pageSize);

            // Example: a name of " My CV " becomes "My_CV". Only plain spaces are replaced; tabs
            // and other whitespace stay as they are.
            String fileName = resumeReport.getResume().name.trim().replace(" ", "_");
            // A blank or all-space name would give an empty base, so a fixed fallback name is
            // used.
            if (fileName.length() == 0) {
                fileName = "EnglishPDF";
            }
            // Adds the template number so each template gets its own file, e.g. "My_CV-3" for
            // template 3.
            fileName = fileName + "-" + resumeReport.getTemplateNumber();
            filePath = FileManagerUtils.INSTANCE.createFilePath(context, "resumes", fileName, "pdf");
            File pdfFile = new File(filePath);
            outputStream = new FileOutputStream(pdfFile);
            // The writer must be bound to the document before open(); after that, added content
            // streams to outputStream.
            PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);
            document.open();
            document.addTitle(resumeReport.getResume().name);

            // Optional one-column header that shows the resume name in the primary colour above
            // the template body.
            if (resumeReport.getShowNameAsTitle()) {
                PdfPTable pdfPTable = new PdfPTable(1);
                pdfPTable.addCell(ITextUtils.getArabicHeader(resumeReport.getResume().name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                // With a locked width, the table uses this absolute width, the A4 width minus
                // ITextUtils.PDF_PADDING, instead of a percentage of the page.
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                pdfPTable.setLockedWidth(true);
                document.add(pdfPTable);
            }

            // The background comes from an app asset. It is decoded to a Bitmap and re-encoded as
            // PNG bytes, because iText's Image needs encoded image data, not an Android Bitmap.
            if (resumeReport.getShowBackground()) {
                try {
                    Bitmap bitmap;
                    // try-with-resources closes the asset stream as soon as decoding ends, even if
                    // decoding throws.
                    try (InputStream inputStream = context.getAssets().open(resumeReport.getBackgroundUrl())) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    // scaleToFit keeps the aspect ratio while fitting inside 1600 by 1000 points.
                    // The position (0,0) is the page's bottom-left corner in PDF coordinates.
                    img.scaleToFit(1600, 1000);
                    // UNDERLYING places the image beneath the page text rather than over it.
                    img.setAlignment(Image.UNDERLYING);
                    img.setAbsolutePosition(0, 0);
                    // The image is handed to a page event handler and is not added as document
                    // content. This catch only handles IOException, so a missing asset skips the
                    // background and the PDF is still produced.
                    pdfWriter.setPageEvent(new BackgroundEventHandler(img));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Template numbers outside 1 to 8 match no case, so the file holds only the optional
            // header and the ReportFile output.
            switch (resumeReport.getTemplateNumber()) {
                case 1:
                    Report01(document);
                    break;
                case 2:
                    iTextReportUtils.Report02(document, resumeReport);
                    break;
                case 3:
                    iTextReportUtils.Report03(document, resumeReport);
                    break;
                case 4:
                    iTextReportUtils.Report04(document, resumeReport);
                    break;
                case 5:
                    iTextReportUtils.Report05(document, resumeReport);
                    break;
                case 6:
                    iTextReportUtils.Report06(document, resumeReport);
                    break;
                case 7:
                    iTextReportUtils.Report07(document, resumeReport);
                    break;
                case 8:
                    iTextReportUtils.Report08(document, resumeReport);
                    break;
            }
            // Runs for every template after the body, so its content always follows the chosen
            // layout.
            iTextSectionUtils.ReportFile(document, resumeReport);
            // Closing the document finishes the PDF and writes the rest of the buffered content to
            // the file before the path is returned.
            document.close();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted only when the stream was opened. A failure earlier, such
            // as in font loading, leaves nothing on disk to remove.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                new File(filePath).delete();
            }
            return "";
        }
    }

    /**
     * Template 1 layout: a personal block with details in three quarters of the width and the
     * photo in the last quarter. Then come networks, then table sections for qualifications,
     * training, experiences and languages, each added only when its list is non-null and
     * non-empty. Skills, hobbies and others follow. Exceptions are printed here and not rethrown,
     * so sections added before a failure stay, and create still closes the file and returns its
     * path.
     */
    private void Report01(Document document) {
        try {
            if (resumeReport != null) {
                ////// Personal Details
                PdfPTable pdfPTableDetails = new PdfPTable(2);
                pdfPTableDetails.setWidths(new float[]{3f, 1f});
                pdfPTableDetails.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTableDetails.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                // An empty title cell fills the second column. A PdfPTable row is only laid out
                // once it is complete, and this keeps the details and the photo together on the
                // next row.
                pdfPTableDetails.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));

                PdfPTable pdfPTablePersonalDetails = new PdfPTable(1);
                pdfPTablePersonalDetails.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.getResume().name));
                pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.getResume().phone));
                pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.getResume().email));
                pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.getResume().major_name));

                // The extra details are optional. Each line is added only when its text is not the
                // empty string, and a null field here throws and ends Report01.
                if (resumeReport.getResumeDetails() != null) {
                    if (!resumeReport.getResumeDetails().gender.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.getResumeDetails().gender));
                    }
                    // Place and date are joined with "/" even when one is empty, e.g. place
                    // "Paris" and date "" give "Paris/".
                    if (!resumeReport.getResumeDetails().place_of_birth.equals("") || !resumeReport.getResumeDetails().birth_date.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.getResumeDetails().place_of_birth + "/" + resumeReport.getResumeDetails().birth_date));
                    }
                    if (!resumeReport.getResumeDetails().marital_status.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.getResumeDetails().marital_status));
                    }
                    if (!resumeReport.getResumeDetails().nationality.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.getResumeDetails().nationality));
                    }
                    // Joins country, city and address with "/", so a missing city shows as a
                    // double slash, e.g. "France//Main St".
                    if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") || !resumeReport.getResumeDetails().address.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));
                    }
                    // Skipped only when the value's string form is exactly "0", so zero years of
                    // experience prints nothing.
                    if (!(resumeReport.getResumeDetails().experience_year + "").equals("0")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.getResumeDetails().experience_year + ""));
                    }
                    if (!resumeReport.getResumeDetails().about.equals("")) {
                        pdfPTablePersonalDetails.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.getResumeDetails().about));
                    }
                }
                // The nested one-column table fills the left cell, so the field lines stack beside
                // the photo cell.
                pdfPTableDetails.addCell(pdfPTablePersonalDetails);

                ///////////////////////////////////// Personal Image
                pdfPTableDetails.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, resumeReport.getShowPersonalImage()));

                pdfPTableDetails.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                pdfPTableDetails.setLockedWidth(true);
                document.add(pdfPTableDetails);

                ////////////////////////////////////////// Networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));

                ////////////////////////////////////////// Qualifications
                if (resumeReport.getResumeQualificationList() != null && resumeReport.getResumeQualificationList().size() > 0) {
                    // Each table section uses the same shape: an outer borderless one-column table
                    // holds the section title and an inner data table, and its width is locked to
                    // the page content width.
                    PdfPTable pdfPTableQualifications = new PdfPTable(1);
                    pdfPTableQualifications.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfPTableQualifications.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));
                    // Four header cells are followed by four data cells per qualification in the
                    // same order, so each record fills exactly one row.
                    PdfPTable pdfPTable = new PdfPTable(4);
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, fontColor));
                    for (ResumeQualification qualification : resumeReport.getResumeQualificationList()) {
                        // Data cells have no border, while the header cells keep whatever border
                        // getCellHeaderTable sets.
                        pdfPTable.addCell(ITextUtils.getCellDataTable(qualification.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(qualification.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(qualification.graduate_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(qualification.average, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfPTableQualifications.addCell(pdfPTable);
                    pdfPTableQualifications.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    pdfPTableQualifications.setLockedWidth(true);
                    document.add(pdfPTableQualifications);
                }

                ///////////////////////////////////////// Training Courses
                if (resumeReport.getResumeTrainingList() != null && resumeReport.getResumeTrainingList().size() > 0) {
                    PdfPTable pdfPTableCourses = new PdfPTable(1);
                    pdfPTableCourses.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfPTableCourses.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));
                    // Two columns, course name and training place, with one row per training
                    // entry.
                    PdfPTable pdfPTable = new PdfPTable(2);
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, fontColor));
                    for (ResumeTraining training : resumeReport.getResumeTrainingList()) {
                        pdfPTable.addCell(ITextUtils.getCellDataTable(training.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(training.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfPTableCourses.addCell(pdfPTable);
                    pdfPTableCourses.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    pdfPTableCourses.setLockedWidth(true);
                    document.add(pdfPTableCourses);
                }

                /////////////////// Experiences
                if (resumeReport.getResumeExperienceList() != null && resumeReport.getResumeExperienceList().size() > 0) {
                    PdfPTable pdfPTableExperiences = new PdfPTable(1);
                    pdfPTableExperiences.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfPTableExperiences.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));
                    PdfPTable pdfPTable = new PdfPTable(4);
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, fontColor));
                    for (ResumeExperience experience : resumeReport.getResumeExperienceList()) {
                        pdfPTable.addCell(ITextUtils.getCellDataTable(experience.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(experience.place_of_work, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        // The period is shown as "start - end", e.g. "2019 - 2021". If either
                        // value is empty, the dash still appears.
                        pdfPTable.addCell(ITextUtils.getCellDataTable(experience.start_at + " - " + experience.end_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(experience.details, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfPTableExperiences.addCell(pdfPTable);
                    pdfPTableExperiences.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    pdfPTableExperiences.setLockedWidth(true);
                    document.add(pdfPTableExperiences);
                }

                ////////////////// Languages
                if (resumeReport.getResumeLanguageList() != null && resumeReport.getResumeLanguageList().size() > 0) {
                    PdfPTable pdfPTableLanguages = new PdfPTable(1);
                    pdfPTableLanguages.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfPTableLanguages.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));
                    // Two columns, language name and level, with one row per language entry.
                    PdfPTable pdfPTable = new PdfPTable(2);
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, fontColor));
                    pdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, fontColor));
                    for (ResumeLanguage language : resumeReport.getResumeLanguageList()) {
                        pdfPTable.addCell(ITextUtils.getCellDataTable(language.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTable.addCell(ITextUtils.getCellDataTable(language.level, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfPTableLanguages.addCell(pdfPTable);
                    pdfPTableLanguages.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    pdfPTableLanguages.setLockedWidth(true);
                    document.add(pdfPTableLanguages);
                }

                /////////////////////////////////////////// Skills
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));

                ///////////////////////////////////////////// Hobbies
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));

                /////////////////////////////////////////// Others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));
            }
        } catch (Exception e) {
            // Prints the error and returns, so template 1 can produce a partly filled PDF and not
            // the empty result that create's own catch returns.
            e.printStackTrace();
        }
    }

}
