/*
 * Lists a resume's qualifications as a timeline in a RecyclerView, with edit and delete for the
 * resume's owner. Each data row shows the name, a three-line summary of place of study, graduation
 * date and assessment, and an optional image. Deleting from an uploaded resume sends a delete
 * request and keeps the position and item in fields until OnApiResponse sees success. For a resume
 * that was not uploaded, the entry is removed from the local database at once. Both paths finish
 * in deleteRecordFromLocal, which removes the database row, the list item and the adapter row.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.activities.add.AddQualificationActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QualificationAdapter extends BaseRAdapter {

    /**
     * Row index and item of the last server delete. They are written before the request and read
     * back in OnApiResponse, so only the most recent request is tracked.
     */
    private int position;
    private ResumeQualification resumeQualification;
    private List<ResumeQualification> resumeQualificationList;
    private Resume resume;
    /**
     * False makes every row read-only, including for the owner.
     */
    private boolean isForUpdating;

    public QualificationAdapter(Activity activity, Resume resume, List<ResumeQualification> resumeQualificationList, boolean isForUpdating) {
        super(activity);
        this.resume = resume;
        this.resumeQualificationList = resumeQualificationList;
        this.isForUpdating = isForUpdating;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Rows of type ROW_LIST_DATA use row_list_resume_item. Every other type is created by
        // BaseRAdapter, and ROW_LIST_NOT_FOUND is bound as a NotFoundHolder.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            View v = layoutInflater.inflate(R.layout.row_list_resume_item, parent, false);
            return new MainRowHolder(v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            final ResumeQualification qualification = resumeQualificationList.get(position);
            if (qualification.viewType == RowListTypes.ROW_LIST_DATA) {
                final MainRowHolder myHolder = (MainRowHolder) holder;

                myHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);

                // Only the final row hides its lower connector, so the timeline ends at the last
                // qualification. In a list of four, position 3 hides it.
                if (position == resumeQualificationList.size() - 1)
                    myHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.INVISIBLE);
                else
                    myHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.VISIBLE);

                myHolder.txt_name.setText(qualification.name);
                // Builds three "label: value" lines joined by \n, with labels from string
                // resources. String.format prints a null field as the text "null".
                myHolder.txt_details.setText(String.format("%s: %s\n%s: %s\n%s: %s", context.getString(R.string.place_of_study), qualification.place_of_study, context.getString(R.string.graduation_date), qualification.graduate_at, context.getString(R.string.assessment), qualification.average));


                /*========= Image =========*/
                if (qualification.img_url != null && !qualification.img_url.isEmpty() && !qualification.img_url.equals("null")) {
                    // Reached only for an img_url that is non-null, non-empty and not the text
                    // "null"; otherwise the image block is hidden.
                    myHolder.linear_image.setVisibility(View.VISIBLE);
                    // Both views are handed to ImageUtils for loading. The click target is then
                    // chosen by the same case-insensitive "http" prefix: a server URL opens in
                    // ImageActivity with its address, a local one with an empty address.
                    ImageUtils.setLocalOrServerImage(qualification.img_url, myHolder.local_image, myHolder.server_image);
                    if (qualification.img_url.toLowerCase().startsWith("http"))
                        myHolder.server_image.setOnClickListener(v -> ImageActivity.showImage(context, qualification.name, myHolder.txt_details.getText().toString(), qualification.img_url, myHolder.server_image));
                    else
                        myHolder.local_image.setOnClickListener(v -> ImageActivity.showImage(context, qualification.name, myHolder.txt_details.getText().toString(), "", myHolder.local_image));
                } else
                    myHolder.linear_image.setVisibility(View.GONE);


                // Edit, delete and the status badge need the id from sp.getUserID() to equal
                // resume.user_id, and isForUpdating to be true.
                if (sp.getUserID() == resume.user_id && isForUpdating) {
                    // is_active 1 shows the active label on green; any other value, such as 0,
                    // shows inactive on red.
                    if (qualification.is_active == 1) {
                        myHolder.txt_status.setText(R.string.active);
                        myHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
                    } else {
                        myHolder.txt_status.setText(R.string.inactive);
                        myHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }

                    myHolder.image_edit.setVisibility(View.VISIBLE);
                    myHolder.image_edit.setOnClickListener(view -> context.startActivity(new Intent(context, AddQualificationActivity.class).putExtra("resume", resume).putExtra("resumeQualification", qualification)));
                    myHolder.image_delete.setVisibility(View.VISIBLE);
                    myHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)

                            .setTitle(R.string.delete)
                            .setMessage(R.string.are_you_sure)

                            .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                // Chosen when the user confirms. An uploaded resume (is_uploaded
                                // 1) deletes through the server; otherwise only the local record
                                // is removed.
                                if (resume.is_uploaded == 1)
                                    deleteRecordFromServer(position, qualification);
                                else
                                    deleteRecordFromLocal(position, qualification);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                            .show());
                } else {
                    // Other users and read-only lists see no status, edit or delete views.
                    myHolder.txt_status.setVisibility(View.GONE);
                    myHolder.image_edit.setVisibility(View.GONE);
                    myHolder.image_delete.setVisibility(View.GONE);
                }

            } else if (qualification.viewType == RowListTypes.ROW_LIST_NOT_FOUND) {
                final NotFoundHolder myHolder = (NotFoundHolder) holder;
                // Bound when the list holds a not-found item in place of data.
                myHolder.txt_title.setText(R.string.there_is_no_data);
            }
        } catch (Exception e) {
            // A failure while binding is printed and the row is left as far as it got.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return resumeQualificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, which selects the holder in onCreateViewHolder.
        return resumeQualificationList.get(position).viewType;
    }



    private void deleteRecordFromServer(int position, ResumeQualification resumeQualification) {
        // With no connection the request is skipped and the stored fields stay unchanged.
        if (isInternetAvailable()) {
            this.position = position;
            this.resumeQualification = resumeQualification;
            String url = apiLink.ResumeQualification(resumeQualification.id);
            // String.valueOf keeps the value non-null, which Hashtable requires.
            Map<String, String> data = new Hashtable<>();
            data.put("resume_id", String.valueOf(resume.id));
            // The fields must already be set here, since the response handler uses them to remove
            // the row.
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, data);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // Any status other than RESPONSE_CODE_SUCCESS keeps the row. A missing status throws
            // and is printed.
            if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                deleteRecordFromLocal(position, resumeQualification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRecordFromLocal(int position, ResumeQualification resumeQualification) {
        // Deletes by id from "resume_qualifications"; the list is changed whatever this returns.
        resumeDB.delete(resumeQualification.id, "resume_qualifications");
        showToast(R.string.delete_successfully);
        resumeQualificationList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up, so their click handlers and connectors reflect new
        // positions. With 4 items and position 0 deleted, positions 0 to 2 are rebound.
        notifyItemRangeChanged(position, resumeQualificationList.size() - position);
    }

    /**
     * Caches row_list_resume_item's views per inflated row. A failed lookup is printed and later
     * fields stay null.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {
        View back, linear_image;
        SimpleDraweeView server_image;
        ImageView local_image;
        TextView txt_name, txt_details, txt_status;
        ImageView image_edit, image_delete;

        @SuppressLint("CutPasteId")
        MainRowHolder(@NonNull View itemView) {
            super(itemView);
            try {
                back = itemView.findViewById(R.id.back);
                linear_image = itemView.findViewById(R.id.linear_image);
                server_image = itemView.findViewById(R.id.server_image);
                local_image = itemView.findViewById(R.id.local_image);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_details = itemView.findViewById(R.id.txt_details);
                txt_status = itemView.findViewById(R.id.txt_status);
                image_edit = itemView.findViewById(R.id.image_edit);
                image_delete = itemView.findViewById(R.id.image_delete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
