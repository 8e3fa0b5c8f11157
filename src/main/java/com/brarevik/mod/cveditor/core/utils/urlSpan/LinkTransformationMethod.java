package com.brarevik.mod.cveditor.core.utils.urlSpan;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;

/**
 * Shows the web addresses, e-mail addresses and phone numbers in a text as links in the accent
 * colour; the TextView's LinkMovementMethod opens them.
 */
public class LinkTransformationMethod implements TransformationMethod {

    private final int linkColor;

    public LinkTransformationMethod(Context context) {
        linkColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (!(view instanceof TextView) || source == null) return source;
        Spannable text = new SpannableString(source);
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            ((TextView) view).setLinkTextColor(linkColor);
        }
        return text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
