/*
 * Plain holder for one notification record, filled only through its all-fields constructor, with
 * viewType carrying the list row type alongside the record data.
 */
package com.brarevik.mod.cveditor.data.models;

public class NotificationData {
    public int id;
    public int user_id;
    public String user_name;
    public String user_img;
    public String type;
    public String date;
    public int type_id;
    public String type_txt_ar;
    public String type_txt_en;
    public int receiver_id;
    public int state;
    public int viewType;

    /**
     * Parameter order differs from field order: date comes after type_txt_en, so callers must pass
     * arguments in the order of this signature.
     */
    public NotificationData(int id, int user_id, String user_name, String user_img, String type, int type_id, String type_txt_ar, String type_txt_en, String date, int receiver_id, int state, int viewType) {
        this.id = id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_img = user_img;
        this.type = type;
        this.type_id = type_id;
        this.type_txt_ar = type_txt_ar;
        this.type_txt_en = type_txt_en;
        this.date = date;
        this.receiver_id = receiver_id;
        this.state = state;
        this.viewType = viewType;
    }

}
