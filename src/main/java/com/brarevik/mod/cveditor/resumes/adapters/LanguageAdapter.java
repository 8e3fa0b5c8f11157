/*
 * Lists a resume's languages as RecyclerView rows showing the name and a one-line level, with
 * status, edit and delete controls for the resume's owner. The row kind comes from each entry's
 * viewType, which selects the holder built here or the base adapter's no-data holder. For uploaded
 * resumes a deletion waits on a DELETE request, holding the row in two fields until OnApiResponse
 * reports success. Otherwise the row is removed from the local database and the list at once.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddLanguageActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LanguageAdapter extends BaseRAdapter {

	/**
	 * The caller's list is kept by reference, so removing a row here removes it there too.
	 */
	private List<ResumeLanguage> resumeLanguageList;
	private Resume resume;
	private boolean isForUpdating;

	public LanguageAdapter(
			Activity context,
			Resume resume,
			List<ResumeLanguage> resumeLanguageList,
			boolean isForUpdating
	) {
		super(context);
		this.resume = resume;
		this.resumeLanguageList = resumeLanguageList;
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
	 * The switch is on the entry's viewType; it must match the holder created for this position,
	 * or the cast throws and is caught.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
		try {
			ResumeLanguage resumeLanguage = resumeLanguageList.get(position);
			if (resumeLanguage.viewType == RowListTypes.ROW_LIST_DATA) {
				MainRowHolder mainRowHolder = (MainRowHolder) viewHolder;

				mainRowHolder.itemView.findViewById(R.id.linear_point).setVisibility(View.VISIBLE);
				// Only the last row hides its lower connector. For four languages, position 3 is
				// INVISIBLE and positions 0 to 2 are VISIBLE.
				if (position == resumeLanguageList.size() - 1)
					mainRowHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.INVISIBLE);
				else
					mainRowHolder.itemView.findViewById(R.id.linear_point_end).setVisibility(View.VISIBLE);

				mainRowHolder.txt_name.setText(resumeLanguage.name);
				// A level of X gives the single line "<level label>: X".
				mainRowHolder.txt_details.setText(String.format("%s: %s",
						context.getString(R.string.language_level),
						resumeLanguage.level));

				// Language rows never show an image.
				mainRowHolder.linear_image.setVisibility(View.GONE);

				// Controls need both the owner match and isForUpdating; otherwise the else branch
				// hides status, edit and delete.
				if (sp.getUserID() == resume.user_id && isForUpdating) {

					if (resumeLanguage.is_active == 1) {
						mainRowHolder.txt_status.setText(R.string.active);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
					} else {
						mainRowHolder.txt_status.setText(R.string.inactive);
						mainRowHolder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
					}

					mainRowHolder.image_edit.setVisibility(View.VISIBLE);
					// Opens the edit screen with the resume and this language as the extras
					// "resume" and "resumeLanguage".
					mainRowHolder.image_edit.setOnClickListener(view -> context.startActivity(new Intent(context, AddLanguageActivity.class)
							.putExtra("resume", resume)
							.putExtra("resumeLanguage", resumeLanguage)));

					mainRowHolder.image_delete.setVisibility(View.VISIBLE);
					mainRowHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)
							.setTitle(R.string.delete)
							.setMessage(R.string.are_you_sure)
							.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
								// The position is the one captured at bind time. is_uploaded == 1
								// goes through the server; other values delete locally at once.
								if (resume.is_uploaded == 1)
									deleteRecordFromServer(position, resumeLanguage);
								else deleteRecordFromLocal(position, resumeLanguage);

							})
							.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
							.show());

				} else {
					mainRowHolder.txt_status.setVisibility(View.GONE);
					mainRowHolder.image_edit.setVisibility(View.GONE);
					mainRowHolder.image_delete.setVisibility(View.GONE);
				}
			} else if (resumeLanguage.viewType == RowListTypes.ROW_LIST_NOT_FOUND)
				((NotFoundHolder) viewHolder).txt_title.setText(R.string.there_is_no_data);
		} catch (Exception e) {
			// Failures are only logged, leaving the row as previously bound.
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return resumeLanguageList.size();
	}

	/**
	 * Entries carry their own row kind, so a ROW_LIST_NOT_FOUND entry in the list produces the
	 * no-data row.
	 */
	@Override
	public int getItemViewType(int position) {
		return resumeLanguageList.get(position).viewType;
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
	 * Record the row of the latest server delete request for OnApiResponse.
	 */
	private ResumeLanguage resumeLanguage;
	private int position;

	/**
	 * Nothing happens offline. Otherwise the language id goes into the URL, and "resume_id"
	 * carries the resume id in an R_DELETE request.
	 */
	private void deleteRecordFromServer(int position, ResumeLanguage resumeLanguage) {
		if (isInternetAvailable()) {
			this.position = position;
			this.resumeLanguage = resumeLanguage;
			String url = apiLink.ResumeLanguage(resumeLanguage.id);
			Map<String, String> map = new Hashtable<>();
			map.put("resume_id", String.valueOf(resume.id));
			new ApiService(context, apiInterface, ApiService.R_DELETE, url, map);
		}
	}

	/**
	 * A status other than ServerUtils.RESPONSE_CODE_SUCCESS keeps the row. A missing or
	 * non-integer "status" throws inside getInt and is only logged.
	 */
	@Override
	public void OnApiResponse(JSONObject jsonObject) {
		try {
			if (jsonObject.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS)
				deleteRecordFromLocal(position, resumeLanguage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes from the "resume_languages" table, shows a toast, and removes the entry from the
	 * list.
	 */
	private void deleteRecordFromLocal(int position, ResumeLanguage resumeLanguage) {
		resumeDB.delete(resumeLanguage.id, "resume_languages");

		showToast(R.string.delete_successfully);

		this.resumeLanguageList.remove(position);
		notifyItemRemoved(position);
		// Rebinds rows from position onward so their click listeners capture the shifted indices.
		notifyItemRangeChanged(position, this.resumeLanguageList.size());
	}
}
