/*
 * Builds a resume PDF with iText and returns the path of the written file. `create` stores the
 * context, report, labels, text direction, font and colors in fields, builds the two helper
 * objects from them, opens an A4 document on a new file, and optionally adds a title table and a
 * background image handler. It then draws template 1 itself through `Report01`, or hands templates
 * 2 to 8 to `ITextReportUtils`, and finally appends attachments and closes the document.
 * `Report01` reads only the fields that `create` sets, so it must run after them. Any exception in
 * `create` removes the partial file and yields an empty string.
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ITextArabicPDF {

    /**
     * Fallback base name for the output file, used when the trimmed resume name is empty.
     */
    private String ArabicPDF = "ArabicPDF";

    private Context context;
    private ITextSectionUtils iTextSectionUtils;
    private BaseFont baseFont;
    private BaseColor primaryColor;
    private BaseColor fontColor;
    private ReportField reportField;
    private ResumeReport resumeReport = null;
    /**
     * Starts as left-to-right, is overwritten in `create` from the report, and is passed to both
     * helpers and every section title.
     */
    private int direction = PdfWriter.RUN_DIRECTION_LTR;

    /**
     * Returns the absolute path built for the PDF, or "" on any failure; callers can test for the
     * empty string to tell the two apart.
     */
    public String create(Context context, ResumeReport resumeReport, ReportField reportField) {
        Document document = null;
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            this.context = context;
            this.resumeReport = resumeReport;
            this.reportField = reportField;
            // Only the exact string "LTR" selects left-to-right; any other value, such as "ltr" or
            // "RTL", gives right-to-left.
            direction  = resumeReport.direction.equals("LTR") ? PdfWriter.RUN_DIRECTION_LTR : PdfWriter.RUN_DIRECTION_RTL;

            // fonts
            baseFont = BaseFont.createFont("assets/" + resumeReport.font, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            // Both colors come from web color strings parsed by iText's `WebColors`; the report's
            // `fondColor` field supplies the text color.
            primaryColor = WebColors.getRGBColor(resumeReport.primaryColor);
            fontColor = WebColors.getRGBColor(resumeReport.fondColor);
            // The section helper is built first because the report helper takes it as a
            // constructor argument and delegates section drawing to it.
            iTextSectionUtils = new ITextSectionUtils(context, reportField, direction, baseFont, primaryColor, fontColor, resumeReport.showAttachments);
            ITextReportUtils iTextReportUtils = new ITextReportUtils(context, reportField, direction,
                    iTextSectionUtils, baseFont, primaryColor, fontColor, resumeReport.showImage);


            // A copy of A4 is used so that the black box border applies to this document's pages
            // without changing the shared `PageSize.A4` constant.
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBorderColor(BaseColor.BLACK);
            pageSize.setBorder(Rectangle.BOX);

            document = new Document(pageSize);


            // Only spaces are replaced. For example, a name "  My CV " trims to "My CV", becomes
            // "My_CV", and with template 3 gives "My_CV-3". An empty or all-blank name gives
            // "ArabicPDF-3".
            String fileName = resumeReport.resume.name.trim();
            fileName = fileName.replace(" ", "_");
            fileName = (fileName.length() == 0 ? ArabicPDF : fileName) + "-" + resumeReport.templateNumber;

            // The folder name and extension go to the shared file manager, which decides the final
            // location; the same path is logged, opened and returned.
            String filePath = FileManagerUtils.INSTANCE.createFilePath(context, "resumes", fileName, "pdf");

            file = new File(filePath);
            Log.e("TAG AR", "create: "  + filePath);
            // From here on the file exists on disk, which is why the failure path closes this
            // stream and deletes the file.
            fileOutputStream = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

            // Content can only be added after `open()`. The title metadata uses the untrimmed
            // name, not the file name.
            document.open();
            document.addTitle(resumeReport.resume.name);


            // customize title
            if (resumeReport.showTitle) {
                // A one-column header table; `addCell` returns the added cell, so the border is
                // removed on the cell that is actually in the table.
                PdfPTable pdfPTable = new PdfPTable(1);
                pdfPTable.addCell(ITextUtils.getArabicHeader(reportField.RESUME, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                // A4 width minus 80 points (about 595 − 80 = 515). Locking it makes iText use this
                // absolute width instead of a percentage of the page; every section below repeats
                // the same pattern.
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                pdfPTable.setLockedWidth(true);
                document.add(pdfPTable);
            }

            // The asset is decoded to a `Bitmap` and re-encoded as PNG bytes, because iText's
            // `Image` is built from bytes. The `finally` closes the asset stream even when
            // decoding fails.
            if(resumeReport.showBackground){
                try {
                    InputStream assetStream = context.getAssets().open(resumeReport.backgroundUrl);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(assetStream);
                    } finally {
                        assetStream.close();
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    // `scaleToFit` keeps the aspect ratio while fitting inside 1700×1000 points.
                    // The image is anchored at the page origin and placed beneath the text.
                    img.scaleToFit(1700, 1000);
                    img.setAlignment(Image.UNDERLYING);
                    img.setAbsolutePosition(0, 0);

                    // The image is drawn through page events, so it must be registered before the
                    // template content that creates the pages.
                    writer.setPageEvent(new BackgroundEventHandler(img));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            // customize content
            if(resumeReport.templateNumber == 1){
                Report01(document);
            }else  if(resumeReport.templateNumber == 2){
                iTextReportUtils.Report02(document, resumeReport);
            }else  if(resumeReport.templateNumber == 3){
                iTextReportUtils.Report03(document, resumeReport);
            }else  if(resumeReport.templateNumber == 4){
                iTextReportUtils.Report04(document, resumeReport);
            }else  if(resumeReport.templateNumber == 5){
                iTextReportUtils.Report05(document, resumeReport);
            }else  if(resumeReport.templateNumber == 6){
                iTextReportUtils.Report06(document, resumeReport);
            }else  if(resumeReport.templateNumber == 7){
                iTextReportUtils.Report07(document, resumeReport);
            }else  if(resumeReport.templateNumber == 8){
                iTextReportUtils.Report08(document, resumeReport);
            }

            // attachments customize
            iTextSectionUtils.ReportFile(document, resumeReport);


            // Closing writes the end of the PDF; the path is returned only after this succeeds.
            document.close();

            return filePath;

        } catch (Exception e) {
            e.printStackTrace();
            discardPartialFile(document, fileOutputStream, file);
        }
        return "";
    }

    /**
     * Best-effort cleanup after a failed `create`. The document is closed only if it was opened,
     * and errors from that close are ignored so the stream close and file delete still run.
     */
    private void discardPartialFile(Document document, FileOutputStream fileOutputStream, File file) {
        try {
            if (document != null && document.isOpen()) {
                document.close();
            }
        } catch (Exception ignored) {
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            // The delete sits inside the stream check because the file is created only once the
            // `FileOutputStream` constructor has succeeded.
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Draws template 1: a personal-information block, networks, and then the qualifications,
     * experience, training and language tables, followed by skills, hobbies and others. Each block
     * is added to the document as soon as it is built.
     */
    private void Report01(Document document) {
        try {
            if (resumeReport != null) {
                // personal information
                float[] PersonalInformationWidths = new float[]{1f, 3f};
                PdfPTable PInfoPdfPTable = new PdfPTable(2);
                PInfoPdfPTable.setWidths(PersonalInformationWidths);
                PInfoPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

                // picture
                PInfoPdfPTable.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));
                // details
                PInfoPdfPTable.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                // A nested one-column table; each field becomes its own row inside the right-hand
                // cell.
                PdfPTable PDetailsPdfPTable = new PdfPTable(1);
                PDetailsPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.resume.name));
                PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.resume.phone));
                PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.resume.email));
                PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.resume.major_name));
                // The detail rows appear only when details exist; otherwise the block shows just
                // the name, phone, email and major.
                if(resumeReport.resumeDetails!=null) {

                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.resumeDetails.gender));

                    // Place and date of birth share one row, joined by "/". The address row below
                    // joins country, city and address the same way.
                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.resumeDetails.place_of_birth + "/" + resumeReport.resumeDetails.birth_date));

                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.resumeDetails.marital_status));

                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.resumeDetails.nationality));

                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));

                    // Appending "" converts the numeric year count to the string that
                    // `getFieldWithTitle` takes.
                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.resumeDetails.experience_year + ""));

                    PDetailsPdfPTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.resumeDetails.about));
                }
                // The second row is the picture cell followed by the details table. The two-column
                // table fills cells in the order they are added, so these two must follow the two
                // title cells.
                PInfoPdfPTable.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, resumeReport.showImage));
                PInfoPdfPTable.addCell(PDetailsPdfPTable);
                PInfoPdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                PInfoPdfPTable.setLockedWidth(true);
                document.add(PInfoPdfPTable);
                // personal information end


                //networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                // networks end


                // qualification
                if (resumeReport.resumeQualificationList != null && resumeReport.resumeQualificationList.size() > 0) {
                    PdfPTable qPdfPTable = new PdfPTable(1);
                    qPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                    qPdfPTable.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));


                    // The variable is reused for a new four-column table. Each loop pass adds
                    // exactly four cells, in the same order as the headers, so every record fills
                    // one complete row.
                    PDetailsPdfPTable = new PdfPTable(4);
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, fontColor));

                    for (ResumeQualification resumeQualification : resumeReport.resumeQualificationList) {
                        // The border is removed on each data cell, while the header cells keep
                        // whatever border `getCellHeaderTable` gives them.
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(resumeQualification.average, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(resumeQualification.graduate_at, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(resumeQualification.place_of_study, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(resumeQualification.name, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                    }

                    qPdfPTable.addCell(PDetailsPdfPTable);

                    qPdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                    qPdfPTable.setLockedWidth(true);
                    document.add(qPdfPTable);
                }
                // qualification end

                // experience
                if (resumeReport.resumeExperienceList != null && resumeReport.resumeExperienceList.size() > 0) {
                    PdfPTable qPdfPTable = new PdfPTable(1);
                    qPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                    qPdfPTable.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));


                    PDetailsPdfPTable = new PdfPTable(4);
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, fontColor));

                    for (ResumeExperience experience : resumeReport.resumeExperienceList) {
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(experience.details, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        // The period is shown as start and end joined by " - ".
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(experience.start_at + " - " + experience.end_at, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(experience.place_of_work, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(experience.name, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                    }

                    qPdfPTable.addCell(PDetailsPdfPTable);

                    qPdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                    qPdfPTable.setLockedWidth(true);
                    document.add(qPdfPTable);
                }
                // experience end

                // training
                if (resumeReport.resumeTrainingList != null && resumeReport.resumeTrainingList.size() > 0) {
                    PdfPTable qPdfPTable = new PdfPTable(1);
                    qPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                    qPdfPTable.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

                    // Two columns, so each training record adds exactly two cells: place, then
                    // course name.
                    PDetailsPdfPTable = new PdfPTable(2);
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, fontColor));

                    for (ResumeTraining training : resumeReport.resumeTrainingList) {
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(training.place_of_study, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(training.name, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                    }

                    qPdfPTable.addCell(PDetailsPdfPTable);

                    qPdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                    qPdfPTable.setLockedWidth(true);
                    document.add(qPdfPTable);
                }
                // training end


                // language
                if (resumeReport.resumeLanguageList != null && resumeReport.resumeLanguageList.size() > 0) {
                    PdfPTable qPdfPTable = new PdfPTable(1);

                    qPdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                    qPdfPTable.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));


                    // The language table follows the same two-cell-per-record rule: level, then
                    // name.
                    PDetailsPdfPTable = new PdfPTable(2);
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, fontColor));
                    PDetailsPdfPTable.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, fontColor));

                    for (ResumeLanguage language : resumeReport.resumeLanguageList) {
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(language.level, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                        PDetailsPdfPTable.addCell(ITextUtils.getCellDataTable(language.name, baseFont, fontColor)).setBorder(PdfPCell.NO_BORDER);
                    }
                    qPdfPTable.addCell(PDetailsPdfPTable);

                    qPdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80f);
                    qPdfPTable.setLockedWidth(true);
                    document.add(qPdfPTable);
                }
                // language end

                // skills
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                // skills end

                // hobbies
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                // hobbies end

                // others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));
                // others end


            }
        } catch (Exception ex) {
            // The exception is only printed, so the document keeps whatever sections were already
            // added, and `create` goes on to attachments and closing.
            ex.printStackTrace();
        }
    }


}
