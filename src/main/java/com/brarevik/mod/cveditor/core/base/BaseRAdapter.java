/*
 * Base RecyclerView adapter that builds its own preference, database and API link objects in the
 * constructor instead of reading them from AppContainer. It creates view holders for helper rows
 * (load-more, null, connection error and not-found) keyed by RowListTypes values. getItemCount
 * returns 0 and onBindViewHolder does nothing, so subclasses override both and can call
 * super.onCreateViewHolder for helper row types. It also provides a non-cancelable progress
 * dialog, created lazily, and alert and toast helpers that use the Activity passed in.
 */
package com.brarevik.mod.cveditor.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiInterface;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.dravolin.base.core.enums.RowListTypes;

public class BaseRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiInterface {

    /**
     * This Activity is used for inflating dialogs, opening the login screen, showing toasts and
     * resolving strings.
     */
    public Activity context;

    private ProgressDialog progressDialog;
    protected ApiInterface apiInterface;
    public SharedPreference sp;
    protected ApiLink apiLink;
    protected ResumeDB resumeDB;

    public BaseRAdapter (Activity context) {
        this.context = context;
        this.apiInterface = this;
        // Each adapter gets new instances here, separate from the ones held by AppContainer.
        this.resumeDB = new ResumeDB(context);
        this.sp = new SharedPreference(context);
        // The API link is built on this adapter's own SharedPreference instance.
        this.apiLink = new ApiLink(sp);
    }

    @Override
    public int getItemCount() {
        // Returns zero rows unless a subclass overrides it.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Helper row types: loading, null, connection error; anything else is "not found"
        switch (viewType) {
            case RowListTypes.ROW_LIST_LOAD_MORE:
                // attachToRoot is false because RecyclerView attaches the row itself, while the
                // parent still supplies the layout params.
                return new LoadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_helper_load, parent, false));

            case RowListTypes.ROW_LIST_NULL:
                return new NullHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_helper_null, parent, false));

            case RowListTypes.ROW_LIST_CONNECTION_ERROR:
                return new ConnectionErrorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_helper_connection_error, parent, false));

            // Any view type not matched above gets the not-found row, including subclass row types
            // passed up without being handled.
            default:
                return new NotFoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_helper_not_found, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    protected boolean isThereLoggedUser(boolean showLogin) {
        if (sp.getUserID() == 0) {
            if (showLogin)
                LoginActivity.show(context);
            return false;
        }
        return true;
    }

    public boolean isInternetAvailable() {
        return Helper.isInternetAvailable(context);
    }

    protected void showProgressDialog() {
        // Returns early if the dialog is already showing, so repeated calls do not show it twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // The dialog is created once and reused; because it is not cancelable, Back and outside
        // taps do not dismiss it, so hideProgressDialog must be called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        // The message is set again on every show.
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing if showProgressDialog was never called.
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    protected void showAlertDialog(String text) {
        Helper.showAlert(context, text);
    }

    protected void showAlertDialog(int text) {
        showAlertDialog(context.getString(text));
    }

    protected void showAlertDialog(String title, String text) {
        // Uses Helper's overload that shows a title as well as a message.
        Helper.showAlert(context, title, text);
    }

    protected void showAlertDialog(int title, int text) {
        showAlertDialog(context.getString(title), context.getString(text));
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int id) {
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

    public void showLogMessage(String tag, String message) {
        Helper.showLogMessage(tag, message);
    }

    public static class LoadHolder extends RecyclerView.ViewHolder {
        LoadHolder(View v) {
            super(v);

        }
    }

    public static class NullHolder extends RecyclerView.ViewHolder {
        NullHolder(View v) {
            super(v);
        }
    }

    public static class ConnectionErrorHolder extends RecyclerView.ViewHolder {
        public TextView txt_title;
        public TextView txt_details;
        public ImageView image;
        public LinearLayout liner_try_again;

        ConnectionErrorHolder(View v) {
            super(v);
            // findViewById returns null for an id missing from the layout instead of throwing, so
            // any of these fields may end up null.
            try {
                txt_title = v.findViewById(R.id.txt_title);
                txt_details = v.findViewById(R.id.txt_details);
                image = v.findViewById(R.id.image);
                liner_try_again = v.findViewById(R.id.linear_try_again);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class NotFoundHolder extends RecyclerView.ViewHolder {
        public TextView txt_title;
        public TextView txt_details;
        public ImageView image;
        public LinearLayout linear_refresh;

        /**
         * Unlike the other holders, this constructor is public, so subclasses in other packages
         * can create this holder directly.
         */
        public NotFoundHolder(View v) {
            super(v);
            txt_title = v.findViewById(R.id.txt_title);
            txt_details = v.findViewById(R.id.txt_details);
            image = v.findViewById(R.id.image);
            linear_refresh = v.findViewById(R.id.linear_refresh);
        }
    }

}
