/*
 * Turns resume data into iText PDF tables, one builder method per resume section, plus helpers for
 * single fields, attachment pages and a signature block. The run direction, font and colours are
 * set once in the constructor and shared by every builder, so one instance renders one layout
 * consistently. Each section builder returns a one-column table headed by a section title, with a
 * nested two-column row per entry holding an icon and the text; when the input is empty it returns
 * an empty one-column table instead. ReportFile writes straight into an open Document, appending
 * attachment images each on its own page.
 */
package com.brarevik.mod.cveditor.reports.resume.itext;

import android.content.Context;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.reports.resume.data.ReportField;
import com.brarevik.mod.cveditor.reports.resume.data.ResumeReport;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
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

import java.util.ArrayList;

/**
 * Stateless apart from the settings passed to the constructor, so one instance can build any
 * number of tables, and every builder lays out its cells according to the same direction and
 * colours.
 */
public class ITextSectionUtils {

    /**
     * Passed to ITextUtils.getIcon so drawable resource ids can be loaded as icons.
     */
    private Context context;
    /**
     * Supplies the localized section titles, such as ABOUT or SKILLS, that head each section
     * table.
     */
    private ReportField reportField;
    /**
     * Compared only against PdfWriter.RUN_DIRECTION_RTL; any other value gets the left-to-right
     * layout with the icon or title in the first column.
     */
    private int direction;
    private BaseFont baseFont;
    /**
     * Colour of section titles only; body text uses fontColor.
     */
    private BaseColor primaryColor;
    private BaseColor fontColor;
    /**
     * Checked only by ReportFile; when false no attachment pages are written at all.
     */
    private boolean showAttachments;

    /**
     * Package-private and stores its arguments as given; nothing is validated, so a null font or
     * colour only shows up when a builder first uses it.
     */
    ITextSectionUtils(Context context, ReportField reportField, int direction, BaseFont baseFont, BaseColor primaryColor, BaseColor fontColor, boolean showAttachments) {
        this.context = context;
        this.reportField = reportField;
        this.direction = direction;
        this.baseFont = baseFont;
        this.primaryColor = primaryColor;
        this.fontColor = fontColor;
        this.showAttachments = showAttachments;
    }

    /**
     * Returns null when showImage is false or the data is null, so callers must check before
     * adding the result. Image.getInstance throws for bytes it cannot read as an image, and the
     * exception is passed on to the caller.
     */
    public Image getImage(byte[] imageData, boolean showImage) throws Exception {
        if (showImage && imageData != null) {
            Image image = Image.getInstance(imageData);
            image.setAlignment(Image.MIDDLE);
            return image;
        }
        return null;
    }

