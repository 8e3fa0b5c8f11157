/*
 * Builds the iText table blocks for each section of a resume PDF and appends attachment images as
 * extra pages. The constructor stores the rendering state that every builder shares: the context
 * for icons, the section labels, the run direction, the font, the colours and the attachment flag.
 * Each section builder returns a one-column table with a title cell from
 * ITextUtils.getSectionTitle and then one nested row table per entry. When a builder has no input,
 * it returns an empty single-column table instead of null. In RTL direction, every two-column row
 * swaps both its cell order and its width ratio. ReportFile writes straight into the Document it
 * is given, so that Document must already be open.
 */
package com.brarevik.mod.cveditor.resumes.reports;

import android.content.Context;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.models.ReportField;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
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

import java.util.ArrayList;

/**
 * Some of the methods used in generating of the PDF Report.
 *
 */
public class ITextSectionUtils {

    /**
     * Used only to load icon drawables through ITextUtils.getIcon.
     */
    private Context context;
    /**
     * Supplies the fixed section titles such as ABOUT and SKILLS, which are read through this
     * instance.
     */
    private ReportField reportField;
    /**
     * Compared against PdfWriter.RUN_DIRECTION_RTL in every builder; any other value takes the
     * left-to-right layout.
     */
    private int direction;
    private BaseFont baseFont;
    /**
     * primaryColor styles section titles; fontColor styles body text cells.
     */
    private BaseColor primaryColor, fontColor;
    /**
     * Read only by ReportFile; getImage takes its own flag instead.
     */
    private boolean showAttachments;

    /**
     * Package-private, so only classes in the reports package can build one; all arguments are
     * stored as they are and are not checked for null.
     */
    ITextSectionUtils(Context context, ReportField reportField, int direction, BaseFont baseFont,
                      BaseColor primaryColor, BaseColor fontColor,boolean showAttachments) {
        this.context = context;
        this.reportField = reportField;
        this.direction = direction;
        this.baseFont = baseFont;
        this.primaryColor = primaryColor;
        this.fontColor = fontColor;
        this.showAttachments = showAttachments;
    }

    /**
     * Create Image object from byte[] of bitmap.
     *
     * @param bytes         Byte array of bitmap.
     * @param showAttachments Boolean to show the image if present.
     * @return Image object of bitmap.
     * @throws Exception
     */
    public Image getImage(byte[] bytes, boolean showAttachments) throws Exception {
        // The parameter shadows the field, so this check uses the caller's flag, not the one given
        // to the constructor. If the flag is false or bytes is null, the result is null, and
        // callers must handle that before adding it.
        if (showAttachments && bytes != null) {
            // Image.getInstance decodes the image format from the bytes and throws if they are not
            // a supported image.
            Image image = Image.getInstance(bytes);
            image.setAlignment(Image.MIDDLE);
            return image;
        } else {
            return null;
        }
    }

