/*
 * Feeds a RecyclerView of resumes in which each list entry's viewType picks the row: a resume
 * card, an add-resume panel, or a not-found or connection-error placeholder. onCreateViewHolder
 * and onBindViewHolder branch on that same type. The card binding switches between an owner layout
 * with view, edit, link, delete and privacy controls and a read-only layout. Resumes that were
 * never uploaded are deleted straight from the local database and list. Uploaded ones are first
 * deleted through ApiService, and they are removed locally only when OnApiResponse sees a success
 * status, using the resume kept in a field between request and response.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeTapActivity;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeWizardActivity;
import com.brarevik.mod.cveditor.resumes.activities.resume.ResumeFavoriteActivity;
import com.brarevik.mod.cveditor.resumes.activities.resume.ResumeProfileActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddResume;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONObject;

public class ResumeAdapter extends BaseRAdapter {

    /**
     * Backing list, stored as the caller's own reference, so removals made here also change the
     * caller's list.
     */
    private List<Resume> resumeList;
    /**
     * When true, rows show email and phone and may show owner controls. When false, they show
     * major and location and never show the controls.
     */
    public boolean isForUpdating;

    public ResumeAdapter(Activity context, List<Resume> itemList, boolean isForUpdating) {

        super(context);
        this.resumeList = itemList;
        this.isForUpdating = isForUpdating;
    }

    @Override
    public int getItemCount() {
        return resumeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data itself, so placeholders sit in the list as Resume entries
        // carrying a non-data viewType.
        return resumeList.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Data rows and the add-resume panel get their own holders here. Any other type, including
        // the not-found and connection-error rows bound below, is created by the base adapter.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_resume, parent, false));
        } else if (viewType == RowListTypes.ROW_LIST_ADD_RESUME) {
            return new ResumeAdRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_add_resume, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding, such as a holder that does not match the type or a null
        // field being trimmed, is printed, and the row stays as far as it was bound.
        try {

            final Resume resume = resumeList.get(position);
            switch (resume.viewType) {

                case RowListTypes.ROW_LIST_NOT_FOUND:

                    final NotFoundHolder holder1 = (NotFoundHolder) holder;
                    holder1.txt_title.setText(R.string.there_is_no_data);
                    break;

                case RowListTypes.ROW_LIST_CONNECTION_ERROR:

                    final com.brarevik.mod.cveditor.core.base.BaseRAdapter.ConnectionErrorHolder holder2 = (ConnectionErrorHolder) holder;
                    holder2.txt_title.setText(R.string.connection_error);
                    holder2.txt_details.setText(R.string.connection_error_please_try_again);
                    holder2.liner_try_again.setOnClickListener(view -> {

                        // Retry only acts when the list is hosted by ResumeFavoriteActivity. In
                        // any other host the tap does nothing.
                        if (context instanceof ResumeFavoriteActivity) {
                            ((ResumeFavoriteActivity) context).reload();
                        }
                    });
                    break;

                case RowListTypes.ROW_LIST_DATA: {

                    final MainRowHolder holder3 = (MainRowHolder) holder;
                    // Only the first row gets the extra top margin from Helper.
                    if (position == 0) {
                        Helper.setFirstRowMargin(holder3.itemView, context);
                    }
                    //name
                    if (resume.name != null) {
                        holder3.txt_drawer_name.setText(resume.name.trim());
                    }
                    //checking the page is favorites or my-resume
                    if (isForUpdating) {

                        // Owner view keeps the layout's default email and phone icons.
                        holder3.txt_drawer_email.setText(resume.email.trim());
                        holder3.txt_drawer_phone.setText(resume.phone.trim());

                    } else {

                        // Browsing view reuses the email and phone slots for the major and for
                        // "country - city", and swaps both icons to match.
                        holder3.txt_drawer_email.setText(resume.major_name.trim());
                        holder3.image_email.setImageResource(R.drawable.ic_info_gray_24dp);
                        holder3.txt_drawer_phone.setText(String.format("%s - %s", resume.current_country.trim(), resume.current_city.trim()));
                        holder3.image_phone.setImageResource(R.drawable.ic_location_on_gray_24dp);
                    }

                    //checking if the existing image is server image
                    if (resume.img_url != null) {

                        // The prefix test is case-insensitive, so a value starting with HTTP or
                        // users/ is loaded into the remote image view using the full URL from
                        // ImageUtils. Anything else, such as a local file or content URI, is set
                        // directly on the plain ImageView. Only one of the two views is made
                        // visible.
                        if (resume.img_url.toLowerCase().startsWith("http") || resume.img_url.toLowerCase().startsWith("users/")) {

                            holder3.image_drawer.setVisibility(View.GONE);
                            holder3.server_image.setVisibility(View.VISIBLE);
                            holder3.server_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(resume.img_url)));
                        } else {

                            holder3.server_image.setVisibility(View.GONE);
                            holder3.image_drawer.setVisibility(View.VISIBLE);
                            holder3.image_drawer.setImageURI(Uri.parse(resume.img_url));
                        }
                    }
                    //show resume-Profile page
                    holder3.back.setOnClickListener(view -> ResumeProfileActivity.show(context, resume, holder3.back));

                    // Controls appear only on the editable list, and only when the resume's
                    // user_id equals sp.getUserID() or the resume was never uploaded. The else
                    // branch hides them again because holders are recycled between rows.
                    if (isForUpdating && (sp.getUserID() == resume.user_id || resume.is_uploaded == 0)) {
                        { // for my resume
                            //btns
                            holder3.linear_btn.setVisibility(View.VISIBLE);
                            holder3.txt_cv_type.setVisibility(View.VISIBLE);

                            // Card and full-resume buttons open the same report screen and differ
                            // only by the boolean flag.
                            holder3.btn_view_card.setOnClickListener(view -> ReportActivity.show(context, resume, true));
                            holder3.btn_view_resume.setOnClickListener(view -> ReportActivity.show(context, resume, false));
                            holder3.btn_notmal_edit.setOnClickListener(view -> ResumeTapActivity.show(context, resume));
                            holder3.btn_wizard_edit.setOnClickListener(view -> ResumeWizardActivity.show(context, resume));

                            //checking if a web resume link is available
                            if (sp.getWebResumeLink().isEmpty()) {
                                // An empty configured link hides the button for this row.
                                holder3.btn_link.setVisibility(View.GONE);
                            } else {
                                holder3.btn_link.setVisibility(View.VISIBLE);
                                holder3.btn_link.setOnClickListener(view -> {

                                    // The page address is the configured link with the user id
                                    // appended as text, so a link ending in a slash and user id 42
                                    // open that link followed by 42.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sp.getWebResumeLink() + sp.getUserID()));
                                    context.startActivity(Intent.createChooser(intent, "Open resume page"));
                                });
                            }

                            //delete
                            holder3.btn_delete.setOnClickListener(view ->
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.delete)
                                            .setMessage(context.getString(R.string.do_you_want_to_delete_resume) + "\n\n" +
                                                    context.getString(R.string.you_will_not_be_able_to_restore_this_data_again_would_you_like_to_continue))
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                                                //if uploaded delete from server then from local storage
                                                if (resume.is_uploaded == 1) {

                                                    // Uploaded resumes leave the list only after the
                                                    // server confirms the delete.
                                                    deleteRecordFromServer(position, resume);

                                                } else {

                                                    // Never-uploaded resumes skip the network and are
                                                    // removed at once, using the position captured when
                                                    // the row was bound.
                                                    deleteRecordFromLocal(position, resume);
                                                }

                                            })
                                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show());

                            //if this data uploaded to server
                            if (resume.is_uploaded == 1) {

                                // Uploaded means public. Tapping the label opens DialogAddResume
                                // with type 1, while private resumes below use type 2.
                                holder3.txt_cv_type.setText(R.string.privacy_public);
                                holder3.txt_cv_type.setTextColor(context.getResources().getColor(R.color.colorAccent));
                                holder3.txt_cv_type.setOnClickListener(view -> {

                                    DialogAddResume addResumeDialog = new DialogAddResume();
                                    addResumeDialog.setType(false, 1);
                                    // The host activity must be a FragmentActivity for this cast
                                    // to succeed.
                                    addResumeDialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
                                });

                            } else {

                                holder3.txt_cv_type.setText(R.string.privacy_private);
                                holder3.txt_cv_type.setTextColor(context.getResources().getColor(R.color.red));
                                holder3.txt_cv_type.setOnClickListener(view -> {

                                    DialogAddResume addResumeDialog = new DialogAddResume();
                                    addResumeDialog.setType(false, 2);
                                    addResumeDialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
                                });
                            }
                        }
                    } else {

                        holder3.linear_btn.setVisibility(View.GONE);
                        holder3.txt_cv_type.setVisibility(View.GONE);
                    }
                    break;
                }

                case RowListTypes.ROW_LIST_ADD_RESUME: {

                    final ResumeAdRowHolder holder3 = (ResumeAdRowHolder) holder;

                    //create resume on cloud
                    holder3.btn_create_cloud.setOnClickListener(view -> {

                        // Cloud creation first requires isThereLoggedUser to pass, while local
                        // creation below has no such check.
                        if (isThereLoggedUser(true)) {

                            ResumeWizardActivity.show(context, 1);
                        }
                    });
                    //create resume offline
                    holder3.btn_create_local.setOnClickListener(view -> ResumeWizardActivity.show(context, 0));
                    break;
                }
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private int position;
    /**
     * Resume awaiting the server's delete response, read back in OnApiResponse.
     */
    private Resume resume;

    //to delete from server
    private void deleteRecordFromServer(int position, Resume resume) {

        // Without a connection the method returns and nothing is deleted.
        if (isInternetAvailable()) {

            //assigning global value
            this.position = position;
            // Stored because the response callback receives only JSON and must know which resume
            // to remove.
            this.resume = resume;

            //making json call to server
            String url = apiLink.Resume(resume.id);
            // Sends a DELETE to the resume's endpoint from apiLink with no body. The local list is
            // not touched here.
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, null);

        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {

        try {

            // Looks up the resume's current index rather than the bind-time position, since other
            // rows may have been removed while the request was pending.
            if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS)
                deleteRecordFromLocal(resumeList.indexOf(resume), resume);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to delete from local DB
    private void deleteRecordFromLocal(int position, Resume resume) {

        // Deletes the database row first, then the list entry, then notifies the view.
        resumeDB.delete(resume.id, "resumes");
        showToast(R.string.delete_successfully);
        resumeList.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows after the gap refreshes the positions captured in their click
        // handlers. For example, with five rows and position 2 removed, position 2 is reported as
        // removed, and a change is reported from 2 with a count equal to the new size, 4.
        notifyItemRangeChanged(position, resumeList.size());
    }

    static class MainRowHolder extends RecyclerView.ViewHolder {

        //image
        SimpleDraweeView server_image;
        ImageView image_drawer, image_delete, image_email, image_phone;

        //text
        TextView txt_drawer_name, txt_drawer_phone, txt_drawer_email, txt_cv_type, txt_delete;

        //btns
        View back, linear_btn;
        LinearLayout btn_link, btn_view_resume, btn_view_card, btn_notmal_edit, btn_wizard_edit, btn_delete;

        /**
         * Looks up each child view once. Any id missing from the inflated layout leaves its field
         * null instead of failing here.
         */
        MainRowHolder(View itemView) {

            super(itemView);

            try {

                server_image = itemView.findViewById(R.id.server_image);
                image_drawer = itemView.findViewById(R.id.image_drawer);
                image_delete = itemView.findViewById(R.id.image_delete);

                txt_drawer_name = itemView.findViewById(R.id.txt_drawer_name);
                txt_drawer_phone = itemView.findViewById(R.id.txt_drawer_phone);
                txt_drawer_email = itemView.findViewById(R.id.txt_drawer_email);
                image_email = itemView.findViewById(R.id.image_email);
                image_phone = itemView.findViewById(R.id.image_phone);

                //check cv visibility
                txt_cv_type = itemView.findViewById(R.id.txt_cv_type);

                //btns
                linear_btn = itemView.findViewById(R.id.linear_btn);
                back = itemView.findViewById(R.id.back);
                btn_link = itemView.findViewById(R.id.btn_link);
                btn_view_resume = itemView.findViewById(R.id.btn_resume);
                btn_view_card = itemView.findViewById(R.id.btn_card);
                btn_notmal_edit = itemView.findViewById(R.id.btn_edit);
                btn_wizard_edit = itemView.findViewById(R.id.btn_wizard);
                btn_delete = itemView.findViewById(R.id.btn_delete);
                image_delete = itemView.findViewById(R.id.image_delete);
                txt_delete = itemView.findViewById(R.id.txt_delete);

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /*create new resume row holder*/
    static class ResumeAdRowHolder extends RecyclerView.ViewHolder {

        //btns
        Button btn_create_cloud, btn_create_local;

        /**
         * Holds the two create buttons of the dialog_add_resume layout, which is reused here as a
         * list row.
         */
        ResumeAdRowHolder(View itemView) {
            super(itemView);

            try {
                btn_create_cloud = itemView.findViewById(R.id.btn_create_cloud);
                btn_create_local = itemView.findViewById(R.id.btn_create_local);

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
