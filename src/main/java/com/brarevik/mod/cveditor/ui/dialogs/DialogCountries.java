/*
 * Shows a searchable list of countries kept in the local countries table and refreshed from the
 * server. Opening the dialog or pulling to refresh calls load, which builds a fresh list and
 * adapter and rereads the table. An empty table triggers a fetch, which falls back to the bundled
 * raw JSON when offline. Fetched countries replace the stored rows before the reread. The static
 * isCountryLoaded flag is shared by every instance in the process: once one fetch has stored
 * countries, a non-empty table is no longer refreshed from the server.
 */
package com.brarevik.mod.cveditor.ui.dialogs;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseDialog;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.settings.CountryAdapter;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogCountries extends BaseDialog {

    private View v;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CountryAdapter countryAdapter;
    private ArrayList<Country> countryList;
    /**
     * load always resets this to 1, so getAllCountriesFromDB clears the list before re-adding
     * rows.
     */
    private int current_page = 1;
    private static boolean isCountryLoaded;
    private Activity activity;

    public DialogCountries(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.dialog_countries, container, false);

            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(null);
            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            //make a load
            swipe(refreshLayout);


            EditText txt_search = v.findViewById(R.id.txt_search);
            txt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filter(s.toString().toLowerCase());
                }
            });

            v.findViewById(R.id.back).getLayoutParams().width = getWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Builds a new list from the full countryList and hands it to the adapter, so countryList
     * keeps every country and clearing the query restores all rows. Only en_name is lowercased
     * before matching, so "Fr" becomes "fr" and matches an en_name of "France".
     */
    private void filter(String text) {
        ArrayList<Country> countries = new ArrayList<>();
        for (Country c : countryList) {

            if (c.ar_name.contains(text)
                    || c.en_name.toLowerCase().contains(text)
                    || c.code.contains(text)) {
                countries.add(c);
            }

        }

        countryAdapter.updateList(countries);

    }

    /**
     * The refresh listener reruns load on pull. Posting the first load defers it past the current
     * view setup, and the spinner is switched on at once so it shows while that load runs.
     */
    public void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);

        refreshLayout.post(this::load);

        refreshLayout.setRefreshing(true);
    }

    /**
     * Replaces the adapter on every call, so rows from earlier loads or filters are discarded
     * before the table is reread.
     */
    public void load() {
        countryList = new ArrayList<>();
        countryAdapter = new CountryAdapter(requireActivity(), countryList, this);
        recyclerView.setAdapter(countryAdapter);
        current_page = 1;
        getAllCountriesFromDB();
    }

    /**
     * isFromJason matters only offline: true feeds the bundled raw countries file through
     * OnApiResponse as if the server had replied, and false does nothing. Online, a GET is sent
     * whatever the flag.
     */
    private void getCountries(boolean isFromJason) {
        if (isInternetAvailable()) {
            String URL = apiLink.Country(0);
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, URL, null, false);
        } else {
            //Country will load from static json file incase when there is no internet connection
            if (isFromJason) {
                try {
                    JSONObject jsonObject = new JSONObject(getCountriesFromJsonFile());
                    OnApiResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-char chunks into a StringWriter. Read errors are
     * logged and the text gathered so far is returned; the input stream is closed in finally.
     */
    private String getCountriesFromJsonFile() throws IOException {
        InputStream is = getResources().openRawResource(R.raw.countries);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
        return writer.toString();
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply without a countries array leaves the table and the list unchanged.
            if (response.has("countries")) {
                addCountriesToDB(response.getJSONArray("countries"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String body) {
        // Only stops the spinner; the list keeps whatever was read from the table.
        refreshLayout.setRefreshing(false);
    }

    private void addCountriesToDB(JSONArray countries) {
        try {
            // Stored rows are replaced only when the reply has at least one country, so an empty
            // array never wipes the table.
            if (countries.length() > 0) {
                //first delete all old countries
                resumeDB.delete(0, "countries");
                //add all countries that came from the server
                Country country;
                for (int i = 0; i < countries.length(); i++) {
                    country = Country.fromJson(countries.getJSONObject(i));
                    // Rows also go into countryList, but the reread below clears it first because
                    // current_page is 1, so each country appears once.
                    countryList.add(country);
                    resumeDB.insert("countries", country.toContentValues());
                }
                // Set before the reread so that getAllCountriesFromDB does not request the server
                // again, which would repeat the fetch and the reread endlessly.
                isCountryLoaded = true;
                getAllCountriesFromDB();

            } else {
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                // An empty array shows a single ROW_LIST_NOT_FOUND placeholder row instead of
                // countries.
                countryList.add(new Country(RowListTypes.ROW_LIST_NOT_FOUND));
                countryAdapter.notifyItemInserted(countryList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getAllCountriesFromDB() {
        // Rows with a higher is_selected value come first, so selected countries lead the list.
        try (Cursor cursor = resumeDB.select("SELECT * FROM countries ORDER BY is_selected DESC")) {
            if (cursor.getCount() > 0) {

                if (current_page == 1) {
                    countryList.clear();
                    countryAdapter.notifyDataSetChanged();
                }
                Country model;
                while (!cursor.isAfterLast()) {
                    model = Country.fromCursor(cursor);
                    countryList.add(model);
                    countryAdapter.notifyItemInserted(countryList.size() - 1);
                    cursor.moveToNext();
                }

                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);

                // When rows exist and no fetch has succeeded yet, the server is asked again.
                // Offline, getCountries(false) skips the JSON fallback and the stored rows stay.
                if (!isCountryLoaded) getCountries(false);

            } else {
                // An empty table always triggers a fetch, with the bundled JSON as the offline
                // fallback.
                getCountries(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