    /**
     * Create cell with icon and text inside.
     *
     * @param drawable Icon resource ID.
     * @param text     Text of the cell.
     * @return PdfPTable made of cell with icon and text inside.
     * @throws Exception
     */
    PdfPTable getFieldWithIcon(int drawable, String text) throws Exception {
        // Text must not be null, because equals is called on it; an empty string yields an empty
        // table with no cells.
        if (!text.equals("")) {
            PdfPTable pdfPTable = new PdfPTable(2);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            float[] width = new float[2];
            // The icon column gets 1 part and the text 8 parts, so the icon takes 1/9 of the row
            // width. For RTL the widths are swapped to 8:1 because the text cell is added first
            // there.
            width[0] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 8f : 1f;
            width[1] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1f : 8f;
            pdfPTable.setWidths(width);
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                // The border is cleared on the cell returned by addCell; the icon cell relies on
                // the default cell having no border instead.
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell(ITextUtils.getIcon(context, drawable));
            } else {
                pdfPTable.addCell(ITextUtils.getIcon(context, drawable));
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            }
            return pdfPTable;
        } else {
            // An empty one-column table lets callers add the result without a null check.
            return new PdfPTable(1);
        }
    }

    /**
     * Same as getFieldWithIcon, with a 1:4 icon/text width ratio (used for social networks).
     */
    private PdfPTable getFieldWithIcon2(int drawable, String text) throws Exception {
        // Same null and empty rules as getFieldWithIcon. The 1:4 ratio gives the icon 1/5 of the
        // cell, which suits the narrow quarter-width columns of the social grid.
        if (!text.equals("")) {
            PdfPTable pdfPTable = new PdfPTable(2);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            float[] width = new float[2];
            width[0] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 4f : 1f;
            width[1] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1f : 4f;
            pdfPTable.setWidths(width);
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell(ITextUtils.getIcon(context, drawable));
            } else {
                pdfPTable.addCell(ITextUtils.getIcon(context, drawable));
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
            }
            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create cell with title and text inside.
     *
     * @param title Title of the cell.
     * @param text  Content of the cell.
     * @return PdfPTable made of cell with title and text inside.
     * @throws Exception
     */
    PdfPTable getFieldWithTitle(String title, String text) throws Exception {
        // The title column gets 1 part and the text 2 parts, so the title takes a third of the
        // width. For RTL the text goes first with the widths swapped to 2:1, which puts the title
        // on the right.
        if (!text.equals("")) {
            PdfPTable pdfPTable = new PdfPTable(2);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            float[] width = new float[2];
            width[0] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 2f : 1f;
            width[1] = (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1f : 2f;
            pdfPTable.setWidths(width);
            if (direction == PdfWriter.RUN_DIRECTION_RTL) {
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell(ITextUtils.getCellStyle(title, baseFont, fontColor, this.direction)).setBorder(Rectangle.NO_BORDER);
            } else {
                pdfPTable.addCell(ITextUtils.getCellStyle(title, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                pdfPTable.addCell(ITextUtils.getCellStyle(text, baseFont, fontColor, this.direction)).setBorder(Rectangle.NO_BORDER);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "About" section.
     *
     * @param about content of the section.
     * @return "About" section
     * @throws Exception
     */
    PdfPTable getAbout(String about, boolean fitToPage) throws Exception {
        // About must not be null; an empty string returns an empty table, so the section title is
        // skipped too.
        if (!about.equals("")) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.ABOUT, direction, baseFont, primaryColor));
            pdfPTable.addCell(ITextUtils.getCellStyle(about, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);

            // With fitToPage, the table is locked to an absolute width of A4 width minus 80, that
            // is 595 - 80 = 515 points, instead of a share of the page width.
            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Social Networks" section.
     *
     * @param resumeNetworks social network accounts to show.
     * @return "Social Networks" section
     * @throws Exception
     */
    PdfPTable getNetworks(ResumeNetworks resumeNetworks, boolean fitToPage) throws Exception {
        // Every network field must be non-null, because isEmpty is called on each one; a null
        // ResumeNetworks object gives an empty table.
        if (resumeNetworks != null) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // Counts the non-empty accounts, from 0 to 8. The count drives the padding of the
            // four-column grid and decides whether the section is returned at all.
            int count = 0;
            if (!resumeNetworks.facebook.isEmpty()) count++;
            if (!resumeNetworks.twitter.isEmpty()) count++;
            if (!resumeNetworks.instagram.isEmpty()) count++;
            if (!resumeNetworks.linkedin.isEmpty()) count++;
            if (!resumeNetworks.snapchat.isEmpty()) count++;
            if (!resumeNetworks.youtube.isEmpty()) count++;
            if (!resumeNetworks.whatsapp.isEmpty()) count++;
            if (!resumeNetworks.telegram.isEmpty()) count++;


            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.SOCIAL_MEDIA, direction, baseFont, primaryColor));

            // Four equal columns, so each account takes a quarter of the row and the grid wraps
            // every four entries.
            PdfPTable socialTable = new PdfPTable(new float[]{1, 1, 1, 1});
            socialTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // In RTL, blank padding cells go before the accounts, so the incomplete group fills
            // the start of the first row. In LTR they go after, filling the end of the last row.
            // Example: 5 accounts in LTR gives 5 cells then 3 blanks, which makes 8 cells in two
            // full rows.
            if (direction == PdfWriter.RUN_DIRECTION_RTL) addEmptyToSocial(socialTable, count);
            // The accounts are always added in this fixed order, whatever order they were entered
            // in; empty accounts are skipped so they leave no gaps.
            if (!resumeNetworks.facebook.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_facebook, resumeNetworks.facebook));
            if (!resumeNetworks.twitter.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_twitter, resumeNetworks.twitter));
            if (!resumeNetworks.instagram.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_instagram, resumeNetworks.instagram));
            if (!resumeNetworks.linkedin.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_linkedin, resumeNetworks.linkedin));
            if (!resumeNetworks.snapchat.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_snapchat, resumeNetworks.snapchat));
            if (!resumeNetworks.youtube.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_youtube, resumeNetworks.youtube));
            if (!resumeNetworks.whatsapp.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_whatsapp, resumeNetworks.whatsapp));
            if (!resumeNetworks.telegram.isEmpty())
                socialTable.addCell(getFieldWithIcon2(R.drawable.ic_social_telegram, resumeNetworks.telegram));
            if (direction != PdfWriter.RUN_DIRECTION_RTL) addEmptyToSocial(socialTable, count);



            // The grid is nested as one cell under the title, so the title spans the full width
            // above it.
            pdfPTable.addCell(socialTable);

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            // With no accounts, the built table, title included, is discarded and an empty table
            // is returned, so no heading appears without content.
            if (count > 0) {
                return pdfPTable;
            } else {
                return new PdfPTable(1);
            }
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Pads the last row of the 4-column social table with empty cells.
     */
    private void addEmptyToSocial(PdfPTable socialTable, int count) {
        // Adds blanks to bring the cell count up to a multiple of four. Counts 1 and 5 get 3,
        // counts 2 and 6 get 2, and counts 3 and 7 get 1. Counts 0, 4 and 8 are already full rows
        // and get none. Since at most 8 networks are counted, these cases cover every possible
        // count.
        if (count == 1 || count == 5) {
            socialTable.addCell("");
            socialTable.addCell("");
            socialTable.addCell("");
        }
        if (count == 2 || count == 6) {
            socialTable.addCell("");
            socialTable.addCell("");
        }
        if (count == 3 || count == 7) {
            socialTable.addCell("");
        }
    }

    /**
     * Create "Qualifications" section with arrow.
     *
     * @param qualificationArrayList list of qualifications to show.
     * @return "Qualifications" section with arrow.
     * @throws Exception
     */
    PdfPTable getQualificationsWithArrow(ArrayList<ResumeQualification> qualificationArrayList, boolean fitToPage) throws Exception {
        // A null or empty list returns an empty table, so the section and its title are left out.
        if (qualificationArrayList != null && qualificationArrayList.size() > 0) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);


            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.QUALIFICATIONS, direction, baseFont, primaryColor));


            // Each qualification becomes its own two-column row table with a 1:22 icon-to-text
            // ratio, so the arrow takes 1/23 of the width. In RTL the ratio is reversed, and the
            // arrow is added after the text so it sits on the right.
            for (ResumeQualification qualification : qualificationArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    // The fields are joined with " - " in a fixed order: name, place, graduation
                    // and average. String concatenation turns a null field into the text null and
                    // leaves an empty field as an empty slot between separators.
                    pdfPTable1.addCell(ITextUtils.getCellStyle(qualification.name + " - " + qualification.place_of_study + " - " + qualification.graduate_at + " - " + qualification.average, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(qualification.name + " - " + qualification.place_of_study + " - " + qualification.graduate_at + " - " + qualification.average, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                // Each row table is added as one cell of the outer one-column table, so entries
                // stack vertically under the title.
                pdfPTable.addCell(pdfPTable1);
            }

            // The width is locked on the outer table only, and the nested rows stretch to fill it.
            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Training & Courses" section with arrow.
     *
     * @param trainingArrayList list of trainings to show.
     * @return "Training & Courses" section with arrow.
     * @throws Exception
     */
    PdfPTable getTrainingsWithArrow(ArrayList<ResumeTraining> trainingArrayList, boolean fitToPage) throws Exception {
        // Same structure and empty-list rule as the qualifications section, but each entry shows
        // only the name and place of study.
        if (trainingArrayList != null && trainingArrayList.size() > 0) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.TRAINING_COURSES, direction, baseFont, primaryColor));

            // One arrow row per training, in list order.
            for (ResumeTraining training : trainingArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    pdfPTable1.addCell(ITextUtils.getCellStyle(training.name + " - " + training.place_of_study, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(training.name + " - " + training.place_of_study, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable.addCell(pdfPTable1);
            }

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Experiences" section with arrow.
     *
     * @param experienceArrayList list of experiences to show.
     * @return "Experiences" section with arrow.
     * @throws Exception
     */
    PdfPTable getExperiencesWithArrow(ArrayList<ResumeExperience> experienceArrayList, boolean fitToPage) throws Exception {
        // Same layout as the other arrow sections; a null or empty list gives an empty table.
        if (experienceArrayList != null && experienceArrayList.size() > 0) {

            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.EXPERIENCES, direction, baseFont, primaryColor));

            for (ResumeExperience experience : experienceArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    // The text joins five fields, including start, end and details, into a single
                    // cell, so long details wrap inside that cell rather than getting their own
                    // row.
                    pdfPTable1.addCell(ITextUtils.getCellStyle(experience.name + " - " + experience.place_of_work + " - " + experience.start_at + " - " + experience.end_at + " - " + experience.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(experience.name + " - " + experience.place_of_work + " - " + experience.start_at + " - " + experience.end_at + " - " + experience.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable.addCell(pdfPTable1);
            }

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Languages" section with arrow.
     *
     * @param languageArrayList list of languages to show.
     * @return "Languages" section with arrow.
     * @throws Exception
     */
    PdfPTable getLanguagesWithArrow(ArrayList<ResumeLanguage> languageArrayList, boolean fitToPage) throws Exception {
        // Same arrow layout; each language row shows its name and level joined by " - ".
        if (languageArrayList != null && languageArrayList.size() > 0) {

            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.LANGUAGES, direction, baseFont, primaryColor));
            // Rows follow list order; duplicate entries are each rendered.
            for (ResumeLanguage language : languageArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    pdfPTable1.addCell(ITextUtils.getCellStyle(language.name + " - " + language.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(language.name + " - " + language.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable.addCell(pdfPTable1);
            }

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Skills" section with arrow.
     *
     * @param skillArrayList list of skills to show.
     * @return "Skills" section with arrow.
     * @throws Exception
     */
    PdfPTable getSkillsWithArrow(ArrayList<ResumeSkill> skillArrayList, boolean fitToPage) throws Exception {
        // Same arrow layout as languages, using the SKILLS label; each row shows name and level.
        if (skillArrayList != null && skillArrayList.size() > 0) {

            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.SKILLS, direction, baseFont, primaryColor));
            // One row per skill, in list order.
            for (ResumeSkill skill : skillArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    pdfPTable1.addCell(ITextUtils.getCellStyle(skill.name + " - " + skill.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(skill.name + " - " + skill.level, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable.addCell(pdfPTable1);
            }

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Hobbies" section with arrow.
     *
     * @param hobbyArrayList list of hobbies to show.
     * @return "Hobbies" section with arrow.
     * @throws Exception
     */
    PdfPTable getHobbiesWithArrow(ArrayList<ResumeHobby> hobbyArrayList, boolean fitToPage) throws Exception {
        // Same arrow layout, but only the hobby name is shown, with no separator.
        if (hobbyArrayList != null && hobbyArrayList.size() > 0) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            pdfPTable.addCell(ITextUtils.getSectionTitle(reportField.INTERESTS_AND_HOBBIES, direction, baseFont, primaryColor));
            // One row per hobby, in list order.
            for (ResumeHobby hobby : hobbyArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    pdfPTable1.addCell(ITextUtils.getCellStyle(hobby.name, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable1.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable1.addCell(ITextUtils.getCellStyle(hobby.name, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable.addCell(pdfPTable1);
            }

            if (fitToPage) {
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 80);
                pdfPTable.setLockedWidth(true);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Create "Others" section with arrow.
     *
     * @param otherArrayList list of others to show.
     * @return "Others" section with arrow.
     * @throws Exception
     */
    PdfPTable getOthersWithArrow(ArrayList<ResumeOther> otherArrayList, boolean fitToPage) throws Exception {
        // There is no shared section title here; each entry gets its own titled block, taking its
        // heading from other.title instead of from reportField.
        if (otherArrayList != null && otherArrayList.size() > 0) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);


            // Each entry builds a one-column block: its title cell, then a nested arrow row
            // holding the details.
            for (ResumeOther other : otherArrayList) {
                PdfPTable pdfPTable1 = new PdfPTable(1);
                pdfPTable1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfPTable1.addCell(ITextUtils.getSectionTitle(other.title, direction, baseFont, primaryColor));

                PdfPTable pdfPTable2 = new PdfPTable(new float[]{(direction == PdfWriter.RUN_DIRECTION_RTL) ? 22 : 1, (direction == PdfWriter.RUN_DIRECTION_RTL) ? 1 : 22});
                pdfPTable2.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                if (direction == PdfWriter.RUN_DIRECTION_RTL) {

                    pdfPTable2.addCell(ITextUtils.getCellStyle(other.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                    pdfPTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_keyboard_arrow_left_primary_24dp));
                } else {
                    pdfPTable2.addCell(ITextUtils.getIcon(context, R.drawable.ic_navigate_next_primary_24dp));
                    pdfPTable2.addCell(ITextUtils.getCellStyle(other.details, baseFont, fontColor, direction)).setBorder(Rectangle.NO_BORDER);
                }
                pdfPTable1.addCell(pdfPTable2);

                // With fitToPage, the locked 515-point width is set on each entry's block, not on
                // the outer table that holds them.
                if (fitToPage) {
                    pdfPTable1.setTotalWidth(PageSize.A4.getWidth() - 80);
                    pdfPTable1.setLockedWidth(true);
                }

                // The blocks are stacked as cells of the outer table in list order.
                pdfPTable.addCell(pdfPTable1);
            }

            return pdfPTable;
        } else {
            return new PdfPTable(1);
        }
    }

    /**
     * Appends attachment images after the main content, in this order: qualifications, trainings,
     * experiences, then others. Each image starts on a new page. A null report does nothing.
     * Nothing is added when the showAttachments field is false, although the lists are still
     * walked.
     */
    void ReportFile(Document document, ResumeReport resumeReport) {

        if (resumeReport != null) {
            // One try block covers all four loops, so the first exception stops every image still
            // to come. Pages already added stay in the document.
            try {
                //region [Qualification]
                if (resumeReport.resumeQualificationList != null && resumeReport.resumeQualificationList.size() > 0)
                    for (ResumeQualification resumeQualification : resumeReport.resumeQualificationList)
                        if (showAttachments) {
                            if (resumeQualification.byteImage != null) {
                                // Calling newPage before each add puts every attachment on its own
                                // page, one image per page.
                                document.newPage();
                                document.add(ITextUtils.getImageFromByte(resumeQualification.byteImage));
                            }
                        }
                //endregion

                //region [Training]
                if (resumeReport.resumeTrainingList != null && resumeReport.resumeTrainingList.size() > 0)
                    for (ResumeTraining resumeTraining : resumeReport.resumeTrainingList)
                        if (showAttachments) {
                            if (resumeTraining.byteImage != null) {
                                document.newPage();
                                document.add(ITextUtils.getImageFromByte(resumeTraining.byteImage));
                            }
                        }
                //endregion

                //region [Experience]
                if (resumeReport.resumeExperienceList != null && resumeReport.resumeExperienceList.size() > 0)
                    for (ResumeExperience resumeExperience : resumeReport.resumeExperienceList)
                        if (showAttachments) {
                            if (resumeExperience.byteImage != null) {
                                document.newPage();
                                document.add(ITextUtils.getImageFromByte(resumeExperience.byteImage));
                            }
                        }


                //endregion

                //region [Other]
                if (resumeReport.resumeOtherList != null && resumeReport.resumeOtherList.size() > 0)
                    for (ResumeOther resumeOther : resumeReport.resumeOtherList)
                        if (showAttachments) {
                            if (resumeOther.byteImage != null) {
                                document.newPage();
                                document.add(ITextUtils.getImageFromByte(resumeOther.byteImage));
                            }
                        }
                //endregion
            } catch (Exception e) {
                // The failure is only printed, so callers get a normal return and a document that
                // may be missing attachments.
                e.printStackTrace();
            }
        }
    }
}
