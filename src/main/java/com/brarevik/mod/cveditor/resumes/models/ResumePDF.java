/*
 * Holds one PDF option's id, type, image URL, price text and is_selected flag, with no JSON,
 * cursor or ContentValues conversion. type starts at 1 in the two short constructors, while the
 * full one takes the caller's value.
 */
package com.brarevik.mod.cveditor.resumes.models;

import java.io.Serializable;

public class ResumePDF implements Serializable {
    public int id;
    public int type;
    public String img_url="";
    public String price="";
    public boolean is_selected = false;


    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumePDF() {
        type = 1;
    }

    public ResumePDF(int viewType) {
        type = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumePDF(int id, int type, String img_url, String price, boolean is_selected, int viewType) {
        this.id = id;
        this.type = type;
        this.price = price;
        this.img_url = img_url;
        this.is_selected = is_selected;
        this.viewType = viewType;
    }
}
