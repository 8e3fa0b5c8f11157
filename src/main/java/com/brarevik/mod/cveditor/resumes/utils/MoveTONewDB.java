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

/**
 * Copies every row of the old DataBase tables into ResumeDB. All the work runs inside the
 * constructor.
 */
public class MoveTONewDB extends BaseActivity {

    protected SharedPreference sp;


    private DataBase db;
    private ResumeDB resumeDB;

    public MoveTONewDB(Context context, int count) {
        sp = new SharedPreference(context);
        resumeDB = new ResumeDB(context);
        // Runs only when count is 2 and the migration flag is unset. The flag is set only after
        // all Users rows are processed, so a thrown exception or an empty Users table leaves it
        // unset, and the copy runs again on the next qualifying call.
        if (count == 2 && !sp.isMoveDataOfOldDBToNewDB()) {
            db = new DataBase(context);
            moveLocalCVFromDB2TOResumes();
        }
    }

    private void moveLocalCVFromDB2TOResumes() {
        try {

            int user_id = sp.getUserID();

            Cursor localCursor = db.SelectFromDbQuery("select * from Users");
            int q;
            if (localCursor.getCount() > 0) {
                while (!localCursor.isAfterLast()) {
                    // resume_id is read before the image is saved, so the image file name and the
                    // inserted resume share the same id.
                    int resume_id = resumeDB.getMaxId("resumes");
                    int local_user_id = localCursor.getInt(localCursor.getColumnIndex("id"));
                    String name = localCursor.getString(localCursor.getColumnIndex("name"));
                    String mobile_number = localCursor.getString(localCursor.getColumnIndex("phone"));
                    String email = localCursor.getString(localCursor.getColumnIndex("email"));
                    byte[] byteArray = localCursor.getBlob(localCursor.getColumnIndexOrThrow("img"));
                    Bitmap bmp = ImageUtils.getBitmapFromByte(byteArray);
                    String imageURL = FileUtility.saveImageBitmapToLocal(bmp, "Images", resume_id + "");

                    // These defaults remain when the user has no UserDetails row.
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

                    // Details are matched on UserDetails.id, while every child table below is
                    // matched on user_id.
                    Cursor clLocalCur = db.SelectFromDbQuery("select * from UserDetails where id=" + local_user_id);
                    if (clLocalCur.getCount() > 0) {

                        birth_date = clLocalCur.getString(clLocalCur.getColumnIndex("birth_date"));
                        place_of_birth = clLocalCur.getString(clLocalCur.getColumnIndex("place_of_birth"));
                        nationality = clLocalCur.getString(clLocalCur.getColumnIndex("nationality"));
                        current_country = clLocalCur.getString(clLocalCur.getColumnIndex("current_country"));
                        current_city = clLocalCur.getString(clLocalCur.getColumnIndex("current_city"));
                        address = clLocalCur.getString(clLocalCur.getColumnIndex("address"));
                        major_name = clLocalCur.getString(clLocalCur.getColumnIndex("major_name"));
                        lat = clLocalCur.getString(clLocalCur.getColumnIndex("lat"));
                        lng = clLocalCur.getString(clLocalCur.getColumnIndex("lng"));
                        gender = clLocalCur.getString(clLocalCur.getColumnIndex("gender"));
                        // experience_year is a text column read with getInt; SQLite converts it,
                        // and non-numeric text becomes 0.
                        experience_year = clLocalCur.getInt(clLocalCur.getColumnIndex("experience_year"));
                        about = clLocalCur.getString(clLocalCur.getColumnIndex("about"));
                    }

                    clLocalCur.close();

                    // The new resume belongs to the current user from preferences. The old local
                    // id is used only to find the related rows.
                    Resume resume = new Resume(resume_id, user_id,1, name, email, mobile_number, "", major_name, imageURL,
                            current_country, current_city, gender, 0, 0, 0, 0, 0, 1, 911987);
                    boolean resume_added = resumeDB.insert("resumes", resume.toContentValues());

                    showLogMessage("resumes", resume.toContentValues().toString());

                    // Detail and child rows are written only when the resume row was inserted.
                    if (resume_added) {

                        ResumeDetails resumeDetails = new ResumeDetails(resumeDB.getMaxId("resume_details"), resume_id, gender, birth_date, place_of_birth, "",
                                nationality, current_country, current_city, address, lat, lng, experience_year, about, 911987);
                        resumeDB.insert("resume_details", resumeDetails.toContentValues());
                        showLogMessage("resume_details", resumeDetails.toContentValues().toString());

                        // completeness score: each migrated section adds 10
                        q = 20;


                        Cursor clLocalCur2 = db.SelectFromDbQuery("select * from Qualifications where user_id=" + local_user_id);
                        if (clLocalCur2.getCount() > 0) {
                            // Unlike the loops below, this one counts rows instead of checking
                            // isAfterLast. Both styles rely on SelectFromDbQuery having already
                            // moved to the first row.
                            for (int i = 0; i < clLocalCur2.getCount(); i++) {
                                String name2 = clLocalCur2.getString(clLocalCur2.getColumnIndex("name"));
                                String place_of_study = clLocalCur2.getString(clLocalCur2.getColumnIndex("place_of_study"));
                                String graduate_date = clLocalCur2.getString(clLocalCur2.getColumnIndex("graduate_date"));
                                String average = clLocalCur2.getString(clLocalCur2.getColumnIndex("average"));

                                // The id is queried again for each row, after the previous row's
                                // insert.
                                ResumeQualification resumeQualification = new ResumeQualification(resumeDB.getMaxId("resume_qualifications"), resume_id,
                                        name2, place_of_study, graduate_date, average, "", 1, 911987);
                                resumeDB.insert("resume_qualifications", resumeQualification.toContentValues());

                                showLogMessage("resume_qualifications", resumeQualification.toContentValues().toString());

                                clLocalCur2.moveToNext();
                            }

                            q +=10;
                        }


                        clLocalCur2.close();

                        Cursor clLocalCur3 = db.SelectFromDbQuery("select * from TrainingCourses where user_id=" + local_user_id);
                        if (clLocalCur3.getCount() > 0) {
                            while (!clLocalCur3.isAfterLast()) {
                                String name2 = clLocalCur3.getString(clLocalCur3.getColumnIndex("name"));
                                String place_of_study = clLocalCur3.getString(clLocalCur3.getColumnIndex("place_of_study"));

                                ResumeTraining resumeTraining = new ResumeTraining(resumeDB.getMaxId("resume_trainings"), resume_id,
                                        name2, place_of_study, "", "", "", "", 1, 911987);
                                resumeDB.insert("resume_trainings", resumeTraining.toContentValues());

                                showLogMessage("resume_trainings", resumeTraining.toContentValues().toString());

                                clLocalCur3.moveToNext();
                            }
                            q +=10;
                        }


                        clLocalCur3.close();

                        Cursor clLocalCur4 = db.SelectFromDbQuery("select * from Experience where user_id=" + local_user_id);
                        if (clLocalCur4.getCount() > 0) {
                            while (!clLocalCur4.isAfterLast()) {
                                String name2 = clLocalCur4.getString(clLocalCur4.getColumnIndex("name"));

                                String place_of_experience = clLocalCur4.getString(clLocalCur4.getColumnIndex("place_of_experience"));
                                String experience_date = clLocalCur4.getString(clLocalCur4.getColumnIndex("experience_date"));
                                String experience_desc = clLocalCur4.getString(clLocalCur4.getColumnIndex("experience_desc"));

                                ResumeExperience resumeExperience = new ResumeExperience(resumeDB.getMaxId("resume_experiences"), resume_id,
                                        name2, place_of_experience, experience_date, "", experience_desc, "", 1, 911987);
                                resumeDB.insert("resume_experiences", resumeExperience.toContentValues());

                                showLogMessage("resume_experiences", resumeExperience.toContentValues().toString());

                                clLocalCur4.moveToNext();
                            }
                            q +=10;
                        }


                        clLocalCur4.close();

                        Cursor clLocalCur5 = db.SelectFromDbQuery("select * from Languages where user_id=" + local_user_id);
                        if (clLocalCur5.getCount() > 0) {
                            while (!clLocalCur5.isAfterLast()) {
                                String name2 = clLocalCur5.getString(clLocalCur5.getColumnIndex("name"));
                                String level = clLocalCur5.getString(clLocalCur5.getColumnIndex("level"));

                                ResumeLanguage resumeLanguage = new ResumeLanguage(resumeDB.getMaxId("resume_languages"), resume_id,
                                        name2, level, 1, 911987);
                                resumeDB.insert("resume_languages", resumeLanguage.toContentValues());
                                showLogMessage("resume_languages", resumeLanguage.toContentValues().toString());

                                clLocalCur5.moveToNext();
                            }
                            q +=10;
                        }


                        clLocalCur5.close();

                        Cursor clLocalCur6 = db.SelectFromDbQuery("select * from Skills where user_id=" + local_user_id);
                        if (clLocalCur6.getCount() > 0) {
                            while (!clLocalCur6.isAfterLast()) {
                                String name2 = clLocalCur6.getString(clLocalCur6.getColumnIndex("skill"));
                                String level = clLocalCur6.getString(clLocalCur6.getColumnIndex("level"));

                                ResumeSkill resumeSkill = new ResumeSkill(resumeDB.getMaxId("resume_skills"), resume_id,
                                        name2, level, 1, 911987);
                                resumeDB.insert("resume_skills", resumeSkill.toContentValues());

                                showLogMessage("resume_skills", resumeSkill.toContentValues().toString());
                                clLocalCur6.moveToNext();
                            }

                            q +=10;
                        }


                        clLocalCur6.close();

                        Cursor clLocalCur7 = db.SelectFromDbQuery("select * from Hobbies where user_id=" + local_user_id);
                        if (clLocalCur7.getCount() > 0) {
                            while (!clLocalCur7.isAfterLast()) {
                                String name2 = clLocalCur7.getString(clLocalCur7.getColumnIndex("hoppy"));

                                ResumeHobby resumeHobby = new ResumeHobby(resumeDB.getMaxId("resume_hobbies"), resume_id,
                                        name2, 1, 911987);
                                resumeDB.insert("resume_hobbies", resumeHobby.toContentValues());

                                showLogMessage("resume_hobbies", resumeHobby.toContentValues().toString());
                                clLocalCur7.moveToNext();
                            }

                            q +=10;
                        }

                        clLocalCur7.close();

                        // The score starts at 20, and each of the six sections adds 10 once when
                        // it has any rows, up to 80. Reaching 70 needs at least five sections; for
                        // example, every section except hobbies gives 20 + 5 * 10 = 70.
                        if (q >= 70) {

                            resume.setIs_completed(1);
                            // Rewrites the same resume row by id with is_completed set to 1.
                            resumeDB.update(resume.id,"resumes",resume.toContentValues());
                            showLogMessage("resume_details", resumeDetails.toContentValues().toString());

                        }


                    }
                    // Moves on to the next old user even when the resume insert failed.
                    localCursor.moveToNext();
                }

                sp.saveIsMoveDataOfOldDBToNewDB(true);
            }
            localCursor.close();
        }catch(Exception e){
            // Any exception stops the remaining users and leaves the migration flag unset.
            e.printStackTrace();
        }
    }


}
