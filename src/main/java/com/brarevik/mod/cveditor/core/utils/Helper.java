package com.brarevik.mod.cveditor.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brarevik.mod.cveditor.R;
import com.dravolin.base.core.utils.Helpers;
import com.dravolin.base.core.utils.Utility;
import com.yalantis.ucrop.UCrop;

/**
 * Small helpers shared by the screens, adapters and models.
 */
public class Helper {

    /** The margin unit of list rows, in dp. */
    private static final int ROW_MARGIN_DP = 8;

    public static void showLogMessage(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, null, message);
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Applies the language's locale, and so its layout direction, to the context's resources. */
    public static void getDirection(Context context, String lang) {
        Utility.INSTANCE.getDirection(context, lang);
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputInWindow(Activity activity, boolean show) {
        activity.getWindow().setSoftInputMode(show
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Gives the first row of a list one margin unit above it. */
    public static void setFirstRowMargin(View view, Context context) {
        setFirstRowMargin(context, view, 0, 1, 0, 0);
    }

    /** Sets the view's margins in margin units (left, top, right, bottom). */
    public static void setFirstRowMargin(Context context, View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        int unit = Math.round(ROW_MARGIN_DP * context.getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left * unit, top * unit, right * unit, bottom * unit);
        view.setLayoutParams(params);
    }

    public static UCrop.Options getUCropOptions(Context context) {
        return Helpers.getUCropOptions(context);
    }

    /** A dialog telling of a failed connection; the caller adds the retry button. */
    public static AlertDialog.Builder DialogCallAgain(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.connection_error_please_try_again)
                .setNegativeButton(android.R.string.cancel, null);
    }
}
