// Stand-in for the "expandablebottombar" library (github.st235), which this machine's Maven
// registry does not serve. The bar's items; select(id) works as a tap on that item.
package github.st235.lib_expandablebottombar;

import java.util.ArrayList;
import java.util.List;

public final class Menu {
    private final ExpandableBottomBar bar;
    final List<MenuItem> items = new ArrayList<>();

    Menu(ExpandableBottomBar bar) {
        this.bar = bar;
    }

    public void select(int id) {
        for (MenuItem item : items) {
            if (item.getId() == id) {
                bar.select(item);
                return;
            }
        }
        throw new IllegalArgumentException("No menu item with id " + id);
    }
}
