/*
 * Lists countries inside a DialogCountries picker and, on a tap, hands the chosen country to
 * whichever screen hosts the dialog. The adapter holds the dialog so a row click can close it
 * after the choice is saved to the local countries table. Rows are either data rows or a not-found
 * row, as each item's viewType says; the base adapter builds every holder other than the data row.
 * updateList swaps in a new list and redraws all rows.
 */
package com.brarevik.mod.cveditor.ui.adapters.settings;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.ui.activities.auth.AccountActivity;
import com.brarevik.mod.cveditor.ui.activities.auth.RegisterActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.AddJobActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CountryAdapter extends BaseRAdapter {

    /**
     * Closed from the row click once a country has been chosen and saved.
     */
    private DialogCountries dialogCountries;
    /**
     * Read directly by position, count and view type; it is replaced only through updateList.
     */
    private List<Country> countryList;

    public CountryAdapter(Activity mContext, List<Country> countryList, DialogCountries dialogCountries) {
        super(mContext);
        this.countryList = countryList;
        this.dialogCountries = dialogCountries;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the count and view types are
     * read again. An empty list shows no rows at all unless it contains a not-found item.
     */
    public void updateList(List<Country> countryList) {
        this.countryList = countryList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == RowListTypes.ROW_LIST_DATA) {
            return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_country, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            final Country country = countryList.get(position);

            if (country.viewType == RowListTypes.ROW_LIST_DATA) {
                final MainRowHolder mainRowHolder = (MainRowHolder) holder;
                mainRowHolder.txt_code.setText(String.format("%s", country.code));
                // The app-language setting picks en_name or ar_name at bind time, so a language
                // change appears only after the rows are bound again.
                mainRowHolder.txt_name.setText(sp.isAppLanguageEnglish() ? country.en_name : country.ar_name);

                if (!country.img_url.isEmpty()) {
                    mainRowHolder.image.setImageURI(Uri.parse(country.img_url));
                } else {
                    mainRowHolder.image.setImageURI((Uri) null);
                }

                mainRowHolder.back.setOnClickListener(view -> {
                    // The host is matched by its class. In any other activity no setter runs, but
                    // the country is still marked, saved and the dialog dismissed.
                    if (context instanceof RegisterActivity) {
                        ((RegisterActivity) context).setCountry(country);
                    } else if (context instanceof AccountActivity) {
                        ((AccountActivity) context).setCountry(country);
                    } else if (context instanceof AddJobActivity) {
                        ((AddJobActivity) context).setCountry(country);
                    }
                    // The selection flag is set on the model first so that toContentValues carries
                    // it into the update of this country's row, keyed by its id.
                    country.setIs_selected(1);
                    resumeDB.update(country.id, "countries", country.toContentValues());
                    dialogCountries.dismiss();
                });

            } else if (country.viewType == RowListTypes.ROW_LIST_NOT_FOUND) {
                final NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                notFoundHolder.txt_title.setText(R.string.there_is_no_data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return countryList.get(position).viewType;
    }

    // View Holder

    static class MainRowHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_code;
        SimpleDraweeView image;
        View back;

        MainRowHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_code = view.findViewById(R.id.txt_code);
            image = view.findViewById(R.id.image);
            back = view.findViewById(R.id.back);
        }
    }
}
