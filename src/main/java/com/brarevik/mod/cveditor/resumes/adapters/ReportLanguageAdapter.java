/*
 * Lists report languages in a RecyclerView. The owner of an inactive language gets delete and
 * share on its row; anyone else can download the language into the local database. Rows are typed
 * by each item's viewType: data rows, a not-found placeholder and a connection-error row, where
 * the last two ask a hosting ReportLanguagesActivity to reload. Delete and share both store the
 * row position in a field before sending their request, and OnApiResponse handles either. On
 * success it removes the row at that position from the local table and the list. When the response
 * carries a "language" object, it saves that object locally and appends it to the list.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguageWizardActivity;
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguagesActivity;
import com.brarevik.mod.cveditor.resumes.models.ReportLanguage;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportLanguageAdapter extends BaseRAdapter {

    /**
     * Backing list in row order. It is changed in place by the local delete and save methods.
     */
    private List<ReportLanguage> reportLanguageList;

    public ReportLanguageAdapter(Activity activity, List<ReportLanguage> reportLanguageList) {
        super(activity);
        this.reportLanguageList = reportLanguageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Only type ROW_LIST_DATA uses row_list_language. Other types come from BaseRAdapter and are
        // bound as NotFoundHolder (ROW_LIST_NOT_FOUND) or ConnectionErrorHolder (ROW_LIST_CONNECTION_ERROR).
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            View v = layoutInflater.inflate(R.layout.row_list_language, parent, false);
            return new MainRowHolder(v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            final ReportLanguage reportLanguage = reportLanguageList.get(position);
            switch (reportLanguage.viewType) {
                case RowListTypes.ROW_LIST_DATA: {
                    final MainRowHolder myHolder = (MainRowHolder) holder;

                    // Shows the language's icon text beside its name.
                    myHolder.txt_icon.setText(reportLanguage.icon);
                    myHolder.txt_name.setText(reportLanguage.name);

                    // Owner actions need sp.getUserID() to equal the language's user_id and
                    // is_active to be 0. Every other row, including an owner's active language,
                    // goes to the download branch.
                    if (sp.getUserID() == reportLanguage.user_id && reportLanguage.is_active == 0) {
                        myHolder.image_edit.setVisibility(View.VISIBLE);
                        myHolder.image_edit.setOnClickListener(view -> ReportLanguageWizardActivity.show(context, reportLanguage));
                        myHolder.image_delete.setVisibility(View.VISIBLE);
                        // Delete here always goes through the server. The local row is removed
                        // only after a successful response.
                        myHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)

                                .setTitle(R.string.delete)
                                .setMessage(R.string.are_you_sure)

                                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> deleteRecordFromServer(position, reportLanguage))
                                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                                .show());

                        myHolder.txt_share.setVisibility(View.VISIBLE);
                        myHolder.txt_share.setText(context.getString(R.string.share_the_translation_with_others));
                        myHolder.txt_share.setOnClickListener(view -> new AlertDialog.Builder(context)

                                .setTitle(context.getString(R.string.share_the_translation_with_others))
                                .setMessage(R.string.are_you_sure)

                                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                    // The share request is sent only if isThereLoggedUser(true)
                                    // passes; otherwise confirming does nothing more.
                                    if (isThereLoggedUser(true))
                                        saveRecordToServer(position, reportLanguage);
                                })
                                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                                .show());
                    } else {
                        myHolder.image_edit.setVisibility(View.GONE);
                        myHolder.image_delete.setVisibility(View.GONE);

                        // Whether the download action is offered depends on the local table
                        // already holding this id. The cursor is closed as soon as its count is
                        // read.
                        Cursor cursor = resumeDB.show(reportLanguage.id, "resume_report_languages");
                        boolean stored = cursor.getCount() > 0;
                        cursor.close();
                        if (!stored) {
                            myHolder.txt_share.setVisibility(View.VISIBLE);
                            myHolder.txt_share.setText(context.getString(R.string.download));
                            myHolder.txt_share.setOnClickListener(view -> new AlertDialog.Builder(context)

                                    .setTitle(R.string.download)
                                    .setMessage(R.string.are_you_sure)

                                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                        // Stores the language in the local table under its own id.
                                        // The row stays and is redrawn without the download action.
                                        resumeDB.insertOrUpdate(reportLanguage.id, "resume_report_languages", reportLanguage.toContentValues());
                                        showToast(R.string.save_successfully);
                                        notifyItemChanged(position);
                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                                    .show());
                        } else {
                            // A language already stored locally shows no action.
                            myHolder.txt_share.setVisibility(View.GONE);
                        }
                    }


                    break;
                }
                case RowListTypes.ROW_LIST_NOT_FOUND: {
                    final NotFoundHolder myHolder = (NotFoundHolder) holder;
                    myHolder.txt_title.setText(R.string.there_is_no_data);
                    // Reload is requested only when context is a ReportLanguagesActivity; in any
                    // other host the tap does nothing.
                    myHolder.linear_refresh.setOnClickListener(view -> {
                        if (context instanceof ReportLanguagesActivity)
                            ((ReportLanguagesActivity) context).reload();
                    });
                    break;
                }
                case RowListTypes.ROW_LIST_CONNECTION_ERROR: {
                    // Connection-error rows use their own holder, with a title, details and a
                    // try-again area.
                    final ConnectionErrorHolder myHolder = (ConnectionErrorHolder) holder;
                    myHolder.txt_title.setText(R.string.connection_error);
                    myHolder.txt_details.setText(R.string.connection_error_please_try_again);
                    myHolder.liner_try_again.setOnClickListener(view -> {
                        if (context instanceof ReportLanguagesActivity)
                            ((ReportLanguagesActivity) context).reload();
                    });
                    break;
                }
            }
        } catch (Exception e) {
            // Binding errors are printed and the row keeps whatever was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return reportLanguageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own viewType decides which of the three row kinds is bound.
        return reportLanguageList.get(position).viewType;
    }

    //region Server

    private int position;
    /**
     * position is the row index of the last delete or share request. OnApiResponse looks the row
     * up through it; this field is only set.
     */
    ReportLanguage reportLanguage;

    private void saveRecordToServer(int position, ReportLanguage reportLanguage) {
        if (isInternetAvailable()) {
            this.position = position;
            this.reportLanguage = reportLanguage;
            // Sharing posts to the address built from id 0. The language's own id travels in the
            // body instead.
            String url = apiLink.ResumeReportLanguage(0);
            Map<String, String> data = new Hashtable<>();
            data.put("id", String.valueOf(reportLanguage.id));
            data.put("icon", String.valueOf(reportLanguage.icon));
            data.put("name", String.valueOf(reportLanguage.name));
            data.put("direction", String.valueOf(reportLanguage.direction));
            // fields is sent as the text of its JSON object. String.valueOf turns every value into
            // text, because Hashtable refuses nulls.
            data.put("fields", String.valueOf(reportLanguage.fields.toJSONObject()));
            new ApiService(context, apiInterface, ApiService.R_POST, url, data);
        }
    }

    private void deleteRecordFromServer(int position, ReportLanguage reportLanguage) {
        if (isInternetAvailable()) {
            this.position = position;
            this.reportLanguage = reportLanguage;
            String url = apiLink.ResumeReportLanguage(reportLanguage.id);
            // The delete sends no body; the id is already in the URL.
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, null);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A success for either request first removes the row at the stored position. After a
            // share, the server's copy in "language" is saved and appended, so the shared row
            // moves to the end: with A, B, C and B shared, the list becomes A, C, then the
            // returned B.
            if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                deleteRecordFromLocal(position, reportLanguageList.get(position));
                if (response.has("language"))
                    saveRecordToLocal(position, ReportLanguage.fromJson(response.getJSONObject("language")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region Local

    private void saveRecordToLocal(int position, ReportLanguage reportLanguage) {
        // The list gains the item only if insertOrUpdate reports success. The new row is announced
        // at the last index, which equals the old size.
        if (resumeDB.insertOrUpdate(reportLanguage.id, "resume_report_languages", reportLanguage.toContentValues())) {
            reportLanguageList.add(reportLanguage);
            notifyItemInserted(reportLanguageList.size() - 1);
            // The thanks dialog and the toast appear only after a successful local save.
            showAlertDialog(context.getString(R.string.report_language_thanks));
            showToast(R.string.save_successfully);
        }
    }

    private void deleteRecordFromLocal(int position, ReportLanguage reportLanguage) {
        // If the local delete reports failure, the list and adapter stay as they were.
        if (resumeDB.delete(reportLanguage.id, "resume_report_languages")) {
            reportLanguageList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows that moved up so their handlers capture new positions. With 6 items
            // and position 2 removed, 5 remain and positions 2 to 4 are rebound.
            notifyItemRangeChanged(position, reportLanguageList.size() - position);
            showToast(R.string.delete_successfully);
        }
    }
    //endregion

    static class MainRowHolder extends RecyclerView.ViewHolder {
        /**
         * Views of row_list_language are looked up once per inflated row. A failed lookup is
         * printed and leaves the remaining fields null.
         */
        View back;
        TextView txt_icon, txt_name;
        ImageView image_edit, image_delete;
        TextView txt_share;

        MainRowHolder(@NonNull View itemView) {
            super(itemView);
            try {
                back = itemView.findViewById(R.id.back);
                txt_icon = itemView.findViewById(R.id.txt_icon);
                txt_name = itemView.findViewById(R.id.txt_name);
                image_edit = itemView.findViewById(R.id.image_edit);
                image_delete = itemView.findViewById(R.id.image_delete);
                txt_share = itemView.findViewById(R.id.txt_share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
