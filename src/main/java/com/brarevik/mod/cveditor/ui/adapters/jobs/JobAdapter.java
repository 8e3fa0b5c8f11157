/*
 * Binds a list of Job models to RecyclerView rows for either a FragmentJobs screen or a
 * JobsActivity. getItemViewType returns each Job's viewType, so the holder that onCreateViewHolder
 * builds and the branch that onBindViewHolder takes come from the same value. A data row opens
 * JobActivity when the row is tapped and JobsActivity for the poster when the image is tapped.
 * Error and not-found rows call reload on the fragment when one was given, and otherwise on the
 * hosting JobsActivity.
 */
package com.brarevik.mod.cveditor.ui.adapters.jobs;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobsActivity;
import com.brarevik.mod.cveditor.ui.fragments.FragmentJobs;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Adapter for the jobs list. Each Job's viewType picks its row: ROW_LIST_DATA is a job row, ROW_LIST_CONNECTION_ERROR a
 * connection-error row and ROW_LIST_NOT_FOUND a not-found row. The list is kept as passed in, so the caller's
 * changes show after a notify call.
 */
public class JobAdapter extends BaseRAdapter {
    /**
     * onBindViewHolder, getItemCount and getItemViewType all index this list by position, so the
     * Job that picks a view type is the same one that is later bound.
     */
    private List<Job> jobList;
    /**
     * May be null; the retry listeners then fall back to the context when it is a JobsActivity,
     * and do nothing otherwise.
     */
    private FragmentJobs fragmentJobs;

    public JobAdapter(Activity activity, List<Job> jobs, FragmentJobs fragmentJobs) {
        super(activity);
        this.jobList = jobs;
        this.fragmentJobs = fragmentJobs;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only the job row is inflated here. Other types, and an inflate that throws, go to the
        // base adapter. onBindViewHolder casts ROW_LIST_CONNECTION_ERROR and ROW_LIST_NOT_FOUND holders to ConnectionErrorHolder
        // and NotFoundHolder.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.row_list_job, parent, false);
                vh = new MainRowHolder(view);
                return vh;
            } catch (Exception e) {
                // After a failed inflate, control falls through and the base adapter is asked for
                // a ROW_LIST_DATA holder instead.
                e.printStackTrace();
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Any exception stops binding this row part way and is only printed. That covers a holder
        // that does not match the viewType, a null text field reaching trim or isEmpty, and a
        // position outside the list.
        try {
            final Job job = this.jobList.get(position);

            switch (job.viewType) {
                case RowListTypes.ROW_LIST_DATA:
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    // Only the row at position 0 is passed to Helper.setFirstRowMargin; no margin
                    // call is made for any other position.
                    if (position == 0)
                        Helper.setFirstRowMargin(mainRowHolder.itemView, this.context);

                    mainRowHolder.txt_title.setText(job.title.trim());
                    mainRowHolder.txt_company.setText(job.company);

                    mainRowHolder.txt_company.setVisibility(job.company.isEmpty() ? View.GONE : View.VISIBLE);

                    // Location reads as "country, city". It takes ar_country when the app language
                    // equals "ar" and en_country for any other language, so en_country "Jordan"
                    // with city "Amman" gives "Jordan, Amman".
                    String mainLocation = sp.getAppLanguage().equals("ar") ? job.ar_country + ", " + job.city : job.en_country + ", " + job.city;
                    mainRowHolder.txt_city.setText(mainLocation);
                    mainRowHolder.txt_website.setText(job.user_name.trim());
                    mainRowHolder.txt_publish_date.setText(job.posted_at);

                    mainRowHolder.txt_company.setVisibility(!job.company.isEmpty() ? View.VISIBLE : View.GONE);

                    // An empty category or type shows the not_specified string rather than a blank
                    // field.
                    String category = job.category.isEmpty() ? this.context.getString(R.string.not_specified) : job.category;
                    mainRowHolder.txt_category.setText(category);

                    String type = job.type.isEmpty() ? this.context.getString(R.string.not_specified) : job.type;
                    mainRowHolder.txt_type.setText(type);

                    // An empty user_img clears the image, so a recycled row does not keep the
                    // previous one.
                    if (!job.user_img.isEmpty())
                        mainRowHolder.user_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(job.user_img)));
                    else
                        mainRowHolder.user_image.setImageURI((Uri) null);

                    // Listeners are set again on every data bind, replacing those of the Job this
                    // recycled holder showed before, so a tap acts on the Job currently bound.
                    mainRowHolder.user_image.setOnClickListener(v -> {
                        JobsActivity.show(this.context, job.user_id, job.user_name);
                    });

                    // String.valueOf makes sure setText gets text; an int passed straight to
                    // setText(int) would be looked up as a string resource id.
                    mainRowHolder.txt_view.setText(String.valueOf(job.views));

                    mainRowHolder.back.setOnClickListener(v -> {
                        // The row's back layout is passed to JobActivity.show together with the
                        // Job.
                        JobActivity.show(context, job, mainRowHolder.back);
                    });
                    break;
                case RowListTypes.ROW_LIST_CONNECTION_ERROR:
                    ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.liner_try_again.setOnClickListener(v -> {
                        // The fragment takes priority; the context check runs only when no
                        // fragment was given.
                        if (fragmentJobs != null) {
                            fragmentJobs.reload();
                        } else if (this.context instanceof JobsActivity) {
                            ((JobsActivity) this.context).reload();
                        }

                    });

                    break;
                case RowListTypes.ROW_LIST_NOT_FOUND:
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    notFoundHolder.linear_refresh.setOnClickListener(v -> {
                        if (fragmentJobs != null) {
                            fragmentJobs.reload();
                        } else if (this.context instanceof JobsActivity) {
                            ((JobsActivity) this.context).reload();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Error and not-found rows are Job entries with another viewType, so they count toward
        // this size.
        return this.jobList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value must match one of the cases in onBindViewHolder. A value that matches none
        // still gets a holder from the base adapter, but nothing binds it.
        return this.jobList.get(position).viewType;
    }

    /**
     * Looks up the row_list_job views once per holder, so binding needs no lookups.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView user_image;
        TextView txt_title, txt_company, txt_city, txt_website, txt_publish_date, txt_category, txt_type, txt_view;
        LinearLayout back;

        MainRowHolder(View itemView) {
            super(itemView);
            // A view of an unexpected type throws ClassCastException here, which is printed. That
            // field and every field after it stay null, and binding such a holder then fails
            // inside onBindViewHolder's catch.
            try {
                this.user_image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                this.txt_title = (TextView) itemView.findViewById(R.id.txt_title);
                this.txt_company = (TextView) itemView.findViewById(R.id.txt_company);
                this.txt_city = (TextView) itemView.findViewById(R.id.txt_city);
                this.txt_website = (TextView) itemView.findViewById(R.id.txt_website);
                this.txt_publish_date = (TextView) itemView.findViewById(R.id.txt_publish_date);
                this.txt_category = (TextView) itemView.findViewById(R.id.txt_category);
                this.txt_type = (TextView) itemView.findViewById(R.id.txt_type);
                this.txt_view = (TextView) itemView.findViewById(R.id.txt_view);

                this.back = (LinearLayout) itemView.findViewById(R.id.back);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
