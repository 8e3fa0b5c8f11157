/*
 * Copies every CV from the legacy DataBase into ResumeDB once. The copy runs only when the class
 * is constructed with count 2 and the shared-preference flag says the move has not happened yet.
 * For each Users row it inserts a resume owned by the currently stored user id and a
 * resume_details row. It then adds the matching qualification, training, experience, language,
 * skill and hobby rows, reading each legacy table by the old user id and writing under the new
 * resume id. Each new row's id comes from resumeDB.getMaxId on its table just before the insert,
 * and the flag is saved once all users are processed.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.FileUtility;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.dravolin.base.core.enums.RowListTypes;

public class MoveTONewDB extends BaseActivity {

    /**
     * Holds the migration flag and the stored user id that becomes the owner of every migrated
     * resume.
     */
    protected SharedPreference sp;


    /**
     * Created only when a migration actually runs; otherwise it stays null.
     */
    private DataBase db;
    private ResumeDB resumeDB;

    public MoveTONewDB(Context context, int count) {
        sp = new SharedPreference(context);
        resumeDB = new ResumeDB(context);
        // Both conditions are required: any count other than 2 skips the move, and once the flag
        // is true it never runs again.
        if (count == 2 && !sp.isMoveDataOfOldDBToNewDB()) {
            db = new DataBase(context);
            // Runs synchronously inside the constructor, so the caller waits for the whole copy to
            // finish.
            moveLocalCVFromDB2TOResumes();
        }
    }

    private void moveLocalCVFromDB2TOResumes() {
        try {

            // Read once, so every migrated resume goes to the same current user whatever its
            // legacy id was.
            int user_id = sp.getUserID();

            // Reading through SelectFromDbQuery also ensures all legacy tables exist and leaves
            // the cursor on the first user.
            Cursor localCursor = db.SelectFromDbQuery("select * from Users");
            int completenessScore;
            // With no legacy users the flag is never saved, so the check repeats on later
            // constructions with count 2.
            if (localCursor.getCount() > 0) {
                // The cursor already sits on the first row, so each pass reads the current row and
                // advances at the end.
                while (!localCursor.isAfterLast()) {
                    // Fetched per user; the same value names the saved photo and links every child
                    // row inserted below.
                    int resume_id = resumeDB.getMaxId("resumes");
                    int local_user_id = localCursor.getInt(localCursor.getColumnIndex("id"));
                    String name = localCursor.getString(localCursor.getColumnIndex("name"));
                    String mobile_number = localCursor.getString(localCursor.getColumnIndex("phone"));
                    String email = localCursor.getString(localCursor.getColumnIndex("email"));
                    // getColumnIndexOrThrow throws if img is absent, which ends the run in the
                    // outer catch before the flag is saved.
                    byte[] byteArray = localCursor.getBlob(localCursor.getColumnIndexOrThrow("img"));
                    Bitmap bmp = ImageUtils.getBitmapFromByte(byteArray);
                    // The blob is decoded and stored as a file named after resume_id in Images;
                    // the resume keeps the returned path, not the bytes.
                    String imageURL = FileUtility.saveImageBitmapToLocal(bmp, "Images", resume_id + "");

                    // These defaults are used when the user has no UserDetails row, so
                    // resume_details is still written with empty text and zero years.
                    String birth_date = "";
                    String place_of_birth = "";
                    String nationality = "";
                    String current_country = "";
                    String current_city = "";
                    String address = "";
                    String major_name = "";
                    String lat = "";
                    String lng = "";
                    String about = "";
                    String gender = "";
                    int experience_year = 0;

                    // local_user_id is an int read from the cursor, so concatenating it into the
                    // SQL yields a plain numeric filter.
                    Cursor detailsCursor = db.SelectFromDbQuery("select * from UserDetails where id=" + local_user_id);
                    // Only the first matching row is read; any further UserDetails rows with the
                    // same id are ignored.
                    if (detailsCursor.getCount() > 0) {

                        birth_date = detailsCursor.getString(detailsCursor.getColumnIndex("birth_date"));
                        place_of_birth = detailsCursor.getString(detailsCursor.getColumnIndex("place_of_birth"));
                        nationality = detailsCursor.getString(detailsCursor.getColumnIndex("nationality"));
                        current_country = detailsCursor.getString(detailsCursor.getColumnIndex("current_country"));
                        current_city = detailsCursor.getString(detailsCursor.getColumnIndex("current_city"));
                        address = detailsCursor.getString(detailsCursor.getColumnIndex("address"));
                        major_name = detailsCursor.getString(detailsCursor.getColumnIndex("major_name"));
                        lat = detailsCursor.getString(detailsCursor.getColumnIndex("lat"));
                        lng = detailsCursor.getString(detailsCursor.getColumnIndex("lng"));
                        gender = detailsCursor.getString(detailsCursor.getColumnIndex("gender"));
                        experience_year = detailsCursor.getInt(detailsCursor.getColumnIndex("experience_year"));
                        about = detailsCursor.getString(detailsCursor.getColumnIndex("about"));
                    }

                    detailsCursor.close();

                    Resume resume = new Resume(resume_id, user_id,1, name, email, mobile_number, "", major_name, imageURL,
                            current_country, current_city, gender, 0, 0, 0, 0, 0, 1, RowListTypes.ROW_LIST_DATA);
                    // Child sections are copied only when this insert reports success, so a failed
                    // resume gets no details or section rows.
                    boolean resume_added = resumeDB.insert("resumes", resume.toContentValues());

                    showLogMessage("resumes", resume.toContentValues().toString());

                    if (resume_added) {

                        // major_name already went onto the resume row above, so it is not passed
                        // here.
                        ResumeDetails resumeDetails = new ResumeDetails(resumeDB.getMaxId("resume_details"), resume_id, gender, birth_date, place_of_birth, "",
                                nationality, current_country, current_city, address, lat, lng, experience_year, about, RowListTypes.ROW_LIST_DATA);
                        resumeDB.insert("resume_details", resumeDetails.toContentValues());
                        showLogMessage("resume_details", resumeDetails.toContentValues().toString());

                        // completeness score: each migrated section adds 10
                        completenessScore = 20;


                        // Each section follows the same pattern: query by the legacy user id,
                        // insert one new row per legacy row under resume_id, close the cursor, and
                        // add 10 to the score only when the section had rows.
                        Cursor qualificationsCursor = db.SelectFromDbQuery("select * from Qualifications where user_id=" + local_user_id);
                        if (qualificationsCursor.getCount() > 0) {
                            // Iterates by count instead of isAfterLast, but still advances exactly
                            // one row per pass.
                            for (int i = 0; i < qualificationsCursor.getCount(); i++) {
                                String itemName = qualificationsCursor.getString(qualificationsCursor.getColumnIndex("name"));
                                String place_of_study = qualificationsCursor.getString(qualificationsCursor.getColumnIndex("place_of_study"));
                                String graduate_date = qualificationsCursor.getString(qualificationsCursor.getColumnIndex("graduate_date"));
                                String average = qualificationsCursor.getString(qualificationsCursor.getColumnIndex("average"));

                                // The id is fetched again for every row, after the previous row of
                                // the same table has been inserted.
                                ResumeQualification resumeQualification = new ResumeQualification(resumeDB.getMaxId("resume_qualifications"), resume_id,
                                        itemName, place_of_study, graduate_date, average, "", 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_qualifications", resumeQualification.toContentValues());

                                showLogMessage("resume_qualifications", resumeQualification.toContentValues().toString());

                                qualificationsCursor.moveToNext();
                            }

                            completenessScore +=10;
                        }


                        qualificationsCursor.close();

                        Cursor trainingsCursor = db.SelectFromDbQuery("select * from TrainingCourses where user_id=" + local_user_id);
                        if (trainingsCursor.getCount() > 0) {
                            while (!trainingsCursor.isAfterLast()) {
                                String itemName = trainingsCursor.getString(trainingsCursor.getColumnIndex("name"));
                                String place_of_study = trainingsCursor.getString(trainingsCursor.getColumnIndex("place_of_study"));

                                // Only name and place exist in the legacy TrainingCourses table,
                                // so the other text arguments are left empty.
                                ResumeTraining resumeTraining = new ResumeTraining(resumeDB.getMaxId("resume_trainings"), resume_id,
                                        itemName, place_of_study, "", "", "", "", 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_trainings", resumeTraining.toContentValues());

                                showLogMessage("resume_trainings", resumeTraining.toContentValues().toString());

                                trainingsCursor.moveToNext();
                            }
                            completenessScore +=10;
                        }


                        trainingsCursor.close();

                        Cursor experiencesCursor = db.SelectFromDbQuery("select * from Experience where user_id=" + local_user_id);
                        if (experiencesCursor.getCount() > 0) {
                            while (!experiencesCursor.isAfterLast()) {
                                String itemName = experiencesCursor.getString(experiencesCursor.getColumnIndex("name"));

                                String place_of_experience = experiencesCursor.getString(experiencesCursor.getColumnIndex("place_of_experience"));
                                String experience_date = experiencesCursor.getString(experiencesCursor.getColumnIndex("experience_date"));
                                String experience_desc = experiencesCursor.getString(experiencesCursor.getColumnIndex("experience_desc"));

                                // The legacy Experience table supplies name, place, date and
                                // description; the remaining text arguments are empty.
                                ResumeExperience resumeExperience = new ResumeExperience(resumeDB.getMaxId("resume_experiences"), resume_id,
                                        itemName, place_of_experience, experience_date, "", experience_desc, "", 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_experiences", resumeExperience.toContentValues());

                                showLogMessage("resume_experiences", resumeExperience.toContentValues().toString());

                                experiencesCursor.moveToNext();
                            }
                            completenessScore +=10;
                        }


                        experiencesCursor.close();

                        Cursor languagesCursor = db.SelectFromDbQuery("select * from Languages where user_id=" + local_user_id);
                        if (languagesCursor.getCount() > 0) {
                            while (!languagesCursor.isAfterLast()) {
                                String itemName = languagesCursor.getString(languagesCursor.getColumnIndex("name"));
                                String level = languagesCursor.getString(languagesCursor.getColumnIndex("level"));

                                ResumeLanguage resumeLanguage = new ResumeLanguage(resumeDB.getMaxId("resume_languages"), resume_id,
                                        itemName, level, 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_languages", resumeLanguage.toContentValues());
                                showLogMessage("resume_languages", resumeLanguage.toContentValues().toString());

                                languagesCursor.moveToNext();
                            }
                            completenessScore +=10;
                        }


                        languagesCursor.close();

                        Cursor skillsCursor = db.SelectFromDbQuery("select * from Skills where user_id=" + local_user_id);
                        if (skillsCursor.getCount() > 0) {
                            while (!skillsCursor.isAfterLast()) {
                                // Legacy Skills keeps the name in column skill rather than name.
                                String itemName = skillsCursor.getString(skillsCursor.getColumnIndex("skill"));
                                String level = skillsCursor.getString(skillsCursor.getColumnIndex("level"));

                                ResumeSkill resumeSkill = new ResumeSkill(resumeDB.getMaxId("resume_skills"), resume_id,
                                        itemName, level, 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_skills", resumeSkill.toContentValues());

                                showLogMessage("resume_skills", resumeSkill.toContentValues().toString());
                                skillsCursor.moveToNext();
                            }

                            completenessScore +=10;
                        }


                        skillsCursor.close();

                        Cursor hobbiesCursor = db.SelectFromDbQuery("select * from Hobbies where user_id=" + local_user_id);
                        if (hobbiesCursor.getCount() > 0) {
                            while (!hobbiesCursor.isAfterLast()) {
                                // The legacy column is spelled hoppy, and this lookup must match
                                // that spelling exactly.
                                String itemName = hobbiesCursor.getString(hobbiesCursor.getColumnIndex("hoppy"));

                                ResumeHobby resumeHobby = new ResumeHobby(resumeDB.getMaxId("resume_hobbies"), resume_id,
                                        itemName, 1, RowListTypes.ROW_LIST_DATA);
                                resumeDB.insert("resume_hobbies", resumeHobby.toContentValues());

                                showLogMessage("resume_hobbies", resumeHobby.toContentValues().toString());
                                hobbiesCursor.moveToNext();
                            }

                            completenessScore +=10;
                        }

                        hobbiesCursor.close();

                        // The score starts at 20 and six sections can add 10 each, so the maximum
                        // is 80; 70 needs at least five sections, e.g. 20 + 5 × 10 = 70 passes
                        // while 20 + 4 × 10 = 60 stays incomplete.
                        if (completenessScore >= 70) {

                            resume.setIs_completed(1);
                            // Rewrites the whole resume row with is_completed set, under the id it
                            // was inserted with.
                            resumeDB.update(resume.id,"resumes",resume.toContentValues());
                            showLogMessage("resume_details", resumeDetails.toContentValues().toString());

                        }


                    }
                    // Advances even when the resume insert failed, so that user's sections are
                    // skipped and the loop moves on to the next one.
                    localCursor.moveToNext();
                }

                // Set only after every user row has been processed; an exception before this point
                // skips it and leaves the move to run again.
                sp.saveIsMoveDataOfOldDBToNewDB(true);
            }
            localCursor.close();
        }catch(Exception e){
            // Any failure is printed and swallowed, so the constructor still returns normally and
            // callers get no signal.
            e.printStackTrace();
        }
    }


}
