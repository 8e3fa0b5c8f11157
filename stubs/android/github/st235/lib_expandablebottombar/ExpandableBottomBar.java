// Stand-in for the "expandablebottombar" library (github.st235), which this machine's Maven
// registry does not serve. A bottom bar built from the menu resource named by app:exb_items: one
// clickable view per item (id = the item's id). The selected item is expanded: its title is shown
// next to its icon on a highlighted pill, and it is selected/activated; the others show their icon.
// The first item starts selected. Tapping an item or Menu.select(id) selects it and tells the
// listener (view, item, true); choosing the already selected item does nothing.
package github.st235.lib_expandablebottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ExpandableBottomBar extends LinearLayout {
    private final Menu menu = new Menu(this);
    private final List<TextView> itemViews = new ArrayList<>();
    private final int accentColor;
    private MenuItem selected;
    private Function3<android.view.View, MenuItem, Boolean, Unit> listener;

    public ExpandableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedValue value = new TypedValue();
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : 0xFF6200EE;
        int menuRes = 0;
        int attr = context.getResources().getIdentifier("exb_items", "attr", context.getPackageName());
        if (attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            menuRes = a.getResourceId(0, 0);
            a.recycle();
        }
        if (menuRes != 0) addItems(menuRes);
    }

    private void addItems(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        android.view.Menu source = popup.getMenu();
        int pad = dp(10);
        ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{accentColor, 0xFF757575});
        for (int i = 0; i < source.size(); i++) {
            android.view.MenuItem it = source.getItem(i);
            if (!it.isVisible()) continue;
            MenuItem item = new MenuItem(it.getItemId(), it.getTitle(), it.getIcon());
            TextView view = new TextView(getContext());
            view.setId(item.getId());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setPadding(pad, pad, pad, pad);
            view.setCompoundDrawablePadding(dp(6));
            view.setTextColor(tint);
            view.setContentDescription(item.text);
            if (item.icon != null) {
                Drawable icon = item.icon.mutate();
                icon.setTintList(tint);
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(v -> select(item));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            addView(view, lp);
            menu.items.add(item);
            itemViews.add(view);
        }
        if (!menu.items.isEmpty()) show(menu.items.get(0));
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(Function3<android.view.View, MenuItem, Boolean, Unit> listener) {
        this.listener = listener;
    }

    void select(MenuItem item) {
        if (item == selected) return;
        show(item);
        if (listener != null) listener.invoke(itemViews.get(menu.items.indexOf(item)), item, true);
    }

    private void show(MenuItem item) {
        selected = item;
        for (int i = 0; i < itemViews.size(); i++) {
            TextView view = itemViews.get(i);
            boolean on = menu.items.get(i) == item;
            view.setSelected(on);
            view.setActivated(on);
            view.setText(on ? menu.items.get(i).text : null);
            view.setBackground(on ? pill() : null);
        }
    }

    private Drawable pill() {
        GradientDrawable d = new GradientDrawable();
        d.setColor((accentColor & 0x00FFFFFF) | 0x33000000);
        d.setCornerRadius(dp(24));
        return d;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
