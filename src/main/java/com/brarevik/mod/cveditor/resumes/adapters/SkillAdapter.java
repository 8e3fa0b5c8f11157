/*
 * Shows a resume's skill entries in a RecyclerView, one row per ResumeSkill, and picks the row
 * kind from each item's viewType through getItemViewType and onCreateViewHolder. Data rows show
 * the skill's name and level. When the signed-in user owns the resume and the adapter is in
 * updating mode, rows also show an active badge and edit and delete buttons. Edit opens
 * AddSkillActivity with the resume and the skill as extras. Delete removes the row locally at once
 * for resumes not yet uploaded; for uploaded ones deleteRecordFromServer sends a DELETE first, and
 * OnApiResponse finishes the local removal only on a success status, reading the pending row from
 * shared fields.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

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
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.activities.add.AddSkillActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists a resume's skills. Each item's own viewType picks its row. ROW_LIST_DATA gets the row layout
 * here, and any other type (ROW_LIST_NOT_FOUND for the empty-state item) is built by the base adapter.
 */
public class SkillAdapter extends BaseRAdapter {

    private Resume resume;
    /**
     * When false, rows are read-only no matter who owns the resume.
     */
    private boolean isForUpdating;
    /**
     * Stored as passed, not copied, so the removals in deleteRecordFromLocal change the caller's
     * list and getItemCount follows it.
     */
    private List<ResumeSkill> resumeSkillList;
    /**
     * Row index and item of the pending server delete, written by deleteRecordFromServer and read
     * by OnApiResponse; only one is held at a time, and starting another delete replaces it.
     */
    private int position;
    private ResumeSkill resumeSkill;


    public SkillAdapter(Activity activity, Resume resume, List<ResumeSkill> resumeSkillList, boolean isForUpdating) {
        super(activity);
        this.resume = resume;
        this.resumeSkillList = resumeSkillList;
        this.isForUpdating = isForUpdating;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; other
        // view types such as ROW_LIST_NOT_FOUND are left to the base adapter.
        if (viewType == RowListTypes.ROW_LIST_DATA)
            return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_resume_item, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        try {
            final ResumeSkill resumeSkill = resumeSkillList.get(position);
            if (resumeSkill.viewType == RowListTypes.ROW_LIST_DATA) {

                MainRowHolder mainHolder = (MainRowHolder) holder;

                mainHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);
                // linear_point_end is made INVISIBLE rather than GONE on the final row, so it
                // keeps its space; with 3 items only position 2 hides it.
                if (position == resumeSkillList.size() - 1)
                    mainHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.INVISIBLE);
                else
                    mainHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.VISIBLE);


                mainHolder.txt_name.setText(resumeSkill.name);

                // Label takes the form "<skill_level text>: <level>", so a level of 4 ends in ":
                // 4".
                String lblSkillLevel = String.format("%s: %s", context.getString(R.string.skill_level), resumeSkill.level);
                mainHolder.txt_details.setText(lblSkillLevel);

                // Skill rows never show an image, so the image area of the shared row layout is
                // removed.
                mainHolder.linear_image.setVisibility(View.GONE);

                // The status badge and the edit and delete buttons are shown only when the stored
                // user ID equals the resume's owner and the adapter was built for updating;
                // otherwise all three are hidden.
                if (sp.getUserID() == resume.user_id && isForUpdating) {

                    if (resumeSkill.is_active == 1) {
                        mainHolder.txt_status.setText(R.string.active);
                        mainHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
                    } else {
                        mainHolder.txt_status.setText(R.string.inactive);
                        mainHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }

                    mainHolder.image_edit.setVisibility(View.VISIBLE);
                    mainHolder.image_edit.setOnClickListener(v -> {

                        Intent intent = new Intent(context, AddSkillActivity.class);
                        intent.putExtra("resume", resume);
                        intent.putExtra("resumeSkill", resumeSkill);
                        context.startActivity(intent);

                    });

                    mainHolder.image_delete.setVisibility(View.VISIBLE);
                    // The OK handler deletes at the position captured when this row was bound;
                    // deleteRecordFromLocal rebinds the rows after a removal so that later rows
                    // pick up their new positions.
                    mainHolder.image_delete.setOnClickListener(v -> new AlertDialog.Builder(context)
                            .setTitle(R.string.delete)
                            .setMessage(R.string.are_you_sure)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // Uploaded resumes are deleted on the server before the local copy
                                // is removed; all other resumes exist only locally.
                                if (resume.is_uploaded == 1) {
                                    deleteRecordFromServer(position, resumeSkill);
                                } else {
                                    deleteRecordFromLocal(position, resumeSkill);
                                }

                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .show());

                } else {

                    mainHolder.txt_status.setVisibility(View.GONE);
                    mainHolder.image_edit.setVisibility(View.GONE);
                    mainHolder.image_delete.setVisibility(View.GONE);

                }

            } else if (resumeSkill.viewType == RowListTypes.ROW_LIST_NOT_FOUND) {
                ((NotFoundHolder) holder).txt_title.setText(R.string.there_is_no_data);
            }
        } catch (Exception exception) {
            // Any failure while binding, including a holder of the wrong class, is only logged,
            // and the row keeps whatever it already showed.
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return resumeSkillList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own row kind, so an empty-state item in the list produces a
        // ROW_LIST_NOT_FOUND row.
        return resumeSkillList.get(position).viewType;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search the view
     * tree every time.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {

        View back, linear_image;
        SimpleDraweeView server_image;
        ImageView local_image;
        TextView txt_name, txt_details, txt_status;
        ImageView image_edit, image_delete;

        MainRowHolder(View itemView) {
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

    private void deleteRecordFromServer(int position, ResumeSkill resumeSkill) {
        // Without a connection nothing is sent and the row stays. With one, the pending row is
        // saved in fields and a DELETE goes to the skill's URL, with the owning resume's id as
        // resume_id.
        if (isInternetAvailable()) {
            this.position = position;
            this.resumeSkill = resumeSkill;

            String url = apiLink.ResumeSkill(resumeSkill.id);
            Map<String, String> parameters = new Hashtable<>();
            parameters.put("resume_id", String.valueOf(resume.id));
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, parameters);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A missing or non-integer status throws and is only logged, and any status other than
            // success also keeps the row.
            int status = response.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                deleteRecordFromLocal(position, resumeSkill);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void deleteRecordFromLocal(int position, ResumeSkill resumeSkill) {

        // Deletes the record from the resume_skills table before it leaves the list.
        resumeDB.delete(resumeSkill.id, "resume_skills");

        showToast(R.string.delete_successfully);

        // The list must shrink before the notify calls, so that the adapter's count already
        // reflects the removal.
        resumeSkillList.remove(position);
        notifyItemRemoved(position);
        // Rebinds from the removed index onward, so later rows refresh their captured positions
        // and end markers; removing index 1 of 3 leaves 2 items and calls
        // notifyItemRangeChanged(1, 2).
        notifyItemRangeChanged(position, resumeSkillList.size());

    }
}
