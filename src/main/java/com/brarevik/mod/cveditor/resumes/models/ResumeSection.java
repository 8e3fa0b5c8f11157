/*
 * Describes one section of a resume for a list: its title, its table name, its items as an untyped
 * dataList that readers must cast, a row count and a view type.
 */
package com.brarevik.mod.cveditor.resumes.models;

import java.io.Serializable;

public class ResumeSection implements Serializable {

    public int id;
    public Resume resume;
    public String title;
    public String table;
    public Object dataList;
    public int rows;
    public int viewType;

    public ResumeSection(int id, Resume resume, String title, String table, Object dataList, int rows, int viewType) {
        this.id = id;
        this.resume = resume;
        this.title = title;
        this.table = table;
        this.dataList = dataList;
        this.rows = rows;
        this.viewType = viewType;
    }

    /**
     * Sets only viewType; id and rows stay 0 and the references stay null.
     */
    public ResumeSection(int viewType) {
        this.viewType = viewType;
    }

    public void setRows(int rows){
        this.rows = rows;
    }
}
