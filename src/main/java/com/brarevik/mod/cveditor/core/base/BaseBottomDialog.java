/*
 * Base bottom-sheet dialog fragment that applies a custom sheet theme and fills service fields
 * from AppContainer in onCreate. In onStart it clears the background of the sheet's container and,
 * once layout is done, sets the peek height to the content's measured height. OnApiResponse is
 * empty, so subclasses override it only if they make API calls. It also offers login,
 * connectivity, alert, toast and logging helpers for subclasses.
 */
package com.brarevik.mod.cveditor.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiInterface;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

public class BaseBottomDialog extends BottomSheetDialogFragment implements ApiInterface {

    protected ApiInterface apiInterface;
    protected Activity activity;
    protected SharedPreference sp;
    protected ApiLink apiLink;
    protected ResumeDB resumeDB;
    protected AppContainer container;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it comes first in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // activity stays null if the fragment is not attached, and isThereLoggedUser and
        // isInternetAvailable read this captured field.
        if (getActivity () != null) activity = getActivity();
        apiInterface = this;
        container = AppContainer.Companion.getInstance(requireContext());

        sp = container.getSp();
        apiLink = container.getApiLink();
        resumeDB = container.getResumeDB();
    }

    @Override
    public void onStart () {
        super.onStart ();
        try {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                // design_bottom_sheet is the Material library's id for the sheet view; its
                // parent's background is made transparent.
                final View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                View parent = (View) bottomSheet.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }

            final View view = getView();
            if (view != null) {
                // Once laid out, show the whole sheet instead of the default peek height
                view.post(() -> {
                    // The content view's parent is the sheet, and its CoordinatorLayout params
                    // carry the BottomSheetBehavior. The lambda runs later, outside the
                    // surrounding try, so a failed cast here is not caught.
                    final View parent = (View) view.getParent();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
                    // For example, content measured at 900 pixels gets a peek height of 900, so
                    // the collapsed state shows all of it.
                    bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThereLoggedUser(boolean showLogin) {
        if (sp.getUserID() == 0) {
            if (showLogin)
                LoginActivity.show(activity);
            return false;
        }
        return true;
    }

    @Override
    public void OnApiResponse(JSONObject response) {

    }

    public boolean isInternetAvailable() {
        // Uses the activity captured in onCreate rather than requireActivity.
        return Helper.isInternetAvailable(activity);
    }

    protected void showAlertDialog(String text) {
        Helper.showAlert(getContext(), text);
    }

    protected void showAlertDialog(int text) {
        showAlertDialog(this.getString(text));
    }

    public void showToast(String text) {
        // requireActivity throws IllegalStateException if the fragment is detached when the toast
        // is shown.
        Toast.makeText(requireActivity(),  text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int id) {
        Toast.makeText(requireActivity(),  id, Toast.LENGTH_LONG).show();
    }

    public void showLogMessage(String tag, String message) {
        Helper.showLogMessage(tag, message);
    }

}
