/*
 * Builds a resume as an A4 PDF with iText and returns the output path. create stores the context,
 * label set, run direction, embedded font and colors in fields, builds two helper objects that
 * share them, opens a file stream and the document, and optionally adds a title table and a
 * background page event. It then picks the body by templateNumber: template 1 is built by Report01
 * in this class and templates 2 to 8 by the report helper. It calls ReportFile on the section
 * helper and closes the document. Report01 reads only the fields that create sets, so it must run
 * from create after that setup.
 */
package com.brarevik.mod.cveditor.resumes.reports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brarevik.mod.cveditor.core.utils.FileManagerUtils;
import com.brarevik.mod.cveditor.resumes.models.ReportField;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeReport;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.brarevik.mod.cveditor.resumes.utils.ITextUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ITextEnglishPDF {
    /**
     * Assigned in create; Report01 checks it for null and adds nothing if it is unset.
     */
    private ResumeReport resumeReport = null;
    private BaseFont baseFont;
    private ReportField reportField;
    /**
     * iText run direction handed to every title and section builder; the LTR default is replaced
     * in create from the report's direction string.
     */
    private int direction = PdfWriter.RUN_DIRECTION_LTR;
    /**
     * Built in create and passed into ITextReportUtils as well, so templates 2 to 8 and Report01
     * use the same section builder with the same font, colors and direction.
     */
    private ITextSectionUtils iTextSectionUtils;
    private Context context;
    private BaseColor primaryColor;
    private BaseColor fontColor;
    private String EnglishPDF = "EnglishPDF";

    /**
     * Returns the path string from FileManagerUtils when the whole document is written, or an
     * empty string if any step throws, so callers can treat an empty result as failure.
     */
    public String create(Context context, ResumeReport resumeReport, ReportField reportField) {
        FileOutputStream fos = null;
        try {
            this.context = context;
            this.resumeReport = resumeReport;
            this.reportField = reportField;
            // Only the exact, case-sensitive string "LTR" gives left-to-right; "ltr", "RTL" or any
            // other value gives right-to-left, and a null direction throws and makes create return
            // "".
            direction = resumeReport.direction.equals("LTR") ? PdfWriter.RUN_DIRECTION_LTR : PdfWriter.RUN_DIRECTION_RTL;
            // IDENTITY_H with embedding set to true stores the font's glyphs in the PDF, so
            // non-Latin resume text renders without the font being installed on the reader's side.
            baseFont = BaseFont.createFont("assets/" + resumeReport.font, BaseFont.IDENTITY_H, true);
            primaryColor = WebColors.getRGBColor(resumeReport.primaryColor);
            fontColor = WebColors.getRGBColor(resumeReport.fondColor);
            // The section helper is built first because the report helper takes it as an argument.
            iTextSectionUtils = new ITextSectionUtils(context, reportField, direction, baseFont, primaryColor, fontColor, resumeReport.showAttachments);
            ITextReportUtils iTextReportUtils = new ITextReportUtils(context, reportField, direction, iTextSectionUtils, baseFont, primaryColor, fontColor, resumeReport.showImage);
            Rectangle rectangle = new Rectangle(PageSize.A4);
            // The later setBorder(Rectangle.BOX) replaces the value 20, so the page rectangle ends
            // up with BOX borders in black.
            rectangle.setBorder(20);
            rectangle.setBorderColor(BaseColor.BLACK);
            rectangle.setBorder(Rectangle.BOX);
            Document document = new Document(rectangle);
            // Trims the resume name and replaces spaces with underscores; for example "My CV" with
            // template 3 becomes "My_CV-3", and a blank name falls back to "ArabicPDF", giving
            // "ArabicPDF-3".
            String reportName = resumeReport.resume.name.trim().replace(" ","_");
            reportName = reportName.length() != 0 ? reportName : "ArabicPDF";
            reportName = reportName + "-" + resumeReport.templateNumber ;
            // Asks FileManagerUtils for a path from the folder name "resumes", the base name and
            // the "pdf" extension; the same string is returned to the caller on success.
            String resume =  FileManagerUtils.INSTANCE.createFilePath(context, "resumes",reportName, "pdf");
            File file = new File(resume);
            Log.e("TAG EN", "create: " + resume );
            // fos is declared before the try so the catch block can close it if a later step
            // fails.
            fos = new FileOutputStream(file);
            // The writer must be tied to the document before open(), otherwise nothing is written
            // to fos; it is also kept so a background page event can be registered below.
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            document.open();
            document.addTitle(resumeReport.resume.name);

            // One-column table whose width is locked to the page width minus 80 points, which is
            // 515 points on A4's 595-point width; the same width is used for every table in
            // Report01.
            if (resumeReport.showTitle) {
                PdfPTable pdfPTableTitle = new PdfPTable(1);
                // addCell returns the cell placed in the table, so NO_BORDER applies to that title
                // cell.
                pdfPTableTitle.addCell(ITextUtils.getArabicHeader(reportField.RESUME, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                pdfPTableTitle.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTableTitle.setLockedWidth(true);
                document.add(pdfPTableTitle);
            }
            if (resumeReport.showBackground) {
                try {
                    // The background asset is decoded to a Bitmap and re-encoded as PNG bytes so
                    // iText can load it; PNG is lossless, so the quality value 100 has no effect.
                    InputStream bgis = context.getAssets().open(resumeReport.backgroundUrl);
                    Bitmap bMap = BitmapFactory.decodeStream(bgis);
                    bgis.close();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image image = Image.getInstance(stream.toByteArray());
                    // scaleToFit keeps the aspect ratio while fitting inside 1600 by 1000 points,
                    // and the image is placed at the page origin under the content.
                    image.scaleToFit(1600, 1000);
                    image.setAlignment(Image.UNDERLYING);
                    image.setAbsolutePosition(0, 0);
                    // The image is drawn through BackgroundEventHandler as a page event rather
                    // than being added as content.
                    writer.setPageEvent(new BackgroundEventHandler(image));
                } catch (IOException e) {
                    // Only IOException is caught here, so a missing background asset just leaves
                    // the pages without a background and the PDF is still built.
                    e.printStackTrace();
                }
            }
            // A templateNumber outside 1 to 8 adds no body, leaving only the optional title, the
            // background and the ReportFile output.
            if (resumeReport.templateNumber == 1) Report01(document);
            else if (resumeReport.templateNumber == 2) iTextReportUtils.Report02(document, resumeReport);
            else if (resumeReport.templateNumber == 3) iTextReportUtils.Report03(document, resumeReport);
            else if (resumeReport.templateNumber == 4) iTextReportUtils.Report04(document, resumeReport);
            else if (resumeReport.templateNumber == 5) iTextReportUtils.Report05(document, resumeReport);
            else if (resumeReport.templateNumber == 6) iTextReportUtils.Report06(document, resumeReport);
            else if (resumeReport.templateNumber == 7) iTextReportUtils.Report07(document, resumeReport);
            else if (resumeReport.templateNumber == 8) iTextReportUtils.Report08(document, resumeReport);
            // Runs for every template, after the body has been added.
            iTextSectionUtils.ReportFile(document, resumeReport);
            // Closing the document finishes the PDF before the path is returned.
            document.close();
            return resume;
        } catch (Exception e) {
            // Any failure in setup or writing ends here; the stream is closed if it was opened and
            // the method falls through to return an empty string.
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Any exception while building template 1 is printed and swallowed, so create still runs
     * ReportFile and returns the path even if this body stopped partway.
     */
    private void Report01(Document document) {
        try {
            if (resumeReport != null) {
                PdfPTable pdfPTableParent = new PdfPTable(2);
                // Column ratio 3:1; with the locked 515-point width this gives about 386 points
                // for the text column and 129 points for the image column.
                float[] pdfColumnWidths2 = {3f, 1f};
                pdfPTableParent.setWidths(pdfColumnWidths2);
                //Section Personal Information
                pdfPTableParent.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTableParent.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                // An empty title fills the second column so the header row is complete; PdfPTable
                // does not render incomplete rows.
                pdfPTableParent.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));
                //left Section
                PdfPTable pdfTablePersonalInformation = new PdfPTable(1);
                // The default cell's NO_BORDER applies to content added through it, including the
                // nested table passed to addCell below.
                pdfTablePersonalInformation.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.resume.name));
                pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.resume.phone));
                pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.resume.email));
                pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.resume.major_name));
                // Without resumeDetails only the four basic fields appear in the left column.
                if (resumeReport.resumeDetails != null) {
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.resumeDetails.gender));
                    // Place and date are joined with "/", for example "Cairo" and "1990-01-01"
                    // give "Cairo/1990-01-01"; a null part appears as the text "null" through
                    // string concatenation.
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.resumeDetails.place_of_birth + "/" + resumeReport.resumeDetails.birth_date));
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.resumeDetails.marital_status));
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.resumeDetails.nationality));
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));
                    // Concatenating with "" turns the number into text, for example 5 becomes "5".
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.resumeDetails.experience_year + ""));
                    pdfTablePersonalInformation.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.resumeDetails.about));
                }
                pdfPTableParent.addCell(pdfTablePersonalInformation);
                //Right Section
                pdfPTableParent.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, resumeReport.showImage));
                pdfPTableParent.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTableParent.setLockedWidth(true);
                document.add(pdfPTableParent);
                // Networks are added after the header for every resume; the list itself is not
                // checked here.
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                //Qualifications
                if (resumeReport.resumeQualificationList != null && resumeReport.resumeQualificationList.size() > 0) {
                    PdfPTable pdfTable = new PdfPTable(1);
                    pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfTable.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));
                    // Four header cells followed by four data cells per item keep every row
                    // complete in the four-column table.
                    PdfPTable pdfPTableContent = new PdfPTable(4);
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, fontColor));
                    for (ResumeQualification data : resumeReport.resumeQualificationList) {
                        // Only the data cells lose their border, which is set on the cell that
                        // addCell returns; the header cells keep their own styling.
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.graduate_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.average, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfTable.addCell(pdfPTableContent);
                    pdfTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    pdfTable.setLockedWidth(true);
                    document.add(pdfTable);
                }
                //Experiences
                if (resumeReport.resumeExperienceList != null && resumeReport.resumeExperienceList.size() > 0) {
                    PdfPTable pdfTable = new PdfPTable(1);
                    pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfTable.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));
                    PdfPTable pdfPTableContent = new PdfPTable(4);
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, fontColor));
                    for (ResumeExperience data : resumeReport.resumeExperienceList) {
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.place_of_work, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        // The period column joins the start and end values with " - ", for example
                        // "2019 - 2022".
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.start_at + " - " + data.end_at, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.details, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfTable.addCell(pdfPTableContent);
                    pdfTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    pdfTable.setLockedWidth(true);
                    document.add(pdfTable);
                }
                //Training(TrainingCourses)
                if (resumeReport.resumeTrainingList != null && resumeReport.resumeTrainingList.size() > 0) {
                    PdfPTable pdfTable = new PdfPTable(1);
                    pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfTable.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));
                    // The training table has two columns, course name and training place, so each
                    // item adds exactly two cells.
                    PdfPTable pdfPTableContent = new PdfPTable(2);
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, fontColor));
                    for (ResumeTraining data : resumeReport.resumeTrainingList) {
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.place_of_study, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfTable.addCell(pdfPTableContent);
                    pdfTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    pdfTable.setLockedWidth(true);
                    document.add(pdfTable);
                }
                //Language
                if (resumeReport.resumeLanguageList != null && resumeReport.resumeLanguageList.size() > 0) {
                    PdfPTable pdfTable = new PdfPTable(1);
                    pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    pdfTable.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));
                    // The language table has two columns, name and level, filled in that order for
                    // each entry.
                    PdfPTable pdfPTableContent = new PdfPTable(2);
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, fontColor));
                    pdfPTableContent.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, fontColor));
                    for (ResumeLanguage data : resumeReport.resumeLanguageList) {
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.name, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                        pdfPTableContent.addCell(ITextUtils.getCellDataTable(data.level, baseFont, fontColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    pdfTable.addCell(pdfPTableContent);
                    pdfTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    pdfTable.setLockedWidth(true);
                    document.add(pdfTable);
                }
                // Skills, hobbies and others are added last, in this order, and their lists are
                // passed without a null or empty check here.
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
