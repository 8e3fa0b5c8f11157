/*
 * Lays a resume out as iText PdfPTable grids and appends them, in reading order, to the Document
 * the caller passes in. A caller builds one instance with the shared styling, then calls a single
 * ReportNN method; each method reads the resume, its optional details and its item lists from
 * ResumeReport. Every top-level table is locked to the A4 width minus ITextUtils.PDF_PADDING.
 * Report01 assembles its list grids inline, while the other layouts hand each list section to
 * ITextSectionUtils, passing true when the result goes straight into the document and false when
 * it is nested inside a column. Any exception is printed and ends that method, so the document
 * keeps only the tables added before the failure.
 */
package com.brarevik.mod.cveditor.reports.resume.itext;

import android.content.Context;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.reports.resume.data.ReportField;
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Writes one of eight resume layouts into an open iText Document. Each ReportNN method adds its
 * own tables in page order. All of them share the font, colours, direction and image flag given to
 * the constructor, and a method that tests the direction lays out right-to-left for RUN_DIRECTION_RTL.
 */
class ITextReportUtils {

    /**
     * Read only by Report01, which passes it to ITextUtils.getIcon for the arrow beside each skill
     * and hobby row; the other layouts reach their icons through iTextSectionUtils instead.
     */
    private Context context;
    /**
     * Supplies every label and section-title string used in all layouts, so changing a label here
     * changes it in every report that uses that field.
     */
    private ReportField reportField;
    /**
     * Compared against PdfWriter.RUN_DIRECTION_RTL to pick column weights and the order cells are
     * added; any other value takes the left-to-right arrangement. It is also passed on to section
     * titles and styled cells.
     */
    private int direction;
    /**
     * Builds the shared pieces every layout reuses: labelled fields, icon fields, the photo, the
     * about block and whole list sections.
     */
    private ITextSectionUtils iTextSectionUtils;
    /**
     * Font handed to every title, header cell and data cell built through ITextUtils in this
     * class.
     */
    private BaseFont baseFont;
    /**
     * Passed alike to getSectionTitle, getCellHeaderTable and getCellDataTable, so titles, grid
     * headers and plain data cells all receive the same colour argument.
     */
    private BaseColor primaryColor;
    /**
     * Used only for the skill and hobby text rows that Report01 builds with getCellStyle.
     */
    private BaseColor fontColor;
    /**
     * Handed to every getImage call; Report07 and Report08 fall back to a text-only header when
     * that call gives back null.
     */
    private boolean showImage;

