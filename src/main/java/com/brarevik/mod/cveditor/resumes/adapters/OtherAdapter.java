/*
 * Shows a resume's "other" entries as a timeline list in a RecyclerView and lets the resume's
 * owner edit or delete them. Each item's viewType picks the row: data items get MainRowHolder, and
 * every other type comes from BaseRAdapter. A delete goes to the server when the resume is
 * uploaded and straight to the local database when it is not. On the server path the row position
 * and item are kept in fields, so OnApiResponse can finish the delete locally once the status is a
 * success. Both paths end in deleteRecordFromLocal, which also updates the adapter.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddOtherActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherAdapter extends BaseRAdapter {

    /**
     * Position and item of the most recent server delete. deleteRecordFromServer sets them and
     * OnApiResponse reads them, so a response is applied to whichever row was stored last.
     */
    private int position;
    private ResumeOther resumeOther;
    private List<ResumeOther> resumeOtherList;
    private Resume resume;
    /**
     * When false, rows are read-only even for the owner: status badge, edit and delete stay
     * hidden.
     */
    private boolean isForUpdating;

    public OtherAdapter(Activity activity, Resume resume, List<ResumeOther> resumeOtherList, boolean isForUpdating) {
        super(activity);
        this.resume = resume;
        this.resumeOtherList = resumeOtherList;
        this.isForUpdating = isForUpdating;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Only view type ROW_LIST_DATA gets the timeline row. Every other type is built by BaseRAdapter,
        // and onBindViewHolder casts that holder to NotFoundHolder for ROW_LIST_NOT_FOUND.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            View v = layoutInflater.inflate(R.layout.row_list_resume_item, parent, false);
            return new MainRowHolder(v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            final ResumeOther other = resumeOtherList.get(position);
            if (other.viewType == RowListTypes.ROW_LIST_DATA) {
                final MainRowHolder myHolder = (MainRowHolder) holder;

                myHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);

                // The lower connector is hidden only on the last row, so the timeline stops there.
                // With three items, position 2 hides it and positions 0 and 1 show it.
                if (position == resumeOtherList.size() - 1)
                    myHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.INVISIBLE);
                else
                    myHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.VISIBLE);

                myHolder.txt_name.setText(other.title);
                myHolder.txt_details.setText(other.details);


                /*========= Image =========*/
                if (other.img_url != null && !other.img_url.isEmpty() && !other.img_url.equals("null")) {
                    // Reached only when img_url is non-null, non-empty and not the text "null".
                    // The else branch below hides the whole image block.
                    myHolder.linear_image.setVisibility(View.VISIBLE);
                    if (other.img_url.toLowerCase().startsWith("http")) {
                        myHolder.local_image.setVisibility(View.GONE);
                        myHolder.server_image.setVisibility(View.VISIBLE);
                        myHolder.server_image.setImageURI(Uri.parse(other.img_url));
                        myHolder.server_image.setOnClickListener(v -> ImageActivity.showImage(context, other.title, myHolder.txt_details.getText().toString(), other.img_url, myHolder.server_image));
                    } else {
                        myHolder.server_image.setVisibility(View.GONE);
                        myHolder.local_image.setVisibility(View.VISIBLE);
                        myHolder.local_image.setImageURI(Uri.parse(other.img_url));
                        // For a local image, ImageActivity gets an empty URL together with the
                        // tapped view.
                        myHolder.local_image.setOnClickListener(v -> ImageActivity.showImage(context, other.title, myHolder.txt_details.getText().toString(), "", myHolder.local_image));
                    }
                } else
                    myHolder.linear_image.setVisibility(View.GONE);


                // Owner controls need both conditions: sp.getUserID() equals resume.user_id, and
                // isForUpdating is true. is_active 1 shows the active label on green; any other
                // value shows inactive on red.
                if (sp.getUserID() == resume.user_id && isForUpdating) {
                    if (other.is_active == 1) {
                        myHolder.txt_status.setText(R.string.active);
                        myHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
                    } else {
                        myHolder.txt_status.setText(R.string.inactive);
                        myHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }

                    myHolder.image_edit.setVisibility(View.VISIBLE);
                    myHolder.image_edit.setOnClickListener(view -> context.startActivity(new Intent(context, AddOtherActivity.class).putExtra("resume", resume).putExtra("resumeOther", other)));
                    myHolder.image_delete.setVisibility(View.VISIBLE);
                    myHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)

                            .setTitle(R.string.delete)
                            .setMessage(R.string.are_you_sure)

                            .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                // The branch is chosen when the user confirms. is_uploaded 1
                                // deletes on the server first; any other value deletes only
                                // locally.
                                if (resume.is_uploaded == 1)
                                    deleteRecordFromServer(position, other);
                                else
                                    deleteRecordFromLocal(position, other);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                            .show());
                } else {
                    // Non-owners and read-only lists get none of the status, edit or delete views.
                    myHolder.txt_status.setVisibility(View.GONE);
                    myHolder.image_edit.setVisibility(View.GONE);
                    myHolder.image_delete.setVisibility(View.GONE);
                }

            } else if (other.viewType == RowListTypes.ROW_LIST_NOT_FOUND) {
                final NotFoundHolder myHolder = (NotFoundHolder) holder;
                // A not-found item placed in the list renders this placeholder instead of a data
                // row.
                myHolder.txt_title.setText(R.string.there_is_no_data);
            }
        } catch (Exception e) {
            // Any exception while binding is only printed, which leaves that row partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return resumeOtherList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so the list's contents alone decide which holders
        // are created.
        return resumeOtherList.get(position).viewType;
    }



    private void deleteRecordFromServer(int position, ResumeOther resumeOther) {
        // Without a connection nothing is sent and the fields keep their previous values.
        if (isInternetAvailable()) {
            this.position = position;
            this.resumeOther = resumeOther;
            String url = apiLink.ResumeOther(resumeOther.id);
            // Hashtable rejects null values; String.valueOf always yields text, so the put cannot
            // fail that way.
            Map<String, String> data = new Hashtable<>();
            data.put("resume_id", String.valueOf(resume.id));
            // The position and item above must be stored before the request starts, because the
            // response handler reads them.
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, data);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // Only RESPONSE_CODE_SUCCESS removes the row. Any other status leaves the list
            // unchanged, as does a missing or non-integer status, which throws and is printed.
            if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                deleteRecordFromLocal(position, resumeOther);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRecordFromLocal(int position, ResumeOther resumeOther) {
        // The row is deleted by id from the "resume_others" table. The list and adapter are
        // updated whatever that call returns.
        resumeDB.delete(resumeOther.id, "resume_others");
        showToast(R.string.delete_successfully);
        resumeOtherList.remove(position);
        notifyItemRemoved(position);
        // Later rows are rebound so their positions and the last-row connector refresh. With 5
        // items and position 1 deleted, 4 remain and positions 1 to 3 are rebound.
        notifyItemRangeChanged(position, resumeOtherList.size() - position);
    }

    /**
     * Holds the views of row_list_resume_item, looked up once per inflated row. If a lookup
     * throws, it is printed and the later fields stay null.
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
