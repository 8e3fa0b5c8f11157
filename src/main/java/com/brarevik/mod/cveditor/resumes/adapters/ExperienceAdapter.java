/*
 * Lists a resume's work-experience entries as RecyclerView rows and gives the resume's owner edit
 * and delete controls on each. Each entry's viewType selects either the row holder built here or
 * the base adapter's no-data holder. Deleting from an uploaded resume sends a DELETE request and
 * parks the row in two fields until OnApiResponse sees a success status. Otherwise the row leaves
 * the local database and the list at once.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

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
import com.brarevik.mod.cveditor.resumes.activities.add.AddExperienceActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExperienceAdapter extends BaseRAdapter {

	/**
	 * The caller's list itself is kept, not a copy, so removals here also change that list.
	 */
	private List<ResumeExperience> resumeExperienceList;
	private Resume resume;
	private boolean isForUpdating;

	public ExperienceAdapter(
			Activity context,
			Resume resume,
			List<ResumeExperience> resumeExperienceList,
			boolean isForUpdating
	) {
		super(context);
		this.resume = resume;
		this.resumeExperienceList = resumeExperienceList;
		this.isForUpdating = isForUpdating;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// Only viewType ROW_LIST_DATA inflates the row layout here. Every other type, including the
		// ROW_LIST_NOT_FOUND used for the no-data entry, is created by BaseRAdapter.
		if (viewType == RowListTypes.ROW_LIST_DATA) {
			return new MainRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_resume_item, viewGroup, false));
		} else
			return super.onCreateViewHolder(viewGroup, viewType);
	}

	/**
	 * The entry's viewType, not the holder class, picks the branch, so it must agree with what
	 * getItemViewType returned for the same position.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		try {
			ResumeExperience resumeExperience = resumeExperienceList.get(position);
			if (resumeExperience.viewType == RowListTypes.ROW_LIST_DATA) {
				MainRowHolder mainRowHolder = (MainRowHolder) viewHolder;

				mainRowHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);
				// Only the last row hides its lower connector. With three entries, position 2 gets
				// INVISIBLE, which still keeps its space, while positions 0 and 1 stay VISIBLE.
				mainRowHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(position == resumeExperienceList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

				mainRowHolder.txt_name.setText(resumeExperience.name);
				// With place "B", start "S", end "E" and details "D", this yields three lines
				// ending in ": B", ": S - E" and ": D", each after its resource label; a null
				// field prints as "null".
				mainRowHolder.txt_details.setText(String.format("%s: %s\n%s: %s - %s\n%s: %s",
						context.getString(R.string.place_of_work),
						resumeExperience.place_of_work,
						context.getString(R.string.period),
						resumeExperience.start_at,
						resumeExperience.end_at,
						context.getString(R.string.short_description),
						resumeExperience.details));

				// The literal text "null" counts as no image, the same as null or empty.
				if (resumeExperience.img_url != null && !resumeExperience.img_url.isEmpty() && !resumeExperience.img_url.equals("null")) {
					mainRowHolder.linear_image.setVisibility(View.VISIBLE);

					// The prefix test ignores case, so "HTTPS…" also loads through the
					// SimpleDraweeView; any other value is parsed as a local URI into the plain
					// ImageView, and the unused view is hidden so a recycled row never shows both.
					if (resumeExperience.img_url.toLowerCase().startsWith("http")) {
						mainRowHolder.local_image.setVisibility(View.GONE);
						mainRowHolder.server_image.setVisibility(View.VISIBLE);
						mainRowHolder.server_image.setImageURI(Uri.parse(resumeExperience.img_url));
						mainRowHolder.server_image.setOnClickListener(view ->
								ImageActivity.showImage(
										context,
										resumeExperience.name,
										mainRowHolder.txt_details.getText().toString(),
										resumeExperience.img_url,
										mainRowHolder.server_image
								)
						);
					} else {
						mainRowHolder.server_image.setVisibility(View.GONE);
						mainRowHolder.local_image.setVisibility(View.VISIBLE);
						mainRowHolder.local_image.setImageURI(Uri.parse(resumeExperience.img_url));
						// The viewer is passed an empty URL, with the local ImageView in place of
						// the server one.
						mainRowHolder.local_image.setOnClickListener(view ->
								ImageActivity.showImage(
										context,
										resumeExperience.name,
										mainRowHolder.txt_details.getText().toString(),
										"",
										mainRowHolder.local_image
								)
						);
					}
				} else {
					mainRowHolder.linear_image.setVisibility(View.GONE);
				}

				// Both conditions must hold. Other users, and screens built with isForUpdating
				// false, get the else branch, which hides status, edit and delete.
				if (sp.getUserID() == resume.user_id && isForUpdating) {

					if (resumeExperience.is_active == 1) {
						mainRowHolder.txt_status.setText(R.string.active);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
					} else {
						mainRowHolder.txt_status.setText(R.string.inactive);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
					}

					mainRowHolder.image_edit.setVisibility(View.VISIBLE);
					mainRowHolder.image_edit.setOnClickListener(view -> context.startActivity(new Intent(context, AddExperienceActivity.class)
							.putExtra("resume", resume)
							.putExtra("resumeExperience", resumeExperience)));

					mainRowHolder.image_delete.setVisibility(View.VISIBLE);
					mainRowHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)
							.setTitle(R.string.delete)
							.setMessage(R.string.are_you_sure)
							.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
								// position and resumeExperience are the values captured when the
								// row was bound. Only is_uploaded == 1 routes through the server;
								// any other value deletes locally at once.
								if (resume.is_uploaded == 1)
									deleteRecordFromServer(position, resumeExperience);
								else deleteRecordFromLocal(position, resumeExperience);
							})
							.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
							.show());

				} else {
					mainRowHolder.txt_status.setVisibility(View.GONE);
					mainRowHolder.image_edit.setVisibility(View.GONE);
					mainRowHolder.image_delete.setVisibility(View.GONE);
				}
			} else if (resumeExperience.viewType == RowListTypes.ROW_LIST_NOT_FOUND)
				((NotFoundHolder) viewHolder).txt_title.setText(R.string.there_is_no_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return resumeExperienceList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return resumeExperienceList.get(position).viewType;
	}

	static class MainRowHolder extends RecyclerView.ViewHolder {

		View back, linear_image;
		SimpleDraweeView server_image;
		ImageView local_image, image_edit, image_delete;
		TextView txt_name, txt_details, txt_status;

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

	/**
	 * The row of the latest server delete request, read back by OnApiResponse.
	 */
	private ResumeExperience resumeExperience;
	private int position;

	/**
	 * With no connection nothing happens, not even a local delete. Otherwise the entry id goes
	 * into the URL and the resume id is sent as "resume_id" with an R_DELETE request.
	 */
	private void deleteRecordFromServer(int position, ResumeExperience resumeExperience) {
		if (isInternetAvailable()) {
			this.position = position;
			this.resumeExperience = resumeExperience;
			String url = apiLink.ResumeExperience(resumeExperience.id);
			Map<String, String> map = new Hashtable<>();
			map.put("resume_id", String.valueOf(resume.id));
			new ApiService(context, apiInterface, ApiService.R_DELETE, url, map);
		}
	}

	/**
	 * Only a status equal to ServerUtils.RESPONSE_CODE_SUCCESS removes the stored row. A missing
	 * or non-integer "status" makes getInt throw, which is logged and also leaves the row in
	 * place.
	 */
	@Override
	public void OnApiResponse(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS)
				deleteRecordFromLocal(position, resumeExperience);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the record from the "resume_experiences" table, shows a toast, then updates the
	 * list.
	 */
	private void deleteRecordFromLocal(int position, ResumeExperience resumeExperience) {
		resumeDB.delete(resumeExperience.id, "resume_experiences");

		showToast(R.string.delete_successfully);

		this.resumeExperienceList.remove(position);
		notifyItemRemoved(position);
		// Rebinding rows from position onward lets their click listeners capture the shifted
		// indices; otherwise a later row would still delete by its old position.
		notifyItemRangeChanged(position, this.resumeExperienceList.size());
	}
}