    /**
     * Only stores the eight values and checks none of them; a null that a layout later reads turns
     * into an exception inside that method's try block, where it is printed and the rest of that
     * layout is dropped.
     */
    ITextReportUtils(Context context, ReportField reportField, int direction, ITextSectionUtils iTextSectionUtils, BaseFont baseFont, BaseColor primaryColor, BaseColor fontColor, boolean showImage) {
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
     * Two-column header with the photo in the narrow column and labelled personal fields in the
     * wide one, then bordered grids for qualifications, training, experience and languages, and
     * arrow rows for skills and hobbies. Networks and the other-items list are not rendered in
     * this layout. A null report adds nothing to the document.
     */
    void Report01(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable tbMain = new PdfPTable(2);
                // Weights 1:3 split the locked width by proportion: the photo column gets a
                // quarter, e.g. (595 − PDF_PADDING) / 4 points on A4, and the fields three
                // quarters. This order is the same for both run directions.
                tbMain.setWidths(new float[]{1, 3});
                // The default cell only shapes cells iText builds from strings, nested tables and
                // images; PdfPCell arguments keep their own borders, which is why data cells below
                // clear theirs explicitly.
                tbMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // An empty-titled section cell fills the first slot of the row so the
                // personal-information title lands in the wide column above the fields.
                tbMain.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));
                tbMain.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                // Nested single-column table collecting one labelled line per field; it is added
                // to the wide column only after all optional fields have been decided.
                PdfPTable tbOne = new PdfPTable(1);
                tbOne.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Name, phone, email and major are always added, even when empty; only the detail
                // fields below are skipped when blank.
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.getResume().name));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.getResume().phone));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.getResume().email));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.getResume().major_name));

                // Details are optional here: when null, the header shows just the four basic
                // fields. Each detail field must itself be non-null, since equals("") on a null
                // field throws and the outer catch then ends the whole report.
                if (resumeReport.getResumeDetails() != null) {

                    if (!resumeReport.getResumeDetails().gender.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.getResumeDetails().gender));
                    // The birth line appears when either part is set and always keeps the slash,
                    // so place "A" with an empty date prints "A/".
                    if (!resumeReport.getResumeDetails().place_of_birth.equals("") || !resumeReport.getResumeDetails().birth_date.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.getResumeDetails().place_of_birth + "/" + resumeReport.getResumeDetails().birth_date));
                    if (!resumeReport.getResumeDetails().marital_status.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.getResumeDetails().marital_status));
                    if (!resumeReport.getResumeDetails().nationality.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.getResumeDetails().nationality));
                    // Country, city and street are joined with slashes and empty parts are kept,
                    // so country "X" alone prints "X//".
                    if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") || !resumeReport.getResumeDetails().address.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));
                    // Experience years are compared as text, so only a value that prints as "0" is
                    // hidden; 5 becomes "5" and is shown.
                    if (!(resumeReport.getResumeDetails().experience_year + "").equals("0")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.getResumeDetails().experience_year + ""));
                    if (!resumeReport.getResumeDetails().about.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.getResumeDetails().about));
                }

                // The photo must be added before tbOne because cells fill the row left to right;
                // swapping them would put the photo in the three-quarter column.
                tbMain.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));
                tbMain.addCell(tbOne);
                // Locking the total width makes the 1:3 weights resolve against this point width
                // instead of the table's width percentage.
                tbMain.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                tbMain.setLockedWidth(true);

                // The header reaches the document before any list, fixing page order: header,
                // qualifications, training, experience, languages, skills, hobbies.
                document.add(tbMain);

                // Null and empty lists both skip the section entirely, title included, so no empty
                // heading is printed.
                if (resumeReport.getResumeQualificationList() != null && resumeReport.getResumeQualificationList().size() > 0) {

                    // Each section wraps its title and grid in a one-column outer table so both
                    // share the locked width and are added to the document together.
                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));

                    // Four columns must match the four header cells and the four data cells each
                    // qualification adds; iText leaves out an incomplete last row, and a
                    // mismatched count shifts every later value into the wrong column.
                    PdfPTable tbQualification = new PdfPTable(4);
                    // Header order fixes the column order the loop must follow: average,
                    // graduation date, place of study, certificate name.
                    tbQualification.addCell(ITextUtils.getCellHeaderTable(reportField.GENERAL_AVERAGE, baseFont, primaryColor));
                    tbQualification.addCell(ITextUtils.getCellHeaderTable(reportField.GRADUATION_DATE, baseFont, primaryColor));
                    tbQualification.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_STUDY, baseFont, primaryColor));
                    tbQualification.addCell(ITextUtils.getCellHeaderTable(reportField.NAME_OF_CERTIFICATE, baseFont, primaryColor));

                    for (ResumeQualification qualification : resumeReport.getResumeQualificationList()) {

                        // NO_BORDER is set on the cell addCell returns, so data rows are
                        // borderless while header cells keep whatever border getCellHeaderTable
                        // set.
                        tbQualification.addCell(ITextUtils.getCellDataTable(qualification.average, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbQualification.addCell(ITextUtils.getCellDataTable(qualification.graduate_at, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbQualification.addCell(ITextUtils.getCellDataTable(qualification.place_of_study, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbQualification.addCell(ITextUtils.getCellDataTable(qualification.name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                    }

                    outer.addCell(tbQualification);
                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    // Each section is added as soon as it is built, so an exception in a later
                    // section leaves the earlier ones in the document.
                    document.add(outer);

                }

                if (resumeReport.getResumeTrainingList() != null && resumeReport.getResumeTrainingList().size() > 0) {

                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

                    // Two columns: training place then course name, one row per training entry, in
                    // the same order as the headers.
                    PdfPTable tbCourse = new PdfPTable(2);
                    tbCourse.addCell(ITextUtils.getCellHeaderTable(reportField.TRAINING_PLACE, baseFont, primaryColor));
                    tbCourse.addCell(ITextUtils.getCellHeaderTable(reportField.COURSE_NAME, baseFont, primaryColor));

                    for (ResumeTraining training : resumeReport.getResumeTrainingList()) {

                        tbCourse.addCell(ITextUtils.getCellDataTable(training.place_of_study, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbCourse.addCell(ITextUtils.getCellDataTable(training.name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                    }

                    outer.addCell(tbCourse);
                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    document.add(outer);

                }

                if (resumeReport.getResumeExperienceList() != null && resumeReport.getResumeExperienceList().size() > 0) {

                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));

                    // Four columns in header order: details, period, place of work, job name; each
                    // experience below adds exactly four cells.
                    PdfPTable tbExperience = new PdfPTable(4);

                    tbExperience.addCell(ITextUtils.getCellHeaderTable(reportField.DETAILS, baseFont, primaryColor));
                    tbExperience.addCell(ITextUtils.getCellHeaderTable(reportField.PERIOD, baseFont, primaryColor));
                    tbExperience.addCell(ITextUtils.getCellHeaderTable(reportField.PLACE_OF_WORK, baseFont, primaryColor));
                    tbExperience.addCell(ITextUtils.getCellHeaderTable(reportField.JOB_NAME, baseFont, primaryColor));

                    for (ResumeExperience experience : resumeReport.getResumeExperienceList()) {

                        tbExperience.addCell(ITextUtils.getCellDataTable(experience.details, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        // The period joins start and end with " - " whatever their contents, so
                        // start "S" with an empty end prints "S - ".
                        tbExperience.addCell(ITextUtils.getCellDataTable(experience.start_at + " - " + experience.end_at, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbExperience.addCell(ITextUtils.getCellDataTable(experience.place_of_work, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbExperience.addCell(ITextUtils.getCellDataTable(experience.name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                    }

                    outer.addCell(tbExperience);
                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    document.add(outer);

                }

                if (resumeReport.getResumeLanguageList() != null && resumeReport.getResumeLanguageList().size() > 0) {

                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));

                    // Level comes first and name second, matching the header cells so each
                    // language fills one row.
                    PdfPTable tbLanguage = new PdfPTable(2);
                    tbLanguage.addCell(ITextUtils.getCellHeaderTable(reportField.LEVEL, baseFont, primaryColor));
                    tbLanguage.addCell(ITextUtils.getCellHeaderTable(reportField.NAME, baseFont, primaryColor));

                    for (ResumeLanguage language : resumeReport.getResumeLanguageList()) {

                        tbLanguage.addCell(ITextUtils.getCellDataTable(language.level, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);
                        tbLanguage.addCell(ITextUtils.getCellDataTable(language.name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                    }

                    outer.addCell(tbLanguage);
                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    document.add(outer);

                }

                if (resumeReport.getResumeSkillList() != null && resumeReport.getResumeSkillList().size() > 0) {

                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.SKILLS, direction, baseFont, primaryColor));

                    // Skills use no grid: each skill becomes its own two-column row table nested
                    // in outer, so rows never need a header.
                    for (ResumeSkill skill : resumeReport.getResumeSkillList()) {

                        // Weights 21:1 give the text 21/22 of the row and the arrow icon the last
                        // 1/22; on a 550-point row that is 525 and 25 points.
                        PdfPTable tbSkill = new PdfPTable(new float[]{21, 1});

                        tbSkill.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        // Text reads "name - level" and also receives the run direction; the icon
                        // cell beside it gets its missing border from the row's default cell.
                        tbSkill.addCell(ITextUtils.getCellStyle(skill.name + " - " + skill.level, baseFont, fontColor, direction)).setBorder(PdfPCell.NO_BORDER);
                        // The arrow is always the second cell, whatever the run direction, since
                        // this row's order is not switched.
                        tbSkill.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));

                        outer.addCell(tbSkill);

                    }

                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    document.add(outer);

                }

                if (resumeReport.getResumeHobbyList() != null && resumeReport.getResumeHobbyList().size() > 0) {

                    PdfPTable outer = new PdfPTable(1);
                    outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    outer.addCell(ITextUtils.getSectionTitle(reportField.INTERESTS_AND_HOBBIES, direction, baseFont, primaryColor));

                    for (ResumeHobby hobby : resumeReport.getResumeHobbyList()) {

                        // Same 21:1 row shape as the skills, holding only the hobby name followed
                        // by the arrow icon.
                        PdfPTable tbHobby = new PdfPTable(new float[]{21, 1});

                        tbHobby.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        tbHobby.addCell(ITextUtils.getCellStyle(hobby.name, baseFont, fontColor, direction)).setBorder(PdfPCell.NO_BORDER);
                        tbHobby.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));

                        outer.addCell(tbHobby);

                    }

                    outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    outer.setLockedWidth(true);

                    document.add(outer);

                }

            } catch (Exception e) {

                // Failures are only printed and never rethrown: sections already added stay in the
                // document, later ones are missing, and the caller cannot tell the difference.
                e.printStackTrace();

            }

        }

    }

    /**
     * Header with the title and fields in the wide column and the photo in the narrow one, then
     * every list section added straight to the document. Unlike Report01, both the column weights
     * and the cell order depend on the run direction.
     */
    void Report02(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable tbMain = new PdfPTable(2);
                // RTL gives weights 1:3 and left-to-right 3:1, so the wide column comes second in
                // RTL and first otherwise; the cells below are added in matching order so title,
                // fields and photo each stay in the column sized for them.
                tbMain.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3, direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1});
                tbMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    // A plain empty string fills the narrow slot above the photo and takes the
                    // default cell's NO_BORDER, so only the title shows in this row.
                    tbMain.addCell("");
                    tbMain.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                } else {

                    tbMain.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));
                    tbMain.addCell("");

                }

                PdfPTable tbOne = new PdfPTable(1);
                tbOne.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.FULL_NAME, resumeReport.getResume().name));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.getResume().phone));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.getResume().email));
                tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.getResume().major_name));

                if (resumeReport.getResumeDetails() != null) {

                    if (!resumeReport.getResumeDetails().gender.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.getResumeDetails().gender));
                    if (!resumeReport.getResumeDetails().place_of_birth.equals("") || !resumeReport.getResumeDetails().birth_date.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.getResumeDetails().place_of_birth + "/" + resumeReport.getResumeDetails().birth_date));
                    if (!resumeReport.getResumeDetails().marital_status.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.getResumeDetails().marital_status));
                    if (!resumeReport.getResumeDetails().nationality.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.getResumeDetails().nationality));
                    if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") || !resumeReport.getResumeDetails().address.equals(""))
                        tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));
                    if (!(resumeReport.getResumeDetails().experience_year + "").equals("0")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.getResumeDetails().experience_year + ""));
                    if (!resumeReport.getResumeDetails().about.equals("")) tbOne.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.getResumeDetails().about));

                }

                // Same direction test as the weights: the photo always goes into the weight-1
                // column and tbOne into the weight-3 column.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    tbMain.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));
                    tbMain.addCell(tbOne);

                } else {

                    tbMain.addCell(tbOne);
                    tbMain.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));

                }

                tbMain.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                tbMain.setLockedWidth(true);

                document.add(tbMain);

                // Sections go straight to the document with true, in a fixed order; whatever each
                // helper returns is added as is, so handling of empty lists rests with
                // ITextSectionUtils.
                document.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), true));
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), true));
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), true));
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), true));
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Sidebar layout: a narrow column with photo, icon-marked contact lines and address, and a
     * wide column with labelled personal details followed by every list section nested inside it.
     */
    void Report03(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable tbMain = new PdfPTable(2);
                // RTL weights 3:1 put the wide column first; left-to-right 1:3 put it second. The
                // add order at the end keeps tbLeft in the weight-1 column either way.
                tbMain.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3});
                tbMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPTable tbLeft = new PdfPTable(1);
                tbLeft.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // The photo is the sidebar's first row, above the contact lines.
                tbLeft.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));

                // Contact lines are marked with icons instead of text labels; name, phone and
                // email are added even when empty.
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.getResume().name));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.getResume().phone));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.getResume().email));

                // The address line appears only if any of its three parts is set, joined with
                // slashes as in the other layouts.
                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") || !resumeReport.getResumeDetails().address.equals(""))
                    tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));

                PdfPTable tbRight = new PdfPTable(1);
                tbRight.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // The details column opens with its own section title, since no header row spans
                // both columns in this layout.
                tbRight.addCell(ITextUtils.getSectionTitle(reportField.PERSONAL_INFORMATION, direction, baseFont, primaryColor));

                if (!resumeReport.getResumeDetails().nationality.equals(""))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.NATIONALITY, resumeReport.getResumeDetails().nationality));
                if (!resumeReport.getResumeDetails().gender.equals(""))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.GENDER, resumeReport.getResumeDetails().gender));
                if (!resumeReport.getResumeDetails().place_of_birth.equals("") || !resumeReport.getResumeDetails().birth_date.equals(""))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.DATE_OF_BIRTH, resumeReport.getResumeDetails().place_of_birth + "/" + resumeReport.getResumeDetails().birth_date));
                if (!resumeReport.getResumeDetails().marital_status.equals(""))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MARITAL_STATUS, resumeReport.getResumeDetails().marital_status));
                // Major name is added unconditionally, between marital status and experience
                // years.
                tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.MAJOR_NAME, resumeReport.getResume().major_name));

                if (!(resumeReport.getResumeDetails().experience_year + "").equals("0"))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EXPERIENCE_YEAR, resumeReport.getResumeDetails().experience_year + ""));
                if (!resumeReport.getResumeDetails().about.equals(""))
                    tbRight.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ABOUT, resumeReport.getResumeDetails().about));

                // Sections nested into a column pass false, whereas layouts that add sections
                // directly to the document pass true.
                tbRight.addCell(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), false));
                tbRight.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), false));
                tbRight.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), false));
                tbRight.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), false));
                tbRight.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), false));
                tbRight.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), false));
                tbRight.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), false));
                tbRight.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), false));

                // RTL adds tbRight first into the weight-3 column; left-to-right adds tbLeft first
                // into the weight-1 column, so the sidebar always gets the narrow quarter.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    tbMain.addCell(tbRight);
                    tbMain.addCell(tbLeft);

                } else {

                    tbMain.addCell(tbLeft);
                    tbMain.addCell(tbRight);

                }

                // Only the outer table gets a locked point width; tbLeft and tbRight are sized by
                // the 1:3 split of it.
                tbMain.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                tbMain.setLockedWidth(true);

                // The only document.add in this method, so an exception anywhere above leaves
                // nothing from this layout in the document.
                document.add(tbMain);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Same sidebar arrangement as Report03, with major name moved into the sidebar as an icon line
     * and the wide column reduced to the about text plus the list sections. Nationality, gender,
     * birth, marital status and experience years are not shown in this layout.
     */
    void Report04(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable tbMain = new PdfPTable(2);
                // Same direction-dependent 3:1 / 1:3 weights as Report03, paired with the same add
                // order below.
                tbMain.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3});
                tbMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPTable tbLeft = new PdfPTable(1);
                tbLeft.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                tbLeft.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));

                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.getResume().name));
                // Major name sits second in the sidebar, marked with the info icon, directly under
                // the name.
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_info_primary_24dp, resumeReport.getResume().major_name));

                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.getResume().phone));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.getResume().email));

                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") ||
                        !resumeReport.getResumeDetails().address.equals(""))
                    tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));

                PdfPTable tbRight = new PdfPTable(1);
                tbRight.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // About is added only when non-blank; the list sections after it are added
                // regardless of their contents.
                if (!resumeReport.getResumeDetails().about.equals("")) tbRight.addCell(iTextSectionUtils.getAbout(resumeReport.getResumeDetails().about, false));

                tbRight.addCell(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), false));
                tbRight.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), false));
                tbRight.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), false));
                tbRight.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), false));
                tbRight.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), false));
                tbRight.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), false));
                tbRight.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), false));
                tbRight.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), false));

                // Same ordering as Report03: the sidebar lands in the weight-1 column in both
                // directions.
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    tbMain.addCell(tbRight);
                    tbMain.addCell(tbLeft);

                } else {

                    tbMain.addCell(tbLeft);
                    tbMain.addCell(tbRight);

                }

                tbMain.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                tbMain.setLockedWidth(true);

                // Nothing from this layout reaches the document before this single add.
                document.add(tbMain);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Same content as Report04, but the sidebar opens with the name and carries the photo as its
     * last row, below the contact lines.
     */
    void Report05(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable tbMain = new PdfPTable(2);
                // This mirrors Report03 and Report04. When direction is RUN_DIRECTION_RTL the sidebar goes first
                // into the narrow column, otherwise second, so the sidebar lands on the other side
                // of the page from those two layouts.
                tbMain.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 3, direction == PdfWriter.RUN_DIRECTION_RTL ? 3 : 1});
                tbMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPTable tbLeft = new PdfPTable(1);
                tbLeft.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // No photo at the top here; the sidebar starts with the name, then major, phone
                // and email.
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_person_primary_24dp, resumeReport.getResume().name));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_info_primary_24dp, resumeReport.getResume().major_name));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_phone_primary_24dp, resumeReport.getResume().phone));
                tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_email_primary_24dp, resumeReport.getResume().email));

                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") ||
                        !resumeReport.getResumeDetails().address.equals(""))
                    tbLeft.addCell(iTextSectionUtils.getFieldWithIcon(R.drawable.ic_location_on_primary, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));

                // The photo is the sidebar's last row, placed after the optional address.
                tbLeft.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));

                // The wide column holds the about text and all list sections, nested with false as
                // in Report03 and Report04.
                PdfPTable tbRight = new PdfPTable(1);
                tbRight.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (!resumeReport.getResumeDetails().about.equals("")) tbRight.addCell(iTextSectionUtils.getAbout(resumeReport.getResumeDetails().about, false));

                tbRight.addCell(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), false));
                tbRight.addCell(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), false));
                tbRight.addCell(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), false));
                tbRight.addCell(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), false));
                tbRight.addCell(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), false));
                tbRight.addCell(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), false));
                tbRight.addCell(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), false));
                tbRight.addCell(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), false));

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    tbMain.addCell(tbLeft);
                    tbMain.addCell(tbRight);

                } else {

                    tbMain.addCell(tbRight);
                    tbMain.addCell(tbLeft);

                }

                tbMain.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                tbMain.setLockedWidth(true);

                // Single add at the end, so a failure earlier in this method leaves the document
                // unchanged by this layout.
                document.add(tbMain);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Centred header: photo in the middle, then name, a phone-and-email line and the address as
     * full-width data cells; about and the list sections follow as separate document-level blocks.
     */
    void Report06(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                // One-column header table that collects the photo row and contact lines and is
                // added once.
                PdfPTable outer = new PdfPTable(1);
                outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // A section-title cell with empty text opens the header above the photo row.
                outer.addCell(ITextUtils.getSectionTitle("", direction, baseFont, primaryColor));

                PdfPTable tbOne = new PdfPTable(3);
                // Weights 3:1:3 centre the photo in a column one seventh of the row; on a
                // 560-point row that is 80 points between two 240-point blanks.
                tbOne.setWidths(new float[]{3, 1, 3});
                tbOne.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Empty string cells take the default cell's NO_BORDER, leaving only the photo
                // visible in this row.
                tbOne.addCell("");
                tbOne.addCell(iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage));
                tbOne.addCell("");

                outer.addCell(tbOne);

                // The name line is skipped when empty; a null name throws here and the outer catch
                // ends the report.
                if (!resumeReport.getResume().name.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                // Phone and email share one line separated by five spaces; if only one is set the
                // other side stays blank, e.g. "P     " when email is empty.
                if (!resumeReport.getResume().phone.equals("") || !resumeReport.getResume().email.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().phone + "     " + resumeReport.getResume().email, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") ||
                        !resumeReport.getResumeDetails().address.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                outer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                outer.setLockedWidth(true);

                document.add(outer);

                // About goes straight to the document, ahead of networks and lists, only when
                // non-blank.
                if (!resumeReport.getResumeDetails().about.equals(""))
                    document.add(iTextSectionUtils.getAbout(resumeReport.getResumeDetails().about, true));

                document.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), true));
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), true));
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), true));
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), true));
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Text header of name, major, phone-and-email and address, shown beside an optional photo,
     * then about and every list section at document level.
     */
    void Report07(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                // The text block is built first so it can be added either alone or into the photo
                // row below.
                PdfPTable outer = new PdfPTable(1);
                outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Each header line appears only when its text is non-blank; phone and email share
                // one line as in Report06.
                if (!resumeReport.getResume().name.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                if (!resumeReport.getResume().major_name.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().major_name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                if (!resumeReport.getResume().phone.equals("") || !resumeReport.getResume().email.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().phone + "     " + resumeReport.getResume().email, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") ||
                        !resumeReport.getResumeDetails().address.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                // The photo column is built only when the flag is on and image bytes exist and
                // can be read. Otherwise the text block is added on its own.
                Image image = null;
                // The inner catch keeps an image failure from reaching the outer catch, which
                // would otherwise skip the about text and every list section.
                try {
                    image = iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (image == null)
                    document.add(outer);
                else {

                    // Photo and text share one row: RTL weights 5:1 put the text first in the wide
                    // column, left-to-right 1:5 put the photo first. The photo gets one sixth,
                    // about 93 points of a 560-point row.
                    PdfPTable mainContainer = new PdfPTable(2);
                    mainContainer.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 5 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 5});
                    mainContainer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    mainContainer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    mainContainer.setLockedWidth(true);

                    // Width percentage 100 makes iText scale the photo to the full width available
                    // in its narrow cell, centred there.
                    image.setAlignment(Image.ALIGN_CENTER);
                    image.setWidthPercentage(100);

                    if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                        mainContainer.addCell(outer);
                        mainContainer.addCell(image);

                    } else {

                        mainContainer.addCell(image);
                        mainContainer.addCell(outer);

                    }

                    // The photo row replaces the bare text block; outer is added only once, inside
                    // this row.
                    document.add(mainContainer);

                }

                // About and the sections follow whichever header branch ran, so they appear with
                // or without the photo.
                if (!resumeReport.getResumeDetails().about.equals(""))
                    document.add(iTextSectionUtils.getAbout(resumeReport.getResumeDetails().about, true));

                document.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), true));
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), true));
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), true));
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), true));
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    /**
     * Header of name and major beside an optional photo, then a titled contact block with phone,
     * email and address, then about and the list sections.
     */
    void Report08(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {

            try {

                PdfPTable outer = new PdfPTable(1);
                outer.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (!resumeReport.getResume().name.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                if (!resumeReport.getResume().major_name.equals(""))
                    outer.addCell(ITextUtils.getCellDataTable(resumeReport.getResume().major_name, baseFont, primaryColor)).setBorder(PdfPCell.NO_BORDER);

                // Same guarded image load as Report07; on a failure or a null result the name
                // block is added without the photo column.
                Image image = null;
                try {
                    image = iTextSectionUtils.getImage(resumeReport.getResume().byteImage, showImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (image == null)
                    document.add(outer);
                else {

                    PdfPTable mainContainer = new PdfPTable(2);
                    // Weights 7:1 / 1:7 narrow the photo to one eighth of the row, e.g. 70 points
                    // of 560, leaving 490 for name and major.
                    mainContainer.setWidths(new float[]{direction == PdfWriter.RUN_DIRECTION_RTL ? 7 : 1, direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 7});
                    mainContainer.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    mainContainer.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    mainContainer.setLockedWidth(true);

                    image.setAlignment(Image.ALIGN_CENTER);
                    image.setWidthPercentage(100);

                    // RTL puts the text first in the weight-7 column; left-to-right puts the photo
                    // first in the weight-1 column.
                    if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                        mainContainer.addCell(outer);
                        mainContainer.addCell(image);

                    } else {

                        mainContainer.addCell(image);
                        mainContainer.addCell(outer);

                    }

                    document.add(mainContainer);

                }

                // Contact details get their own full-width block under the header, with a section
                // title and labelled lines.
                PdfPTable container = new PdfPTable(1);
                container.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                container.addCell(ITextUtils.getSectionTitle(reportField.CONTACT_INFORMATION, direction, baseFont, primaryColor));

                // Phone and email are added even when empty; only the address is conditional,
                // shown when any of its parts is set.
                container.addCell(iTextSectionUtils.getFieldWithTitle(reportField.PHONE_NUMBER, resumeReport.getResume().phone));
                container.addCell(iTextSectionUtils.getFieldWithTitle(reportField.EMAIL_ADDRESS, resumeReport.getResume().email));

                if (!resumeReport.getResumeDetails().current_country.equals("") || !resumeReport.getResumeDetails().current_city.equals("") ||
                        !resumeReport.getResumeDetails().address.equals(""))
                    container.addCell(iTextSectionUtils.getFieldWithTitle(reportField.ADDRESS, resumeReport.getResumeDetails().current_country + "/" + resumeReport.getResumeDetails().current_city + "/" + resumeReport.getResumeDetails().address));

                container.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                container.setLockedWidth(true);

                document.add(container);

                // From here the order matches Report06 and Report07: about if non-blank, then
                // networks, qualifications, training, experience, languages, skills, hobbies and
                // other items.
                if (!resumeReport.getResumeDetails().about.equals(""))
                    document.add(iTextSectionUtils.getAbout(resumeReport.getResumeDetails().about, true));

                document.add(iTextSectionUtils.getNetworks(resumeReport.getResumeNetworks(), true));
                document.add(iTextSectionUtils.getQualificationsWithArrow(resumeReport.getResumeQualificationList(), true));
                document.add(iTextSectionUtils.getTrainingsWithArrow(resumeReport.getResumeTrainingList(), true));
                document.add(iTextSectionUtils.getExperiencesWithArrow(resumeReport.getResumeExperienceList(), true));
                document.add(iTextSectionUtils.getLanguagesWithArrow(resumeReport.getResumeLanguageList(), true));
                document.add(iTextSectionUtils.getSkillsWithArrow(resumeReport.getResumeSkillList(), true));
                document.add(iTextSectionUtils.getHobbiesWithArrow(resumeReport.getResumeHobbyList(), true));
                document.add(iTextSectionUtils.getOthersWithArrow(resumeReport.getResumeOtherList(), true));

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

}
