/*
 * Base fragment built on CoreFragment that fills service fields from AppContainer in onCreate and
 * applies the saved language each time it is created. Subclasses get helpers for login checks,
 * connectivity, alerts, toasts and logging, and the fragment acts as its own ApiInterface.
 */
package com.brarevik.mod.cveditor.core.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiInterface;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.dravolin.base.ui.core.CoreFragment;

public class BaseFragment extends CoreFragment implements ApiInterface {

    protected ApiInterface apiInterface;
    protected SharedPreference sp;
    protected ApiLink apiLink;
    protected ResumeDB resumeDB;
    protected AppContainer container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = this;

        // The container is looked up through the host activity, so the fragment must be attached,
        // which is the case during onCreate.
        container = AppContainer.Companion.getInstance(requireActivity());
        sp = container.getSp();
        apiLink = container.getApiLink();
        resumeDB = container.getResumeDB();
        // Called even when the saved language is empty, unlike the check in BaseActivity.onCreate.
        Helper.getDirection(requireContext(), sp.getAppLanguage());
    }

    public boolean isThereLoggedUser(boolean showLogin) {

        // A user id of 0 means logged out; the login screen opens from the host activity only when
        // showLogin is true.
        if (sp.getUserID() == 0) {
            if (showLogin)
                LoginActivity.show(requireActivity());

            return false;
        }
        return true;
    }

    public boolean isInternetAvailable() {
        // requireContext throws if the fragment is detached.
        return Helper.isInternetAvailable(requireContext());
    }

    public void showAlertDialog(String text) {
        Helper.showAlert(getContext(), text);
    }

    public void showAlertDialog(int text) {
        showAlertDialog(this.getString(text));
    }

    public void showToast(String text) {
        Toast.makeText(requireContext(),  text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int id) {
        Toast.makeText(requireContext(),  id, Toast.LENGTH_LONG).show();
    }

    public void showLogMessage(String tag, String message) {
        Helper.showLogMessage(tag, message);
    }

}
