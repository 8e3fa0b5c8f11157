/*
 * Renders the body of a résumé PDF in one of eight fixed layouts. Each ReportNN method reads one
 * ResumeReport and appends iText tables to a Document that the caller has already opened, because
 * iText refuses content added to a document that is not open. The constructor captures the shared
 * styling (labels, run direction, font, colors, photo switch) and a section builder, and every
 * layout only reads these fields. Report01 draws all of its sections itself with ITextUtils cells.
 * Report02 to Report08 build a header or side column from the resume and its details, then pass
 * each list to the matching ITextSectionUtils section method. Each layout catches any Exception by
 * printing it, so a failed report returns normally with whatever it had added so far.
 */
package com.brarevik.mod.cveditor.resumes.reports;

import android.content.Context;
import android.text.TextUtils;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.models.ReportField;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeReport;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.brarevik.mod.cveditor.resumes.utils.ITextUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Package-private and without per-report state: the ReportNN methods work only on locals and the
 * fields set once in the constructor.
 */
class ITextReportUtils {

    /**
     * Needed only by Report01, which loads through it the arrow drawable shown beside each skill
     * and hobby.
     */
    private Context context;
    /**
     * Source of every section title and field label used in this class; apart from the empty
     * spacer titles, no caption is a literal string here.
     */
    private ReportField reportField;
    /**
     * Compared only against PdfWriter.RUN_DIRECTION_RTL. That value flips column widths and cell
     * order in Report02 to Report05, Report07 and Report08, and every other value takes the
     * left-to-right branch. It is also handed on to the title and text cell builders.
     */
    private int direction;
    /**
     * Builds the labeled fields, icon fields, photo cell and whole section blocks. Report02 to
     * Report08 rely on it for nearly all content, while Report01 uses it only for the personal
     * fields and the photo.
     */
    private ITextSectionUtils iTextSectionUtils;
    /**
     * Font handed to every ITextUtils cell builder called here.
     */
    private BaseFont baseFont;
    /**
     * Accent color used for titles, table headers and also the plain data cells in this class.
     */
    private BaseColor primaryColor;
    /**
     * Text color used only for the skill and hobby lines of Report01; every other ITextUtils cell
     * here gets primaryColor.
     */
    private BaseColor fontColor;
    /**
     * Photo switch. It is passed to getImage by Report01 to Report06, while Report07 and Report08
     * use it to skip decoding the photo bytes altogether.
     */
    private boolean showImage;

    /**
     * Only stores its arguments by reference, so the caller keeps sharing the same context, label
     * object and section builder with this instance.
     */
    ITextReportUtils(Context context, ReportField reportField, int direction, ITextSectionUtils iTextSectionUtils,
                     BaseFont baseFont, BaseColor primaryColor, BaseColor fontColor, boolean showImage) {
        this.context = context;
        this.reportField = reportField;
        this.direction = direction;
        this.iTextSectionUtils = iTextSectionUtils;
        this.baseFont = baseFont;
        this.primaryColor = primaryColor;
        this.fontColor = fontColor;
        this.showImage = showImage;
    }

