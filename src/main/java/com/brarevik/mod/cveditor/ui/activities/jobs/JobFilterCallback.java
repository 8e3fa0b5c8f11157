/*
 * Callback through which a filter dialog hands back the chosen JobFilter.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import com.brarevik.mod.cveditor.data.models.jobs.JobFilter;

public interface JobFilterCallback {
    void OnFilterDialogSelected(JobFilter filter);
}
