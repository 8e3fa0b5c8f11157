/*
 * Shows JobWebsite entries in a RecyclerView by reusing the row_list_post_like_or_comment layout.
 * Each row shows the image, the localized name and description and the site URL, and the
 * image_delete icon serves as a share button. getItemViewType returns each entry's viewType, so
 * creation and binding branch on the same value; only ROW_LIST_DATA gets a MainRowHolder here.
 * Tapping a row opens the URL in WebActivity, the icon sends a plain-text share intent, and error
 * and not-found rows ask a hosting JobFeedActivity to reload.
 */
package com.brarevik.mod.cveditor.ui.adapters.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.jobs.JobWebsite;
import com.brarevik.mod.cveditor.ui.activities.browsers.WebActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobFeedActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * There is no fragment hook, so retry taps do something only when the context is a
 * JobFeedActivity.
 */
public class JobWebsiteAdapter extends BaseRAdapter {

    /**
     * All three position-based overrides read this list directly, so the caller must notify the
     * adapter after changing it.
     */
    private List<JobWebsite> jobWebsiteList;

    public JobWebsiteAdapter(Activity activity, List<JobWebsite> jobWebsiteList) {
        super(activity);
        this.jobWebsiteList = jobWebsiteList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only data rows are inflated here. Other view types, and a failed inflate, get their
        // holder from the base adapter, and the cases below cast those holders to
        // ConnectionErrorHolder and NotFoundHolder.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // This layout is shared with other lists. MainRowHolder shows linear_user, and
                // binding hides txt_date and turns image_delete into a share icon to fit it to
                // this row.
                View view = inflater.inflate(R.layout.row_list_post_like_or_comment, parent, false);
                vh = new MainRowHolder(view);
                return vh;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // Any exception, such as a null name or URL reaching trim, or a holder that does not match
        // the viewType, is printed, and the row stays partly bound.
        try {
            final JobWebsite jobWebsite = this.jobWebsiteList.get(position);

            switch (jobWebsite.viewType) {
                case RowListTypes.ROW_LIST_DATA:
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    // Only position 0 receives the first-row margin call.
                    if (position == 0)
                        Helper.setFirstRowMargin(mainRowHolder.itemView, this.context);

                    // An empty img_url clears the image, so the view does not keep its previous one.
                    if (!jobWebsite.img_url.isEmpty())
                        mainRowHolder.image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(jobWebsite.img_url)));
                    else
                        mainRowHolder.image.setImageURI((Uri) null);

                    // Name and description come from the en_ fields when isAppLanguageEnglish is
                    // true and from the ar_ fields otherwise. The same pair is reused in the share
                    // text, so the shared text matches the row's language.
                    String title = sp.isAppLanguageEnglish() ? jobWebsite.en_name : jobWebsite.ar_name;
                    String description = sp.isAppLanguageEnglish() ? jobWebsite.en_details : jobWebsite.ar_details;

                    mainRowHolder.txt_name.setText(title.trim());
                    // The site's web_url fills the field the layout names txt_major_name.
                    mainRowHolder.txt_major_name.setText(jobWebsite.web_url.trim());

                    // txt_date receives the views count and is then hidden on every bind, so this
                    // row never shows the count.
                    mainRowHolder.txt_date.setText(String.valueOf(jobWebsite.views));
                    mainRowHolder.txt_date.setVisibility(View.GONE);

                    mainRowHolder.txt_comment.setText(description.trim());
                    // INVISIBLE rather than GONE keeps the description's space in the layout when
                    // a site has none, so rows stay the same height.
                    mainRowHolder.txt_comment.setVisibility(description.isEmpty() ? View.INVISIBLE : View.VISIBLE);


                    mainRowHolder.back.setOnClickListener(v -> {
                        WebActivity.show(context, jobWebsite.web_url);
                    });

                    // The icon and visibility are set on every bind, so each recycled holder shows
                    // the share icon.
                    mainRowHolder.image_delete.setImageResource(R.drawable.ic_share_primary_24dp);
                    mainRowHolder.image_delete.setVisibility(View.VISIBLE);
                    mainRowHolder.image_delete.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The share text is the title, the description, the URL and the posted_by
                        // string, each separated by a line break and with a blank line before the
                        // last. Html.fromHtml turns the description's markup into styled text, and
                        // concatenation keeps only its characters.
                        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + Html.fromHtml(description) + "\n" + jobWebsite.web_url + "\n\n" + this.context.getString(R.string.posted_by_cvs_application));
                        intent.setType("text/plain");
                        this.context.startActivity(intent);

                    });

                    break;
                case RowListTypes.ROW_LIST_CONNECTION_ERROR:
                    ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.txt_details.setText(R.string.connection_error_please_try_again);
                    connectionErrorHolder.liner_try_again.setOnClickListener(v -> {

                        // When the host is not a JobFeedActivity, the retry tap does nothing.
                        if (this.context instanceof JobFeedActivity) {
                            ((JobFeedActivity) this.context).reload();
                        }

                    });
                    break;
                case RowListTypes.ROW_LIST_NOT_FOUND:
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    notFoundHolder.linear_refresh.setOnClickListener(v -> {
                        if (this.context instanceof JobFeedActivity) {
                            ((JobFeedActivity) this.context).reload();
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
        return this.jobWebsiteList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.jobWebsiteList.get(position).viewType;
    }

    static class MainRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        LinearLayout linear_user;
        TextView txt_name, txt_major_name, txt_date, txt_comment;
        ImageView image_delete;
        LinearLayout back;

        /**
         * Views are looked up once per holder. A ClassCastException is printed and leaves the
         * remaining fields null, which binding then runs into.
         */
        MainRowHolder(View itemView) {
            super(itemView);
            try {
                this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                this.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                this.txt_major_name = (TextView) itemView.findViewById(R.id.txt_major_name);
                this.txt_date = (TextView) itemView.findViewById(R.id.txt_date);
                this.txt_comment = (TextView) itemView.findViewById(R.id.txt_comment);
                this.back = (LinearLayout) itemView.findViewById(R.id.back);

                this.linear_user = (LinearLayout) itemView.findViewById(R.id.linear_user);
                // linear_user is shown here, once per holder, because onBindViewHolder never
                // touches it.
                this.linear_user.setVisibility(View.VISIBLE);
                this.image_delete = (ImageView) itemView.findViewById(R.id.image_delete);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
