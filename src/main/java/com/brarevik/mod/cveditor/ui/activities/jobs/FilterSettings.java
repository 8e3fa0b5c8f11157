/*
 * Keeps the job list's chosen country filter and a set of job-alert topic names in one private
 * SharedPreferences file, with a getter and a setter over fixed keys for each value.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FilterSettings {
    /**
     * Static and rebound by each constructor call, so at least one instance must be created before
     * any getter or setter runs.
     */
    private static SharedPreferences ref;

    public FilterSettings(Context context) {
        ref = context.getSharedPreferences("CVS1Ref", Context.MODE_PRIVATE);
    }

    /**
     * All three keys go in one edit; apply writes them to disk in the background.
     */
    public void saveJobFilterCountry(int country_id, String country_ar, String country_en) {
        SharedPreferences.Editor editor = ref.edit();
        editor.putInt("JobFilterCountryId", country_id);
        editor.putString("JobFilterCountryAr", country_ar);
        editor.putString("JobFilterCountryEn", country_en);
        editor.apply();
    }

    public int getJobFilterCountryId() {
        // Defaults are id 0 with the Arabic and English all-countries names, matching the id-0 row
        // that FilterDialog builds.
        return ref.getInt("JobFilterCountryId", 0);
    }

    public String getJobFilterCountryAr() {
        return ref.getString("JobFilterCountryAr", "الكل");
    }

    public String getJobFilterCountryEn() {
        return ref.getString("JobFilterCountryEn", "All");
    }

    public void saveJobAlertSubScribeTopics(Set<String> topics) {
        SharedPreferences.Editor editor = ref.edit();
        editor.putStringSet("JobAlertSubScribeTopics", topics);
        editor.apply();
    }

    public Set<String> getJobAlertSubScribeTopics() {
        // With nothing stored, a new empty set is returned rather than null.
        return ref.getStringSet("JobAlertSubScribeTopics", new HashSet<>());
    }
}
