/*
 * Lists a resume's hobbies as RecyclerView rows that show only the name, with active status, edit
 * and delete controls for the resume's owner. Each entry's viewType decides between the row holder
 * built here and the base adapter's no-data holder. Deleting from an uploaded resume first sends a
 * DELETE request and stores the row in two fields until OnApiResponse reports success. For other
 * resumes the row is removed from the local database and the list immediately.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddHobbyActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HobbyAdapter extends BaseRAdapter {

	/**
	 * Held by reference, so removals here also shrink the caller's list.
	 */
	private List<ResumeHobby> resumeHobbyList;
	private Resume resume;
	private boolean isForUpdating;

	public HobbyAdapter(
			Activity context,
			Resume resume,
			List<ResumeHobby> resumeHobbyList,
			boolean isForUpdating
	) {
		super(context);
		this.resume = resume;
		this.resumeHobbyList = resumeHobbyList;
		this.isForUpdating = isForUpdating;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// Only viewType ROW_LIST_DATA inflates the row layout here. Every other type, including the
		// ROW_LIST_NOT_FOUND no-data entry, is created by BaseRAdapter.
		if (viewType == RowListTypes.ROW_LIST_DATA) {
			return new MainRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_resume_item, viewGroup, false));
		} else
			return super.onCreateViewHolder(viewGroup, viewType);
	}

	/**
	 * Branches on the entry's viewType, which must match the holder created for that position; a
	 * mismatched cast throws and is caught below.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		try {
			ResumeHobby resumeHobby = resumeHobbyList.get(position);
			if (resumeHobby.viewType == RowListTypes.ROW_LIST_DATA) {
				MainRowHolder mainRowHolder = (MainRowHolder) viewHolder;

				mainRowHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);
				// Hides the connector under the final row only. With two hobbies, position 1 gets
				// INVISIBLE and position 0 gets VISIBLE.
				mainRowHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(
						position == resumeHobbyList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

				mainRowHolder.txt_name.setText(resumeHobby.name);
				// Hobbies have no details or image, so both areas are hidden on every row of this
				// adapter.
				mainRowHolder.txt_details.setVisibility(View.GONE);

				mainRowHolder.linear_image.setVisibility(View.GONE);

				// Controls appear only for the resume's owner on a screen opened with
				// isForUpdating true; for everyone else they are hidden.
				if (sp.getUserID() == resume.user_id && isForUpdating) {

					if (resumeHobby.is_active == 1) {
						mainRowHolder.txt_status.setText(R.string.active);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
					} else {
						mainRowHolder.txt_status.setText(R.string.inactive);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
					}

					mainRowHolder.image_edit.setVisibility(View.VISIBLE);
					// The edit screen receives the resume and this hobby under the keys "resume"
					// and "resumeHobby".
					mainRowHolder.image_edit.setOnClickListener(view -> context.startActivity(new Intent(context, AddHobbyActivity.class)
							.putExtra("resume", resume)
							.putExtra("resumeHobby", resumeHobby)));

					mainRowHolder.image_delete.setVisibility(View.VISIBLE);
					mainRowHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)
							.setTitle(R.string.delete)
							.setMessage(R.string.are_you_sure)
							.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
								// Uses the position captured at bind time. is_uploaded == 1 goes
								// through the server; anything else deletes locally right away.
								if (resume.is_uploaded == 1)
									deleteRecordFromServer(position, resumeHobby);
								else deleteRecordFromLocal(position, resumeHobby);

							})
							.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
							.show());

				} else {
					mainRowHolder.txt_status.setVisibility(View.GONE);
					mainRowHolder.image_edit.setVisibility(View.GONE);
					mainRowHolder.image_delete.setVisibility(View.GONE);
				}
			} else if (resumeHobby.viewType == RowListTypes.ROW_LIST_NOT_FOUND)
				((NotFoundHolder) viewHolder).txt_title.setText(R.string.there_is_no_data);
		} catch (Exception e) {
			// Exceptions are only logged, leaving the row as it was previously bound.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return resumeHobbyList.size();
	}

	/**
	 * Row kind comes from each entry, so a list holding a ROW_LIST_NOT_FOUND entry shows the
	 * no-data row.
	 */
	@Override
	public int getItemViewType(int position) {
		return resumeHobbyList.get(position).viewType;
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
	 * Remember which row the pending server deletion belongs to, for OnApiResponse.
	 */
	private ResumeHobby resumeHobby;
	private int position;

	/**
	 * Does nothing without a connection. Otherwise the hobby id goes into the URL and the resume
	 * id is sent as "resume_id" in an R_DELETE request.
	 */
	private void deleteRecordFromServer(int position, ResumeHobby resumeHobby) {
		if (isInternetAvailable()) {
			this.position = position;
			this.resumeHobby = resumeHobby;
			String url = apiLink.ResumeHobby(resumeHobby.id);
			Map<String, String> map = new Hashtable<>();
			map.put("resume_id", String.valueOf(resume.id));
			new ApiService(context, apiInterface, ApiService.R_DELETE, url, map);
		}
	}

	/**
	 * Only a "status" equal to ServerUtils.RESPONSE_CODE_SUCCESS removes the remembered row. A
	 * missing or non-integer status throws from getInt and is only logged.
	 */
	@Override
	public void OnApiResponse(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS)
				deleteRecordFromLocal(position, resumeHobby);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes from the "resume_hobbies" table and shows a toast. It then removes the entry and
	 * rebinds the rows after it, so their click listeners capture the new indices.
	 */
	private void deleteRecordFromLocal(int position, ResumeHobby resumeHobby) {
		resumeDB.delete(resumeHobby.id, "resume_hobbies");

		showToast(R.string.delete_successfully);

		this.resumeHobbyList.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, this.resumeHobbyList.size());
	}
}
