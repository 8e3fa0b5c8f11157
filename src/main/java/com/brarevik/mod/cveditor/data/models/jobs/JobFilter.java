/*
 * Plain value holder for a filter entry with an id, Arabic and English names and a parent_id; its
 * one constructor sets all four fields exactly as given, with no null handling.
 */
package com.brarevik.mod.cveditor.data.models.jobs;

public class JobFilter {
    public int id;
    public String ar_name;
    public String en_name;
    public int parent_id = 0;

    public JobFilter(int id, String ar_name, String en_name, int parent_id) {
        this.id = id;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.parent_id = parent_id;
    }
}
