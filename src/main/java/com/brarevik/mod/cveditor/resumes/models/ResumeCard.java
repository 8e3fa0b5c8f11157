/*
 * Plain holder for an id, an int resource and two flags, all set once by the constructor. Unlike
 * the other models, it is not Serializable.
 */
package com.brarevik.mod.cveditor.resumes.models;

public class ResumeCard {
    public int id;
    public int resource;
    public boolean hasImage;
    public boolean hasBackground;
    public ResumeCard(int id, int resource, boolean hasImage, boolean hasBackground) {
        this.id = id;
        this.resource = resource;
        this.hasImage = hasImage;
        this.hasBackground = hasBackground;
    }
}
