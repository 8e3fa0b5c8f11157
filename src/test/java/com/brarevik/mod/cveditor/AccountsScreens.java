package com.brarevik.mod.cveditor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the accounts and settings tests do on the screens: type, read, tap by text, pick a country. */
public class AccountsScreens {

    private final Consumer<BooleanSupplier> waitUntil;
    private final Runnable settle;

    public AccountsScreens(Consumer<BooleanSupplier> waitUntil, Runnable settle) {
        this.waitUntil = waitUntil;
        this.settle = settle;
    }

    public void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Taps the clickable view that shows the given text (a button or link without an id). */
    public void clickText(Activity a, int textId) {
        View v = find(a.getWindow().getDecorView(), a.getString(textId));
        assertNotNull("a clickable '" + a.getString(textId) + "'", v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable() && v.isShown() && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The intent the activity started last. */
    public Intent lastStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The rows a list shows, laid out as on a phone screen. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The row of the list whose view textId shows text, or null. */
    public static View rowWithText(RecyclerView list, int textId, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Opens the country list by its flag, waits for the server's countries and taps the named one. */
    public void pickCountry(FragmentActivity a, String name) {
        ((View) a.findViewById(R.id.image).getParent()).performClick();
        settle.run();
        DialogCountries dialog = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogCountries) dialog = (DialogCountries) f;
        assertNotNull("the country list is open", dialog);
        RecyclerView list = dialog.requireView().findViewById(R.id.recyclerView);
        View[] row = new View[1];
        waitUntil.accept(() -> (row[0] = rowWithText(list, R.id.txt_name, name)) != null);
        row[0].findViewById(R.id.back).performClick();
        settle.run();
    }
}
