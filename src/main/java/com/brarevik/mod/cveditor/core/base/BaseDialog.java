/*
 * Base DialogFragment that fills service fields from AppContainer in onCreate and sets a window
 * animation style once the dialog exists. Subclasses get helpers for connectivity, alerts, toasts
 * and logging, plus getWidth, which returns the screen width in pixels.
 */
package com.brarevik.mod.cveditor.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiInterface;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;

import java.util.Objects;

public class BaseDialog extends DialogFragment implements ApiInterface {

    protected ApiInterface apiInterface;
    protected Activity activity;

    protected SharedPreference sp;

    protected ApiLink apiLink;
    protected ResumeDB resumeDB;
    protected AppContainer container;

    public BaseDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Each requireNonNull throws if there is no dialog or no window yet. The exception is
            // caught and printed, and the dialog then keeps the default animation.
            Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity () != null) activity = getActivity();
        apiInterface = this;
        container = AppContainer.Companion.getInstance(requireContext());

        sp = container.getSp();
        apiLink = container.getApiLink();
        resumeDB = container.getResumeDB();
    }

    public boolean isInternetAvailable() {
        // Unlike BaseBottomDialog, this uses requireActivity, which throws when the fragment is
        // detached.
        return Helper.isInternetAvailable(requireActivity());
    }

    public void showAlertDialog(String text) {
        Helper.showAlert(getContext(), text);
    }

    public void showAlertDialog(int text) {
        showAlertDialog(this.getString(text));
    }

    public void showToast(String text) {
        // getActivity may return null here if the fragment has been detached.
        Toast.makeText(getActivity(),  text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int id) {
        Toast.makeText(getActivity(),  id, Toast.LENGTH_LONG).show();
    }

    public void showLogMessage(String tag, String message) {
        Helper.showLogMessage(tag, message);
    }

    public int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics for the current orientation; for example, a phone
        // 1080 pixels wide in portrait returns 1080.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

}
