// Stand-in for the "expandablebottombar" library (github.st235), which this machine's Maven
// registry does not serve. One entry of the bar, taken from an <item> of the menu resource.
package github.st235.lib_expandablebottombar;

import android.graphics.drawable.Drawable;

public final class MenuItem {
    private final int id;
    final CharSequence text;
    final Drawable icon;

    MenuItem(int id, CharSequence text, Drawable icon) {
        this.id = id;
        this.text = text;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }
}
