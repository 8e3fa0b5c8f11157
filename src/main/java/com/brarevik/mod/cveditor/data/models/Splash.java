/*
 * Holds one splash page's title, text and an integer image value.
 */
package com.brarevik.mod.cveditor.data.models;

public class Splash {
    public String title, txt;
    public int img;

    public Splash(String title, String txt, int img) {
        this.title = title;
        this.txt = txt;
        this.img = img;
    }
}
