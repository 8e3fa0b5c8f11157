/*
 * Renders privacy sections as HTML-formatted titles and details in a RecyclerView, choosing
 * English or Arabic text from the app-language setting. Each Privacy item's viewType selects one
 * of three bindings: a data row, a not-found row or a connection-error row. Only data rows are
 * inflated here; the base adapter creates the other holders. Both placeholder rows offer a tap
 * that calls reload on the hosting PrivacyActivity.
 */
package com.brarevik.mod.cveditor.ui.adapters.settings;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.data.models.Privacy;
import com.brarevik.mod.cveditor.ui.activities.settings.PrivacyActivity;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.List;

public class PrivacyAdapter extends BaseRAdapter {


    /**
     * Stored as given; getItemCount and getItemViewType read it directly, so it must contain at
     * least one item for any row, including the placeholders, to appear.
     */
    private List<Privacy> privacyList;


    public PrivacyAdapter(Activity mContext, List<Privacy> privacyList) {
        super(mContext);
        this.privacyList = privacyList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == RowListTypes.ROW_LIST_DATA) {
            return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_privacy, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final Privacy privacy = privacyList.get(position);

            // A viewType outside these three cases binds nothing and leaves the holder as it was
            // created or last recycled.
            switch (privacy.viewType) {

                case RowListTypes.ROW_LIST_DATA: {
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    // From API 24 (Nougat), the overload with flags is used in compact mode, which
                    // separates block-level elements with single line breaks. Older releases have
                    // only the one-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mainRowHolder.txt_name.setText(Html.fromHtml(sp.isAppLanguageEnglish() ? privacy.en_name : privacy.ar_name, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        mainRowHolder.txt_name.setText(Html.fromHtml(sp.isAppLanguageEnglish() ? privacy.en_name : privacy.ar_name));
                    }
                    // The same version split is repeated for the details text, again choosing the
                    // language field with sp.isAppLanguageEnglish().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mainRowHolder.txt_details.setText(Html.fromHtml(sp.isAppLanguageEnglish() ? privacy.en_details : privacy.ar_details, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        mainRowHolder.txt_details.setText(Html.fromHtml(sp.isAppLanguageEnglish() ? privacy.en_details : privacy.ar_details));
                    }
                    break;
                }

                case RowListTypes.ROW_LIST_NOT_FOUND: {
                    final NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    notFoundHolder.linear_refresh.setOnClickListener(view -> {
                        // Reload runs only when the host is PrivacyActivity; in any other activity
                        // the tap does nothing.
                        if (context instanceof PrivacyActivity) {
                            ((PrivacyActivity)context).reload();
                        }
                    });
                    break;
                }

                case RowListTypes.ROW_LIST_CONNECTION_ERROR: {
                    final ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.txt_details.setText(R.string.connection_error_please_try_again);
                    connectionErrorHolder.liner_try_again.setOnClickListener(view -> {
                        // Same retry path as the not-found row, so both placeholder rows lead to
                        // one reload call.
                        if (context instanceof PrivacyActivity) {
                            ((PrivacyActivity)context).reload();
                        }
                    });
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return privacyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return privacyList.get(position).viewType;
    }

    // View Holder

    static class MainRowHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_details;

        /**
         * Both views are looked up without checks, so row_list_privacy must contain txt_name and
         * txt_details for binding to succeed.
         */
        MainRowHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_details = view.findViewById(R.id.txt_details);
        }
    }
}
