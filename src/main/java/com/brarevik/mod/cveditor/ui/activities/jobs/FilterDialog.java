/*
 * Dialog that lists the countries that have jobs, each with its job count, and reports the user's
 * pick to a JobFilterCallback when it closes. setData must be called before the dialog is shown,
 * since onDismiss uses the callback it stores. Creating the view starts a load through the
 * swipe-refresh layout; getCountries sends the request, and OnApiResponse builds the rows, headed
 * by an all-countries entry with id 0. Tapping a row stores it in filter and dismisses, and
 * onDismiss hands filter to the callback, which receives null if the dialog closed without a pick.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseDialog;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.data.models.jobs.JobFilter;
import com.brarevik.mod.cveditor.data.server.ApiService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterDialog extends BaseDialog {
    public static final String FILTER_TYPE_COUNTRIES = "countries";

    /**
     * Only the dialog title depends on this value; the data loaded is countries in every case.
     */
    private String FILTER_TYPE = FILTER_TYPE_COUNTRIES;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private JobFilterCallback callback;
    private View view;
    private int PARENT_ID = 0;
    /**
     * Stays null until a row is tapped, so a cancel reports null.
     */
    private JobFilter filter = null;

    public void setData(String FILTER_TYPE, int PARENT_ID, JobFilterCallback callback) {
        this.FILTER_TYPE = FILTER_TYPE;
        this.PARENT_ID = PARENT_ID;
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.dialog_filter, container, false);

            TextView txt_title = view.findViewById(R.id.txt_title);
            // For any other type the layout's own title text stays as it is.
            if (FILTER_TYPE_COUNTRIES.equals(FILTER_TYPE)) {
                txt_title.setText(R.string.please_select_country);
            }

            listView = view.findViewById(R.id.listView);

            view.findViewById(R.id.txt_cancel).setOnClickListener(view -> dismiss());

            refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            Swipe(refreshLayout);

            // The back view spans the full screen width.
            view.findViewById(R.id.back).getLayoutParams().width = getScreenWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            callback.OnFilterDialogSelected(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * post runs the first load once the layout is attached, and setRefreshing(true) keeps the
     * spinner showing until a response arrives or the device turns out to be offline. Pulling down
     * reloads.
     */
    private void Swipe(final SwipeRefreshLayout swipeRefreshLayout) {
        try {
            swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
            swipeRefreshLayout.setOnRefreshListener(this::load);
            swipeRefreshLayout.post(this::load);
            swipeRefreshLayout.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load() {
        getCountries();
    }

    private void getCountries() {
        if (isInternetAvailable()) {
            String url = apiLink.Country(0);
            url += "&has_jobs=true";

            // The reply arrives in OnApiResponse below.
            new ApiService(activity, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Offline, the spinner stops and the list keeps whatever it showed before.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);

            if (response.has("countries")) {
                JSONArray countries = response.getJSONArray("countries");

                ArrayList<JobFilter> filters = new ArrayList<>();
                // Leading row with id 0, an Arabic and an English name and a count of 0; getView
                // shows it without a count.
                filters.add(new JobFilter(0, "الكل", "All", 0));

                for (int i = 0; i < countries.length(); i++) {
                    Country country = Country.fromJson(countries.getJSONObject(i));
                    // The job count comes from the raw object's "jobs" key. It is passed as
                    // JobFilter's fourth argument, which getView reads back as parent_id.
                    filters.add(new JobFilter(country.id, country.ar_name, country.en_name, countries.getJSONObject(i).getInt("jobs")));
                }

                JobFilterAdapter adapter = new JobFilterAdapter(getActivity(), android.R.layout.simple_spinner_item, filters);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class JobFilterAdapter extends ArrayAdapter<JobFilter> {

        JobFilterAdapter(Context context, int resource, ArrayList<JobFilter> items) {
            super(context, resource, items);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final JobFilter item = getItem(position);

            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_list_job_filter, parent, false);

            TextView txt_details = convertView.findViewById(R.id.txt_details);
            if (item != null) {
                // Rows other than id 0 show the name followed by the count; for example, parent_id
                // 12 gives "Name   (12)". Locale.ENGLISH keeps the digits Western in both
                // languages.
                if (item.id == 0) {
                    txt_details.setText(String.format(Locale.ENGLISH, "%s", sp.getAppLanguage().equals("ar") ? item.ar_name : item.en_name));
                } else {
                    txt_details.setText(String.format(Locale.ENGLISH, "%s   (%d)", sp.getAppLanguage().equals("ar") ? item.ar_name : item.en_name, item.parent_id));
                }
            }

            // The listener is set again on every bind because row views are recycled, so each tap
            // uses the item at this position.
            convertView.findViewById(R.id.back).setOnClickListener(view -> {
                try {
                    if (item != null) {
                        filter = item;
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // The drop-down form reuses the same row layout and click handling.
            return getView(position, convertView, parent);
        }
    }
}