    /**
     * Table-based layout with two parts. First comes a personal block with the photo in a narrow
     * first column. Then come captioned grids for qualifications, training, experience and
     * languages, and one arrow-marked line per skill and hobby. A section with a null or empty
     * list is left out entirely. Direction is never checked when placing cells, so the photo stays
     * in the first column in either run direction.
     */
    void Report01(Document document, ResumeReport resumeReport) {
        // A null report adds nothing. The resume and details objects inside it are read without
        // checks: a null one throws at the first field read, before any table is added, and the
        // catch prints it.
        if (resumeReport != null) {
            try {
                PdfPTable report01Table = new PdfPTable(2);
                // These are weights, not points. With the locked 515-point width set below, the
                // photo column gets 1/4, about 129 points, and the personal column 3/4, about 386
                // points.
                report01Table.setWidths(new float[]{1f, 3f});
                // Set before any cell is added, because addCell with a String, table or image
                // copies the default cell's settings at that moment. A cell added before this line
                // would keep the default border.
                report01Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // First row: an empty title sits over the photo column, so that the
                // personal-information title lines up with the field column below it.
                report01Table.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));
                report01Table.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                // Single-column stack of labeled fields that fills the wide second cell; the
                // addCell order here is the printed order.
                PdfPTable personalTopTable = new PdfPTable(1);
                personalTopTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.resume.name));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.resume.phone));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.resume.email));
                // Place and date of birth share one field joined by a slash. A place X and date Y
                // print as X/Y, and an empty place still leaves the slash, as /Y.
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.resumeDetails.place_of_birth + "/" + resumeReport.resumeDetails.birth_date));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.resumeDetails.gender));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.resumeDetails.nationality));
                // Country, city and street share one field. Country A, city B and an empty street
                // print as A/B/, so both separators appear even when parts are blank.
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.resume.major_name));
                // Prefixing an empty string turns the experience value into text, so a value of 5
                // prints as 5.
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, "" + resumeReport.resumeDetails.experience_year));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.resumeDetails.about));

                // Row two holds the photo cell in the narrow column and the personal stack in the
                // wide one. This row and the title row each fill both columns, so there is no
                // incomplete row for iText to leave unrendered.
                report01Table.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                report01Table.addCell(personalTopTable);
                // A4 is 595 points wide, so the table is locked at 515 points. Without
                // setLockedWidth, iText would use its default percentage width and ignore this
                // total.
                report01Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report01Table.setLockedWidth(true);
                // Added before any section is built, so a failure in a later section still leaves
                // this block in the document.
                document.add(report01Table);

                //Qualification
                if (resumeReport.resumeQualificationList != null && resumeReport.resumeQualificationList.size() > 0) {
                    // The outer one-column table holds the section title above the grid, so both
                    // share the locked width. The whole section is skipped when the list is null
                    // or empty.
                    PdfPTable qualificationTable = new PdfPTable(1);
                    qualificationTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    qualificationTable.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));

                    // Four columns fill row by row, so the header cells and the four data cells
                    // per qualification must stay in the same order. Adding a column means
                    // changing the count here and adding a cell in both places.
                    PdfPTable qualificationTable2 = new PdfPTable(4);
                    qualificationTable2.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, primaryColor));
                    qualificationTable2.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, primaryColor));
                    qualificationTable2.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, primaryColor));
                    qualificationTable2.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, primaryColor));

                    for (ResumeQualification resumeQualification : resumeReport.resumeQualificationList) {
                        // addCell with a ready-made cell bypasses the default cell, so the border
                        // is removed on the cell addCell returns. Header cells get no such call
                        // and keep whatever border getCellHeaderTable gives them.
                        qualificationTable2.addCell(ITextUtils.getCellDataTable(resumeQualification.average, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        qualificationTable2.addCell(ITextUtils.getCellDataTable(resumeQualification.graduate_at, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        qualificationTable2.addCell(ITextUtils.getCellDataTable(resumeQualification.place_of_study, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        qualificationTable2.addCell(ITextUtils.getCellDataTable(resumeQualification.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    // The grid becomes one cell of the outer table and takes that table's
                    // border-less default cell style.
                    qualificationTable.addCell(qualificationTable2);
                    qualificationTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    qualificationTable.setLockedWidth(true);
                    document.add(qualificationTable);
                }

                //Training
                if (resumeReport.resumeTrainingList != null && resumeReport.resumeTrainingList.size() > 0) {
                    // Training section, built the same way as qualifications: it appears only for
                    // a non-empty list and wraps a grid under its title.
                    PdfPTable trainingTable = new PdfPTable(1);
                    trainingTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    trainingTable.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

                    // Two columns, place then course name, so each training adds exactly two data
                    // cells to keep its row aligned with the headers.
                    PdfPTable trainingTable2 = new PdfPTable(2);
                    trainingTable2.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, primaryColor));
                    trainingTable2.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, primaryColor));

                    for (ResumeTraining resumeTraining : resumeReport.resumeTrainingList) {
                        trainingTable2.addCell(ITextUtils.getCellDataTable(resumeTraining.place_of_study, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        trainingTable2.addCell(ITextUtils.getCellDataTable(resumeTraining.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    trainingTable.addCell(trainingTable2);
                    trainingTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    trainingTable.setLockedWidth(true);
                    document.add(trainingTable);
                }

                //Experience
                if (resumeReport.resumeExperienceList != null && resumeReport.resumeExperienceList.size() > 0) {
                    // Experience comes after training in this layout, while the section-builder
                    // layouts below place experience before training.
                    PdfPTable experienceTable = new PdfPTable(1);
                    experienceTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    experienceTable.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));

                    // Four columns in the order details, period, place, job name; the loop below
                    // must add its cells in that same order.
                    PdfPTable experienceTable2 = new PdfPTable(4);
                    experienceTable2.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, primaryColor));
                    experienceTable2.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, primaryColor));
                    experienceTable2.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, primaryColor));
                    experienceTable2.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, primaryColor));

                    for (ResumeExperience resumeExperience : resumeReport.resumeExperienceList) {
                        experienceTable2.addCell(ITextUtils.getCellDataTable(resumeExperience.details, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        // The period joins start and end with a spaced dash, so start S and end E
                        // print as S - E. The text is built even when either end is blank.
                        experienceTable2.addCell(ITextUtils.getCellDataTable(resumeExperience.start_at + " - " + resumeExperience.end_at, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        experienceTable2.addCell(ITextUtils.getCellDataTable(resumeExperience.place_of_work, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        experienceTable2.addCell(ITextUtils.getCellDataTable(resumeExperience.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    experienceTable.addCell(experienceTable2);
                    experienceTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    experienceTable.setLockedWidth(true);
                    document.add(experienceTable);
                }

                //Language
                if (resumeReport.resumeLanguageList != null && resumeReport.resumeLanguageList.size() > 0) {
                    PdfPTable languageTable = new PdfPTable(1);
                    languageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    languageTable.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));

                    // Two columns, level then name, matched by the two data cells added per
                    // language below.
                    PdfPTable languageTable2 = new PdfPTable(2);
                    languageTable2.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, primaryColor));
                    languageTable2.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, primaryColor));

                    for (ResumeLanguage resumeLanguage : resumeReport.resumeLanguageList) {
                        languageTable2.addCell(ITextUtils.getCellDataTable(resumeLanguage.level, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                        languageTable2.addCell(ITextUtils.getCellDataTable(resumeLanguage.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                    }
                    languageTable.addCell(languageTable2);
                    languageTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    languageTable.setLockedWidth(true);
                    document.add(languageTable);
                }

                //Skill
                if (resumeReport.resumeSkillList != null && resumeReport.resumeSkillList.size() > 0) {
                    // Skills are not a grid: each skill becomes its own small table, stacked as
                    // one row of this single-column section.
                    PdfPTable skillTable = new PdfPTable(1);
                    skillTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    skillTable.addCell(ITextUtils.getSectionTitle(reportField.SKILLS, direction, baseFont, primaryColor));

                    for (ResumeSkill resumeSkill : resumeReport.resumeSkillList) {
                        // Weights 21 and 1 give the icon column about 1/22 of the row, roughly 23
                        // of 515 points before cell padding, and leave the rest for the text.
                        PdfPTable skillTable2 = new PdfPTable(new float[]{21, 1});
                        skillTable2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        // Name and level are joined with a spaced dash, so name N and level L show
                        // as N - L. Unlike the grid data cells, this text uses fontColor and the
                        // run direction.
                        skillTable2.addCell(ITextUtils.getCellStyle(resumeSkill.name + " - " + resumeSkill.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                        // The arrow drawable is loaded through the stored context once for every
                        // skill, one icon per row.
                        skillTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                        // Added through the outer table's default cell, whose border was removed
                        // above.
                        skillTable.addCell(skillTable2);
                    }
                    skillTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    skillTable.setLockedWidth(true);
                    document.add(skillTable);
                }

                //Hobby
                if (resumeReport.resumeHobbyList != null && resumeReport.resumeHobbyList.size() > 0) {
                    // Hobbies follow the skill pattern without a level: one text-and-arrow row per
                    // hobby, and no section at all for a null or empty list.
                    PdfPTable hobbyTable = new PdfPTable(1);
                    hobbyTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    hobbyTable.addCell(ITextUtils.getSectionTitle(reportField.INTERESTS_AND_HOBBIES, direction, baseFont, primaryColor));

                    for (ResumeHobby resumeHobby : resumeReport.resumeHobbyList) {
                        PdfPTable hobbyTable2 = new PdfPTable(new float[]{21, 1});
                        hobbyTable2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        hobbyTable2.addCell(ITextUtils.getCellStyle(resumeHobby.name, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                        hobbyTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                        hobbyTable.addCell(hobbyTable2);
                    }
                    hobbyTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    hobbyTable.setLockedWidth(true);
                    document.add(hobbyTable);
                }

            } catch (Exception e) {
                // Any Exception from building or adding tables ends the report here after printing
                // it. Tables already added stay, and the caller gets no signal of the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * Flow layout with two parts. First comes a two-column personal header, with the photo at the
     * trailing side of the reading order. Then every section block from the section builder is
     * added straight to the document, one after another.
     */
    void Report02(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report02Table = new PdfPTable(2);
                // The weights depend on direction. RTL gives 1 and 3, putting the narrow photo
                // column first; any other direction gives 3 and 1, with the wide field column
                // first. The narrow column gets about 129 of the 515 points.
                report02Table.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3, direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1});
                report02Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // The title must land over the field column, so its cell order follows the same
                // flip as the widths; the blank cell fills the photo column.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    // A String cell takes the default cell's settings, so this blank has no
                    // border.
                    report02Table.addCell("");
                    report02Table.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                } else {
                    report02Table.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                    report02Table.addCell("");
                }

                // Same field stack as Report01 plus marital status, in a different order; the
                // addCell order is the printed order.
                PdfPTable personalTopTable = new PdfPTable(1);
                personalTopTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.resume.name));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.resume.phone));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.resume.email));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.resume.major_name));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.resumeDetails.gender));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.resumeDetails.place_of_birth + "/" + resumeReport.resumeDetails.birth_date));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.resumeDetails.marital_status));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.resumeDetails.nationality));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, "" + resumeReport.resumeDetails.experience_year));
                personalTopTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.resumeDetails.about));

                // The second row repeats the flip of the title row, keeping photo and fields under
                // the matching header cells.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    report02Table.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                    report02Table.addCell(personalTopTable);
                } else {
                    report02Table.addCell(personalTopTable);
                    report02Table.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                }

                report02Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report02Table.setLockedWidth(true);
                // After the header, each section block is added in its own document.add call, so
                // an exception in one section stops the later ones but keeps those already
                // written. Every section call here passes true, as Report06 to Report08 do; the
                // column layouts pass false when nesting the same blocks in a table cell.
                document.add(report02Table);

                //Networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                //Qualification
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, true));
                //Experience
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, true));
                //Training
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, true));
                //Language
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, true));
                //Skill
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                //Hobby
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                //Others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));

            } catch (Exception e) {
                // Prints and returns; the caller cannot tell a complete report from a partial one.
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-column layout: a narrow column with the photo and icon-marked contact details, beside a
     * wide column with the personal fields and every section block. The whole body is one table,
     * added to the document only at the end.
     */
    void Report03(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report03Table = new PdfPTable(2);
                // RTL gives weights 3 and 1, so the wide content column comes first. Any other
                // direction gives 1 and 3, with the narrow contact column first, and the cell
                // order below follows the same flip.
                report03Table.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3});
                report03Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                //Image and contact column
                PdfPTable topLeftTable = new PdfPTable(1);
                topLeftTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // The photo heads the contact column, with name, phone, email and location below
                // it, each drawn with its icon.
                topLeftTable.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.resume.name));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.resume.phone));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.resume.email));
                // Location joins country, city and street with slashes, so a blank street still
                // shows as A/B/ for country A and city B.
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));

                //Personal information and sections column
                PdfPTable topRightTable = new PdfPTable(1);
                topRightTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Unlike Report01, name, phone, email and address are not repeated here, since
                // they already sit in the contact column.
                topRightTable.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.resumeDetails.nationality));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.resumeDetails.gender));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.resumeDetails.place_of_birth + "/" + resumeReport.resumeDetails.birth_date));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.resumeDetails.marital_status));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.resume.major_name));
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, "" + resumeReport.resumeDetails.experience_year));
                // The section blocks after this go into this same column cell, each called with
                // false, whereas the layouts that add sections straight to the document pass true.
                topRightTable.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.resumeDetails.about));

                //Networks
                topRightTable.addCell(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, false));
                //Qualification
                topRightTable.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, false));
                //Experience
                topRightTable.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, false));
                //Training
                topRightTable.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, false));
                //Language
                topRightTable.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, false));
                //Skill
                topRightTable.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, false));
                //Hobby
                topRightTable.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, false));
                //Others
                topRightTable.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, false));

                // The content column is added first under RTL and the contact column first
                // otherwise. This matches the width flip, so the narrow weight always falls on the
                // contact column.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    report03Table.addCell(topRightTable);
                    report03Table.addCell(topLeftTable);
                } else {
                    report03Table.addCell(topLeftTable);
                    report03Table.addCell(topRightTable);
                }

                report03Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report03Table.setLockedWidth(true);
                // This is the only add to the document. Everything above stays in memory until
                // here, so an exception anywhere earlier leaves nothing of this report in the
                // document.
                document.add(report03Table);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same two-column structure as Report03 with two changes. The contact column also carries the
     * major name with an info icon. The content column opens with the about block instead of
     * labeled personal fields.
     */
    void Report04(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report04Table = new PdfPTable(2);
                // Same flip as Report03: RTL gives 3 and 1, otherwise 1 and 3, and the cell order
                // below matches it.
                report04Table.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3});
                report04Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                //Image and contact column
                PdfPTable topLeftTable = new PdfPTable(1);
                topLeftTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                topLeftTable.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.resume.name));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_info_primary_24dp, resumeReport.resume.major_name));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.resume.phone));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.resume.email));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));

                //Sections column
                PdfPTable topRightTable = new PdfPTable(1);
                topRightTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Only the about text is kept from the personal details; gender, nationality,
                // birth data, marital status and experience years do not appear in this layout.
                topRightTable.addCell(iTextSectionUtils.getAbout(resumeReport.resumeDetails.about, false));
                //Networks
                topRightTable.addCell(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, false));
                //Qualification
                topRightTable.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, false));
                //Experience
                topRightTable.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, false));
                //Training
                topRightTable.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, false));
                //Language
                topRightTable.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, false));
                //Skill
                topRightTable.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, false));
                //Hobby
                topRightTable.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, false));
                //Others
                topRightTable.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, false));

                // Content column first under RTL and contact column first otherwise, keeping the
                // narrow weight on the contact column.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    report04Table.addCell(topRightTable);
                    report04Table.addCell(topLeftTable);
                } else {
                    report04Table.addCell(topLeftTable);
                    report04Table.addCell(topRightTable);
                }

                report04Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report04Table.setLockedWidth(true);
                // A single add at the end, so a failure while building either column adds nothing.
                document.add(report04Table);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-column layout like Report04 but mirrored: the contact column sits at the trailing side
     * of the reading order and ends with the photo instead of starting with it.
     */
    void Report05(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report05Table = new PdfPTable(2);
                // RTL gives 1 and 3 and adds the contact column first; any other direction gives 3
                // and 1 and adds the content column first. Either way, the narrow weight stays on
                // the contact column.
                report05Table.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3, direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1});
                report05Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                //Contact and image column
                PdfPTable topLeftTable = new PdfPTable(1);
                topLeftTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.resume.name));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_info_primary_24dp, resumeReport.resume.major_name));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.resume.phone));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.resume.email));
                topLeftTable.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));
                // The photo comes last in this column, below the location line.
                topLeftTable.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));

                //Sections column
                PdfPTable topRightTable = new PdfPTable(1);
                topRightTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Same content column as Report04, opening with the about block.
                topRightTable.addCell(iTextSectionUtils.getAbout(resumeReport.resumeDetails.about, false));

                //Networks
                topRightTable.addCell(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, false));
                //Qualification
                topRightTable.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, false));
                //Experience
                topRightTable.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, false));
                //Training
                topRightTable.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, false));
                //Language
                topRightTable.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, false));
                //Skill
                topRightTable.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, false));
                //Hobby
                topRightTable.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, false));
                //Others
                topRightTable.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, false));


                // Whatever the variable names say, the contact column comes first only under RTL;
                // otherwise it is the second cell.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    report05Table.addCell(topLeftTable);
                    report05Table.addCell(topRightTable);
                } else {
                    report05Table.addCell(topRightTable);
                    report05Table.addCell(topLeftTable);
                }

                report05Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report05Table.setLockedWidth(true);
                document.add(report05Table);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Centered layout. A single-column header shows the photo in the middle, with name, phone and
     * email, and location lines below it, each line shown only when it has text. Every section
     * block then follows, added straight to the document and starting with about.
     */
    void Report06(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report06Table = new PdfPTable(1);
                report06Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Empty title row placed above the photo row.
                report06Table.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));

                PdfPTable topBodyTable = new PdfPTable(3);
                // Weights 3, 1 and 3 put the photo in the middle seventh of the row, about 74 of
                // the 515 points, with blank cells of about 221 points on each side.
                topBodyTable.setWidths(new float[]{3f, 1f, 3f});
                topBodyTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // The side blanks go through the default cell, so they are border-less like the
                // photo cell between them.
                topBodyTable.addCell("");
                topBodyTable.addCell(iTextSectionUtils.getImage(resumeReport.resume.byteImage, showImage));
                topBodyTable.addCell("");

                // Nested as a single border-less row of the header table.
                report06Table.addCell(topBodyTable);
                // A null or empty name, phone, email, current_country, current_city or address
                // counts as empty in the checks below.
                if (!TextUtils.isEmpty(resumeReport.resume.name)) {
                    report06Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                // Phone and email share one line, separated by five spaces. The line appears when
                // either has text, so one value can show beside an empty other half.
                if (!TextUtils.isEmpty(resumeReport.resume.phone) || !TextUtils.isEmpty(resumeReport.resume.email)) {
                    report06Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.phone + "     " + resumeReport.resume.email, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                // Any non-empty part brings in the whole slash-joined location line, so country A
                // alone prints as A//.
                if (!TextUtils.isEmpty(resumeReport.resumeDetails.current_country) || !TextUtils.isEmpty(resumeReport.resumeDetails.current_city) || !TextUtils.isEmpty(resumeReport.resumeDetails.address)) {
                    report06Table.addCell(ITextUtils.getCellDataTable(resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }

                report06Table.setTotalWidth(PageSize.A4.getWidth() - 80);
                report06Table.setLockedWidth(true);
                // The header is added before the sections, which follow in separate adds. A
                // failing section therefore keeps the header and every section before it.
                document.add(report06Table);

                //About
                document.add(iTextSectionUtils.getAbout(resumeReport.resumeDetails.about, true));
                //Networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                //Qualification
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, true));
                //Experience
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, true));
                //Training
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, true));
                //Language
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, true));
                //Skill
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                //Hobby
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                //Others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));

            } catch (Exception e) {
                // Prints and returns like the other layouts, leaving tables already added in
                // place.
                e.printStackTrace();
            }
        }
    }

    /**
     * Header with the photo beside a text block of name, major, phone and email, and location.
     * When no photo can be shown, the text block appears alone. Every section block then follows,
     * added to the document in order and starting with about.
     */
    void Report07(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report07Table = new PdfPTable(1);
                report07Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Unlike Report06, these checks call equals on the strings, so they expect
                // non-null values. A null one throws, and the catch at the end skips the rest of
                // the report.
                if (!resumeReport.resume.name.equals("")) {
                    report07Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                // The major name gets its own line only when it is non-empty.
                if (!resumeReport.resume.major_name.equals("")) {
                    report07Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.major_name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                // Phone and email share one line with five spaces between them, shown when either
                // is non-empty.
                if (!resumeReport.resume.phone.equals("") || !resumeReport.resume.email.equals("")) {
                    report07Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.phone + "     " + resumeReport.resume.email, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                // One slash-joined location line, shown when any of its three parts is non-empty.
                if (!resumeReport.resumeDetails.current_country.equals("") || !resumeReport.resumeDetails.current_city.equals("") || !resumeReport.resumeDetails.address.equals("")) {
                    report07Table.addCell(ITextUtils.getCellDataTable(resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }

                // The side-by-side table is built only when the photo is enabled and bytes are
                // present and decodable. Otherwise the text block is added alone.
                Image image = null;
                // With showImage false or no bytes, image stays null without any call to iText,
                // and the text-only branch is taken.
                if (showImage && resumeReport.resume.byteImage != null) {
                    try {
                        image = Image.getInstance(resumeReport.resume.byteImage);
                    } catch (Exception e) {
                        // A decoding failure is only printed, and the report carries on without
                        // the photo.
                        e.printStackTrace();
                    }
                }
                if (image != null) {
                    PdfPTable topTable = new PdfPTable(2);
                    // RTL gives 5 and 1, putting the wide text block first; any other direction
                    // gives 1 and 5, with the photo first. The photo column gets about 86 of the
                    // 515 points.
                    topTable.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 5 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 5});
                    topTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    // The photo bytes were decoded above; unreadable data leaves the text block
                    // on its own.
                    image.setAlignment(Image.ALIGN_CENTER);
                    // Asks iText to size the photo to 100 percent of the width available in its
                    // cell, which here is the narrow column.
                    image.setWidthPercentage(100);

                    topTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    topTable.setLockedWidth(true);

                    // The cell order follows the width flip: text block then photo under RTL,
                    // photo then text block otherwise.
                    if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                        topTable.addCell(report07Table);
                        topTable.addCell(image);
                    } else {
                        topTable.addCell(image);
                        topTable.addCell(report07Table);
                    }
                    document.add(topTable);
                }else{
                    // Without a photo, the text block goes in alone. It was never given a locked
                    // total width, so it takes iText's default percentage width rather than the
                    // 515 points used elsewhere.
                    document.add(report07Table);
                }

                //About
                document.add(iTextSectionUtils.getAbout(resumeReport.resumeDetails.about, true));
                //Networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                //Qualification
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, true));
                //Experience
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, true));
                //Training
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, true));
                //Language
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, true));
                //Skill
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                //Hobby
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                //Others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));

            } catch (Exception e) {
                // Prints and returns; sections added before the failure remain in the document.
                e.printStackTrace();
            }
        }
    }

    /**
     * Like Report07, but only name and major sit beside the photo. A separate titled contact
     * section then holds phone, email and address as labeled fields, followed by every section
     * block in order.
     */
    void Report08(Document document, ResumeReport resumeReport) {
        if (resumeReport != null) {
            try {
                PdfPTable report08Table = new PdfPTable(1);
                report08Table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Same non-null expectation as Report07: equals on a null name or major throws,
                // and the catch skips the rest of the report.
                if (!resumeReport.resume.name.equals("")) {
                    report08Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }
                if (!resumeReport.resume.major_name.equals("")) {
                    report08Table.addCell(ITextUtils.getCellDataTable(resumeReport.resume.major_name, baseFont, primaryColor)).setBorder(Rectangle.NO_BORDER);
                }

                // Same optional decode as Report07: the photo is used only when it is enabled,
                // present and decodable, and a decoding failure is printed and ignored.
                Image image = null;
                if (showImage && resumeReport.resume.byteImage != null) {
                    try {
                        image = Image.getInstance(resumeReport.resume.byteImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (image != null) {
                    PdfPTable topTable = new PdfPTable(2);
                    // Weights 7 and 1 narrow the photo column to about 64 of the 515 points. RTL
                    // puts the text block first; other directions put the photo first.
                    topTable.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 7 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 7});
                    topTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                    image.setAlignment(Image.ALIGN_CENTER);
                    image.setWidthPercentage(100);

                    topTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                    topTable.setLockedWidth(true);

                    if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                        topTable.addCell(report08Table);
                        topTable.addCell(image);
                    } else {
                        topTable.addCell(image);
                        topTable.addCell(report08Table);
                    }
                    document.add(topTable);
                }else{
                    // Text-only branch. This table has no locked width, so it takes iText's
                    // default percentage width.
                    document.add(report08Table);
                }

                // The contact section is always added, with no emptiness checks, so its title and
                // all three labeled fields appear even when the values are blank.
                PdfPTable topTable2 = new PdfPTable(1);
                topTable2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                topTable2.addCell(ITextUtils.getSectionTitle(reportField.CONTACT_INFORMATION, direction, baseFont, primaryColor));
                topTable2.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.resume.phone));
                topTable2.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.resume.email));
                // The address reuses the slash-joined form: country A, city B and street C print
                // as A/B/C.
                topTable2.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.resumeDetails.current_country + "/" + resumeReport.resumeDetails.current_city + "/" + resumeReport.resumeDetails.address));

                topTable2.setTotalWidth(PageSize.A4.getWidth() - 80);
                topTable2.setLockedWidth(true);
                // Added on its own, after the name header and before the about block.
                document.add(topTable2);

                //About
                document.add(iTextSectionUtils.getAbout(resumeReport.resumeDetails.about, true));
                //Networks
                document.add(iTextSectionUtils.getNetworks(resumeReport.resumeNetworks, true));
                //Qualification
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.resumeQualificationList, true));
                //Experience
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.resumeExperienceList, true));
                //Training
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.resumeTrainingList, true));
                //Language
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.resumeLanguageList, true));
                //Skill
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.resumeSkillList, true));
                //Hobby
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.resumeHobbyList, true));
                //Others
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.resumeOtherList, true));

            } catch (Exception e) {
                // Prints and returns like the other layouts, leaving any tables already added in
                // place.
                e.printStackTrace();
            }
        }
    }
}