    /**
     * An empty value gives an empty one-column table, so callers can add the result
     * unconditionally. A null value throws NullPointerException at the equals check.
     */
    PdfPTable getFieldWithIcon(int icon, String value) throws Exception {
        if (!value.equals("")) {
            PdfPTable table = new PdfPTable(2);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // Widths are relative, so with 1:8 the icon column takes 1/9 of the row, about 11%.
            // For RUN_DIRECTION_RTL the ratio flips so the wide column stays with the text.
            float[] columnWidths = new float[2];
            columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 8 : 1;
            columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 8;

            table.setWidths(columnWidths);
            // For RUN_DIRECTION_RTL the cell order is reversed as well as the widths, putting the icon
            // on the right. The widths and the cell order must flip together, or the icon lands in
            // the wide column.
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                table.addCell(ITextUtils.getIcon(context, icon));
            } else {
                table.addCell(ITextUtils.getIcon(context, icon));
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout as getFieldWithIcon but with a 1:4 ratio, so the icon takes 1/5 of the width,
     * 20%. It is used for the cells of the four-column social grid, where each cell is a quarter
     * of the row and a 1:8 split would leave too little room for the icon.
     */
    private PdfPTable getFieldWithIcon2(int icon, String value) throws Exception {
        if (!value.equals("")) {
            PdfPTable table = new PdfPTable(2);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            float[] columnWidths = new float[2];
            columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 4 : 1;
            columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 4;

            table.setWidths(columnWidths);
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                table.addCell(ITextUtils.getIcon(context, icon));
            } else {
                table.addCell(ITextUtils.getIcon(context, icon));
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    PdfPTable getFieldWithTitle(String title, String value) throws Exception {
        if (!value.equals("")) {
            // A title and value pair: with 1:2 widths the title gets one third of the row and the
            // value two thirds. For RUN_DIRECTION_RTL both the ratio and the cell order flip,
            // keeping the title on the right.
            PdfPTable table = new PdfPTable(2);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            float[] columnWidths = new float[2];
            columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 2 : 1;
            columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 2;
            table.setWidths(columnWidths);
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                table.addCell(ITextUtils.getCellStyle(title, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            } else {
                table.addCell(ITextUtils.getCellStyle(title, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Builds the title row from reportField.ABOUT and puts the whole text in one cell below it. An
     * empty value gives an empty one-column table with no title, so the section disappears.
     */
    PdfPTable getAbout(String value, boolean changeWidth) throws Exception {
        if (!value.equals("")) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(ITextUtils.getSectionTitle(reportField.ABOUT, direction, baseFont, primaryColor));
            table.addCell(ITextUtils.getCellStyle(value, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            // With changeWidth the table gets a fixed width of the A4 page width, 595 points,
            // minus ITextUtils.PDF_PADDING, and setLockedWidth makes iText use that absolute width
            // instead of a percentage of the available width.
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Every network field must be non-null, because isEmpty is called on each one. A null
     * resumeNetworks, or one with all eight fields empty, gives an empty one-column table.
     */
    PdfPTable getNetworks(ResumeNetworks resumeNetworks, boolean changeWidth) throws Exception {
        if (resumeNetworks != null) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // The entries are counted before any cell is added, because in RUN_DIRECTION_RTL the
            // padding cells have to be added first and their number depends on this count.
            int count = 0;
            if (!resumeNetworks.facebook.isEmpty()) count++;
            if (!resumeNetworks.twitter.isEmpty()) count++;
            if (!resumeNetworks.instagram.isEmpty()) count++;
            if (!resumeNetworks.linkedin.isEmpty()) count++;
            if (!resumeNetworks.snapchat.isEmpty()) count++;
            if (!resumeNetworks.youtube.isEmpty()) count++;
            if (!resumeNetworks.whatsapp.isEmpty()) count++;
            if (!resumeNetworks.telegram.isEmpty()) count++;

            table.addCell(ITextUtils.getSectionTitle(reportField.SOCIAL_MEDIA, direction, baseFont, primaryColor));

            // Four equal columns, each holding one network. iText leaves out a final row that is
            // not complete, so without padding a fifth entry would be dropped; addEmptyToSocial
            // fills the row.
            PdfPTable socialTable = new PdfPTable(new float[]{1, 1, 1, 1});
            socialTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // For RUN_DIRECTION_RTL the blank cells come before the entries, so they fill the start of
            // the first row.
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                addEmptyToSocial(socialTable, count);
            }
            // The networks are added in a fixed order, facebook first and telegram last, and each
            // non-empty one becomes a nested icon-and-text table filling one grid cell.
            if (!resumeNetworks.facebook.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_facebook, resumeNetworks.facebook);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.twitter.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_twitter, resumeNetworks.twitter);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.instagram.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_instagram, resumeNetworks.instagram);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.linkedin.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_linkedin, resumeNetworks.linkedin);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.snapchat.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_snapchat, resumeNetworks.snapchat);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.youtube.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_youtube, resumeNetworks.youtube);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.whatsapp.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_whatsapp, resumeNetworks.whatsapp);
                socialTable.addCell(cellTable);
            }
            if (!resumeNetworks.telegram.isEmpty()) {
                PdfPTable cellTable = getFieldWithIcon2(R.drawable.ic_social_telegram, resumeNetworks.telegram);
                socialTable.addCell(cellTable);
            }
            // In left-to-right layout the blank cells go after the entries, so the last row is
            // padded at its end.
            if (direction != PdfWriter.RUN_DIRECTION_RTL) {
                addEmptyToSocial(socialTable, count);
            }

            table.addCell(socialTable);
            // The width is locked on the outer table only; the nested social grid stretches to
            // fill it.
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            // The table is built even when count is 0, but then it is replaced with an empty one,
            // so no title shows above an empty grid.
            if (count > 0) {
                return table;
            } else {
                return new PdfPTable(1);
            }
        } else {
            return new PdfPTable(1);
        }
    }

    // Pads the four-column row so the network entries fill whole rows
    private void addEmptyToSocial(PdfPTable table, int count) {
        // Adds 4 minus count mod 4 blank cells, unless the count already fills a row. For example,
        // count 5 adds three blanks, giving 8 cells in two full rows; count 6 adds two and count 7
        // adds one. Counts 0, 4 and 8 add none. Eight networks are checked, so the count never
        // goes above 8.
        if (count == 1 || count == 5) {
            table.addCell("");
            table.addCell("");
            table.addCell("");
        }
        if (count == 2 || count == 6) {
            table.addCell("");
            table.addCell("");
        }
        if (count == 3 || count == 7) {
            table.addCell("");
        }
    }

    /**
     * One title row from reportField.QUALIFICATIONS, then one nested row per item. A null or empty
     * list gives an empty one-column table with no title.
     */
    PdfPTable getQualificationsWithArrow(ArrayList<ResumeQualification> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));

            for (ResumeQualification item : list) {

                float[] columnWidths = new float[2];
                // The 1:22 ratio gives the arrow icon 1/23 of the row, about 4%, and leaves the
                // rest to the text. The ratio, the cell order and the arrow drawable all switch
                // together for RUN_DIRECTION_RTL.
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    // The four fields are joined with " - " by string concatenation, so a null
                    // field shows as the text "null" and an empty one leaves two separators side
                    // by side.
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_study + " - " + item.graduate_at + " - " + item.average, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_study + " - " + item.graduate_at + " - " + item.average, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout as the qualifications section, headed by reportField.TRAINING_COURSES, with each
     * row showing the name and the place of study.
     */
    PdfPTable getTrainingsWithArrow(ArrayList<ResumeTraining> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

            for (ResumeTraining item : list) {

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_study, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_study, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout, headed by reportField.EXPERIENCES; each row joins five fields, including the
     * start and end values and the details, into one cell.
     */
    PdfPTable getExperiencesWithArrow(ArrayList<ResumeExperience> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));

            for (ResumeExperience item : list) {

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    // The whole entry goes in a single text cell, so long details wrap inside it
                    // rather than spreading over extra rows.
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_work + " - " + item.start_at + " - " + item.end_at + " - " + item.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.place_of_work + " - " + item.start_at + " - " + item.end_at + " - " + item.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout, headed by reportField.LANGUAGES, with each row showing name and level.
     */
    PdfPTable getLanguagesWithArrow(ArrayList<ResumeLanguage> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));

            for (ResumeLanguage item : list) {

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout, headed by reportField.SKILLS, with each row showing name and level.
     */
    PdfPTable getSkillsWithArrow(ArrayList<ResumeSkill> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.SKILLS, direction, baseFont, primaryColor));

            for (ResumeSkill item : list) {

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name + " - " + item.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Same layout, headed by reportField.INTERESTS_AND_HOBBIES, with each row showing only the
     * name.
     */
    PdfPTable getHobbiesWithArrow(ArrayList<ResumeHobby> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            table.addCell(ITextUtils.getSectionTitle(reportField.INTERESTS_AND_HOBBIES, direction, baseFont, primaryColor));

            for (ResumeHobby item : list) {

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable = new PdfPTable(columnWidths);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    cellTable.addCell(ITextUtils.getCellStyle(item.name, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable.addCell(ITextUtils.getCellStyle(item.name, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                table.addCell(cellTable);
            }
            if (changeWidth) {
                table.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                table.setLockedWidth(true);
            }
            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Unlike the other sections there is no shared title: each item gets its own block, headed by
     * item.title and followed by its details in an arrow row. The blocks are stacked in one outer
     * table.
     */
    PdfPTable getOthersWithArrow(ArrayList<ResumeOther> list, boolean changeWidth) throws Exception {
        if (list != null && list.size() > 0) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            for (ResumeOther item : list) {

                PdfPTable cellTable1 = new PdfPTable(1);
                cellTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                cellTable1.addCell(ITextUtils.getSectionTitle(item.title, direction, baseFont, primaryColor));

                float[] columnWidths = new float[2];
                columnWidths[0] = direction == PdfWriter.RUN_DIRECTION_RTL ? 22 : 1;
                columnWidths[1] = direction == PdfWriter.RUN_DIRECTION_RTL ? 1 : 22;

                PdfPTable cellTable2 = new PdfPTable(columnWidths);
                cellTable2.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                    cellTable2.addCell(ITextUtils.getCellStyle(item.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    cellTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    cellTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    cellTable2.addCell(ITextUtils.getCellStyle(item.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                cellTable1.addCell(cellTable2);
                // changeWidth locks the width of each inner block, not of the outer table, so the
                // outer table keeps iText's default relative width.
                if (changeWidth) {
                    cellTable1.setTotalWidth(PageSize.A4.getWidth() - ITextUtils.PDF_PADDING);
                    cellTable1.setLockedWidth(true);
                }
                table.addCell(cellTable1);
            }

            return table;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Appends attachment images to an already open Document, each on a new page, scanning
     * qualifications, trainings, experiences and the other entries in that order. Languages,
     * skills and hobbies are not scanned. Nothing happens when showAttachments is false or the
     * report is null.
     */
    void ReportFile(Document document, ResumeReport report) {
        try {
            if (showAttachments && report != null) {
                if (report.getResumeQualificationList() != null) {
                    if (report.getResumeQualificationList().size() > 0) {
                        for (ResumeQualification item : report.getResumeQualificationList()) {
                            if (item.byteImage != null) {
                                try {
                                    // newPage comes first so each image starts at the top of a
                                    // page. iText does not add a blank page when the current page
                                    // is still empty.
                                    document.newPage();
                                    document.add(ITextUtils.getImageFromByte(item.byteImage));
                                } catch (Exception e) {
                                    // An unreadable image is skipped so the remaining attachments still follow.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Training attachments follow all the qualification pages, and a bad image here is
                // skipped in the same way.
                if (report.getResumeTrainingList() != null) {
                    if (report.getResumeTrainingList().size() > 0) {
                        for (ResumeTraining item : report.getResumeTrainingList()) {
                            if (item.byteImage != null) {
                                try {
                                    document.newPage();
                                    document.add(ITextUtils.getImageFromByte(item.byteImage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Experience attachments come third.
                if (report.getResumeExperienceList() != null) {
                    if (report.getResumeExperienceList().size() > 0) {
                        for (ResumeExperience item : report.getResumeExperienceList()) {
                            if (item.byteImage != null) {
                                try {
                                    document.newPage();
                                    document.add(ITextUtils.getImageFromByte(item.byteImage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Attachments of the other entries come last.
                if (report.getResumeOtherList() != null) {
                    if (report.getResumeOtherList().size() > 0) {
                        for (ResumeOther item : report.getResumeOtherList()) {
                            if (item.byteImage != null) {
                                try {
                                    document.newPage();
                                    document.add(ITextUtils.getImageFromByte(item.byteImage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is printed and swallowed, and it stops all remaining attachments.
            // Pages added before the failure stay in the document.
            e.printStackTrace();
        }
    }

    /**
     * Builds a signature block with a fixed Arabic title and forces right-to-left via
     * Method.DIRECTION_RTL, whatever the instance direction. The title colour is parsed from
     * report.getPrimaryColor by WebColors.getRGBColor, not taken from primaryColor.
     * Image.getInstance throws on null or unreadable bytes, and the exception propagates.
     */
    public PdfPTable setSignatureAr(Document document, ResumeReport report, byte[] sign, boolean changeWidth) throws Exception {
        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(Method.getSectionTitleStyle("التوقيع", baseFont, WebColors.getRGBColor(report.getPrimaryColor()), Method.DIRECTION_RTL));

        Image imageSign = com.itextpdf.text.Image.getInstance(sign);
        imageSign.setAlignment(Image.MIDDLE);
        table.addCell(imageSign);
        if (changeWidth) {
            // The width is A4 minus a fixed 60 rather than PDF_PADDING: 595 minus 60 gives 535
            // points.
            table.setTotalWidth(PageSize.A4.getWidth() - 60);
            table.setLockedWidth(true);
        }
        return table;
    }

    /**
     * English counterpart of setSignatureAr: same structure, with the title "Signature" and
     * Method.DIRECTION_LTR forced. The colour again comes from report.getPrimaryColor, so the
     * report must be non-null.
     */
    public PdfPTable setSignatureEn(Document document, ResumeReport report, byte[] sign, boolean changeWidth) throws Exception {
        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(Method.getSectionTitleStyle("Signature", baseFont, WebColors.getRGBColor(report.getPrimaryColor()), Method.DIRECTION_LTR));

        Image imageSign = com.itextpdf.text.Image.getInstance(sign);
        imageSign.setAlignment(Image.MIDDLE);
        table.addCell(imageSign);
        if (changeWidth) {
            // Fixed 60-point reduction, as in the Arabic version: 595 minus 60 leaves a 535-point
            // table.
            table.setTotalWidth(PageSize.A4.getWidth() - 60);
            table.setLockedWidth(true);
        }
        return table;
    }
}
