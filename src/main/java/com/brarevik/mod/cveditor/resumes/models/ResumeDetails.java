/*
 * Holds one resume's personal details and converts them between a JSON object, an SQLite cursor
 * row and ContentValues for writing. fromJson and fromCursor both build the result through the
 * full constructor and mark it with viewType ROW_LIST_DATA. That constructor turns null or the
 * text "null" into "" for every text field except lat and lng. On failure they return an otherwise
 * empty instance marked ROW_LIST_NOT_FOUND, so callers tell the two apart by viewType alone.
 * toContentValues writes the same column names that fromCursor reads, so a stored row reads back
 * the same apart from viewType.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONObject;

public class ResumeDetails implements Serializable {
    /**
     * Both ids stay 0 in the short constructors, and toContentValues still writes them, so an
     * unparsed instance yields id 0 and resume_id 0.
     */
    public int id,resume_id;
    /**
     * These text fields start as "", so a new instance has no null in them, and the full
     * constructor keeps that by mapping null and "null" to "".
     */
    public String gender="",
            birth_date="",
            place_of_birth="",
            marital_status="",
            nationality="",
            current_country="",
            current_city="",
            address="",

            about="";
    /**
     * lat and lng default to "0", but the full constructor copies them unchanged. A null from the
     * cursor or the text "null" from JSON stays as given, unlike the other text fields.
     */
    public String lat="0",lng="0";
    /**
     * fromJson reads this with getInt, so a value that cannot be read as an int fails the whole
     * parse into the fallback.
     */
    public int experience_year=0;


    /**
     * ROW_LIST_DATA marks an instance read by fromJson or fromCursor, and ROW_LIST_NOT_FOUND marks
     * their failure fallback. The default constructor leaves it 0, and toContentValues never
     * writes it.
     */
    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeDetails() {
    }

    /**
     * Leaves every data field at its default, so the result is an empty record set apart only by
     * viewType. Both factories use it for their fallback.
     */
    public ResumeDetails(int viewType) {
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeDetails(int id, int resume_id, String gender, String birth_date, String place_of_birth, String marital_status,
                         String nationality, String current_country, String current_city, String address, String lat,
                         String lng, int experience_year, String about, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        // Each text field is checked for both null and the literal text "null": getString yields
        // "null" for a JSON null, and a cursor gives null for a NULL column. Example: gender null
        // becomes "", "null" becomes "", and "F" stays "F".
        this.gender = (gender==null || gender.equals("null")) ? "" : gender;
        this.birth_date = (birth_date==null || birth_date.equals("null")) ? "" : birth_date;
        this.place_of_birth = (place_of_birth==null || place_of_birth.equals("null")) ? "" : place_of_birth;
        this.marital_status = (marital_status==null || marital_status.equals("null")) ? "" : marital_status;
        this.nationality = (nationality==null || nationality.equals("null")) ? "" : nationality;
        this.current_country = (current_country==null || current_country.equals("null")) ? "" : current_country;
        this.current_city = (current_city==null || current_city.equals("null")) ? "" : current_city;
        this.address = (address==null || address.equals("null")) ? "" : address;
        this.lat = lat;
        this.lng = lng;
        this.experience_year = experience_year;
        this.about = (about==null || about.equals("null")) ? "" : about;


        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeDetails fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeDetails",jsonObject.toString());
            // getInt and getString throw when a key is missing, so one absent key out of the
            // fourteen discards the whole object and returns the fallback.
            return new ResumeDetails(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("gender"),
                    jsonObject.getString("birth_date"),
                    jsonObject.getString("place_of_birth"),
                    jsonObject.getString("marital_status"),
                    jsonObject.getString("nationality"),
                    jsonObject.getString("current_country"),
                    jsonObject.getString("current_city"),
                    jsonObject.getString("address"),
                    jsonObject.getString("lat"),
                    jsonObject.getString("lng"),
                    jsonObject.getInt("experience_year"),
                    jsonObject.getString("about"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            // Every exception is caught here, including a null jsonObject at the log call. The
            // result is an empty instance with viewType ROW_LIST_NOT_FOUND instead of ROW_LIST_DATA, and viewType is
            // the only thing that sets it apart from a parsed item.
            e.printStackTrace();
            return new ResumeDetails(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeDetails fromCursor(Cursor cursor){
        try {
            // getColumnIndex gives -1 for a column the query did not select, and reading that
            // index throws into the catch. The query must therefore select all fourteen columns.
            ResumeDetails resumeDetails = new ResumeDetails(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("resume_id")),
                        cursor.getString(cursor.getColumnIndex("gender")),
                        cursor.getString(cursor.getColumnIndex("birth_date")),
                        cursor.getString(cursor.getColumnIndex("place_of_birth")),
                        cursor.getString(cursor.getColumnIndex("marital_status")),
                        cursor.getString(cursor.getColumnIndex("nationality")),
                        cursor.getString(cursor.getColumnIndex("current_country")),
                        cursor.getString(cursor.getColumnIndex("current_city")),
                        cursor.getString(cursor.getColumnIndex("address")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("lng")),
                        cursor.getInt(cursor.getColumnIndex("experience_year")),
                        cursor.getString(cursor.getColumnIndex("about")),
                        RowListTypes.ROW_LIST_DATA
                );
                // The instance is logged only after it is built, by turning it back into
                // ContentValues, so the log shows the values after null normalisation.
                Helper.showLogMessage("ResumeDetails",resumeDetails.toContentValues().toString());
                return resumeDetails;
        } catch (Exception e) {
            e.printStackTrace();
            // Any cursor error, including a null cursor, returns an empty instance marked
            // ROW_LIST_NOT_FOUND.
            return new ResumeDetails(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        // Only table columns are written. viewType is not stored, so a row read back through
        // fromCursor gets ROW_LIST_DATA.
        try {
            ContentValues contentValues = new ContentValues();
            // id is included, so the written row carries whatever id this instance holds,
            // including 0 for one built by a short constructor.
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("gender",gender);
            contentValues.put("birth_date",birth_date);
            contentValues.put("place_of_birth",place_of_birth);
            contentValues.put("marital_status",marital_status);
            contentValues.put("nationality",nationality);
            contentValues.put("current_country",current_country);
            contentValues.put("current_city",current_city);
            contentValues.put("address",address);
            contentValues.put("lat",lat);
            contentValues.put("lng",lng);
            contentValues.put("experience_year",experience_year);
            contentValues.put("about",about);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null only if building the values throws; the log call in fromCursor calls
            // toString on this result.
            return null;
        }
    }
}
