/*
 * Shows the report-language list in a RecyclerView, where each ReportLanguage entry's view type
 * makes it a language row, a connection-error placeholder or a no-data placeholder.
 * getItemViewType passes the entry's type to onCreateViewHolder, which inflates row_list_language
 * for rows and leaves the other types to the BaseRAdapter parent. onBindViewHolder then casts the
 * holder to match the type. Both placeholders call reload on the hosting ReportLanguagesActivity.
 * For an entry whose is_active is not 0, the row checks the local resume database and offers a
 * download that saves the entry and rebinds the row.
 */
package com.brarevik.mod.cveditor.reports.resume.languages;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.BaseRAdapter;

import java.util.List;

public class ReportLanguageAdapter extends BaseRAdapter {

    //Viewtypes is set on ReportLanguage
    private List<ReportLanguage> reportLanguageList;
    /**
     * Held as an Activity because it is used to build AlertDialogs, to read strings, and in the
     * ReportLanguagesActivity check that triggers reloads.
     */
    private Activity context;

    public ReportLanguageAdapter(Activity context, List<ReportLanguage> reportLanguageList) {
        this.context = context;
        // The caller's list is kept by reference, not copied. Any later change to it needs a
        // matching notify call before the screen shows it.
        this.reportLanguageList = reportLanguageList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 911987 is the language-row type. It must equal the case in onBindViewHolder and the
        // value the ReportLanguage entries carry.
        switch (viewType) {
            //---------------- reportLanguageList
            case 911987:
                return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_language, parent, false));
            default:
                // The error and no-data types are created by the parent adapter. The casts in
                // onBindViewHolder depend on it returning the matching holder classes.
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding, such as a cast that does not match or a database error, is
        // printed, and the row stays as far as it was bound.
        try {
            ReportLanguage reportLanguage = reportLanguageList.get(position);
            switch (reportLanguage.getViewType()) {
                // connection error
                case 511987:
                    ConnectionErrorHolder errorHolder = (ConnectionErrorHolder) holder;
                    // The retry callback has to return a value, hence the null. It reloads only
                    // when the adapter is hosted by ReportLanguagesActivity; otherwise the tap
                    // does nothing.
                    errorHolder.bind(holder.itemView.getContext().getString(R.string.connection_error), holder.itemView.getContext().getString(R.string.connection_error_please_try_again), () -> {
                        if (context instanceof ReportLanguagesActivity) {
                            ((ReportLanguagesActivity) context).reload();
                        }
                        return null;
                    });
                    break;

                // no data
                case 811987:
                    NotFoundHolder noInternetHolder = (NotFoundHolder) holder;
                    noInternetHolder.bind(holder.itemView.getContext().getString(R.string.there_is_no_data), null, () -> {
                        if (context instanceof ReportLanguagesActivity) {
                            ((ReportLanguagesActivity) context).reload();
                        }
                        return null;
                    });
                    break;

                // language row
                case 911987:
                    MainRowHolder rowHolder = (MainRowHolder) holder;
                    rowHolder.txt_icon.setText(reportLanguage.getIcon());
                    rowHolder.txt_name.setText(reportLanguage.getName());
                    // is_active 0 shows the edit, delete and share controls. Any other value takes
                    // the download path below.
                    if (reportLanguage.is_active() == 0) {
                        // Both branches set the visibility of every view they toggle. Holders are
                        // recycled, so otherwise a row could keep another language's controls.
                        rowHolder.image_edit.setVisibility(View.VISIBLE);
                        rowHolder.image_delete.setVisibility(View.VISIBLE);
                        rowHolder.image_delete.setOnClickListener(view -> {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.delete)
                                    .setMessage(R.string.are_you_sure)
                                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {

                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                                        // Cancel only closes the confirmation dialog and leaves
                                        // the row unchanged.
                                        dialogInterface.dismiss();
                                    }).show();
                        });
                        rowHolder.txt_share.setVisibility(View.VISIBLE);
                        rowHolder.txt_share.setText(context.getString(R.string.share_the_translation_with_others));
                        rowHolder.txt_share.setOnClickListener(view -> {
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.share_the_translation_with_others))
                                    .setMessage(R.string.are_you_sure)
                                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {

                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    }).show();
                        });
                    } else {
                        rowHolder.image_edit.setVisibility(View.GONE);
                        rowHolder.image_delete.setVisibility(View.GONE);
                        // Each time such a row is bound, this looks up its id in
                        // resume_report_languages. A non-empty cursor means the language is
                        // already stored, so the download button is hidden.
                        Cursor reportLanguagesCursor = getAppContainer(context).getResumeDB().show(reportLanguage.getId(), "resume_report_languages");
                        boolean stored = reportLanguagesCursor.getCount() > 0;
                        // The cursor is closed as soon as its count is read, so no cursor is held
                        // past this bind.
                        reportLanguagesCursor.close();
                        if (!stored) {
                            rowHolder.txt_share.setVisibility(View.VISIBLE);
                            rowHolder.txt_share.setText(context.getString(R.string.download));
                            rowHolder.txt_share.setOnClickListener(view -> {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.download)
                                        .setMessage(R.string.are_you_sure)
                                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                            // Once the row is written, notifyItemChanged rebinds
                                            // this position. That reruns the stored check above,
                                            // so the button follows the new database state.
                                            getAppContainer(context).getResumeDB().insertOrUpdate(reportLanguage.getId(), "resume_report_languages", reportLanguage.toContentValues());
                                            Toast.makeText(context, R.string.save_successfully, Toast.LENGTH_LONG).show();
                                            notifyItemChanged(position);
                                        })
                                        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        }).show();
                            });
                        } else {
                            rowHolder.txt_share.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder entries are counted like language rows, since they are entries in the same
        // list.
        return reportLanguageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return reportLanguageList.get(position).getViewType();
    }

    //---------------- ReportLanguage
    static class MainRowHolder extends RecyclerView.ViewHolder {

        View back;
        TextView txt_icon, txt_name, txt_share;
        ImageView image_edit, image_delete;

        /**
         * If any lookup throws, the fields after it stay null. The failure then shows up later,
         * inside onBindViewHolder's catch.
         */
        MainRowHolder(View itemView) {
            super(itemView);
            try {
                back = itemView.findViewById(R.id.back);
                txt_icon = (TextView) itemView.findViewById(R.id.txt_icon);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                image_edit = (ImageView) itemView.findViewById(R.id.image_edit);
                image_delete = (ImageView) itemView.findViewById(R.id.image_delete);
                txt_share = (TextView) itemView.findViewById(R.id.txt_share);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
