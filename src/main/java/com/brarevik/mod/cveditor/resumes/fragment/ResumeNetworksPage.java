/*
 * Shows and edits the social-network handles of one resume. onCreateView loads the single
 * resume_networks row for resume.id from the local database, attaches a watcher to each of the
 * eight fields that mirrors the full profile link into a matching hint view, and then fills the
 * fields. The save button switches between edit mode (showEditData) and read-only mode
 * (showSaveData) through the shared isInUpdating flag. Saving copies the field texts into
 * resumeNetworks and, for an uploaded resume with a connection, posts them to the server, where
 * OnApiResponse then stores the returned record locally; every other path writes locally straight
 * away. isNewRecord decides between insert and update in saveDataToLocal.
 */
package com.brarevik.mod.cveditor.resumes.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ResumeNetworksPage extends BaseFragment {

    /**
     * When isForUpdating is false the save/edit button is hidden and the fields are disabled.
     */
    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeNetworksPage() {
    }

    /**
     * Stores the resume and mode both in fields and in the arguments bundle, so onCreate restores
     * the same values whether the page was built here or re-created through the empty constructor.
     */
    public ResumeNetworksPage(Resume resume, boolean isForUpdating) {
        this.resume = resume;
        this.isForUpdating = isForUpdating;
        Bundle arguments = new Bundle();
        arguments.putSerializable("resume", resume);
        arguments.putBoolean("isForUpdating", isForUpdating);
        setArguments(arguments);
    }

    /**
     * Reads both values back from the arguments on every creation, overwriting what the
     * constructor set; requireArguments throws if the page was created without arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    /**
     * Resume whose networks are shown; its id keys the database row and the server request.
     */
    private Resume resume;
    private boolean isForUpdating;

    /**
     * One input per network, each holding only the handle or number that is appended to the
     * matching base link below.
     */
    private EditText
            txt_facebook, txt_twitter, txt_instagram, txt_linkedin, txt_snapchat,
            txt_youtube, txt_whatsapp, txt_telegram;
    public static final String FACEBOOK_BASE_LINK = "https://www.facebook.com/";
    public static final String TWITTER_BASE_LINK = "https://www.twitter.com/";
    public static final String INSTAGRAM_BASE_LINK = "https://www.instagram.com/";
    public static final String LINKEDIN_BASE_LINK = "https://www.linkedin.com/";
    public static final String SNAPCHAT_BASE_LINK = "https://www.snapchat.com/";
    public static final String YOUTUBE_BASE_LINK = "https://www.youtube.com/";
    public static final String WHATSAPP_BASE_LINK = "https://wa.me/";
    public static final String TELEGRAM_BASE_LINK = "https://t.me/";

    /**
     * True while the fields are enabled for editing; the button click saves when it is true and
     * switches to edit mode when it is false.
     */
    private boolean isInUpdating = false;

    private Button btn_save;
    /**
     * Container whose direct children are enabled or disabled together when the mode changes.
     */
    private LinearLayout linear_edit;

    /**
     * Row for this resume, or null when none is stored yet; updateData creates it on the first
     * save, and a successful server reply replaces it with the server's copy.
     */
    private ResumeNetworks resumeNetworks;

    /**
     * Set by updateData when it had to create resumeNetworks, so saveDataToLocal inserts instead
     * of updating; it is cleared after the insert, so later saves update the same row.
     */
    private boolean isNewRecord = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_resume_networks, container, false);

        try {
            // Only one row is read per resume; with no row, resumeNetworks stays null and the
            // fields start empty.
            Cursor resumeNetworksCursor = resumeDB
                    .select("SELECT * FROM resume_networks WHERE resume_id=" + resume.id);
            if (resumeNetworksCursor.getCount() > 0) {
                resumeNetworks = ResumeNetworks.fromCursor(resumeNetworksCursor);
            }
            resumeNetworksCursor.close();

            txt_facebook = v.findViewById(R.id.txt_facebook);
            // Each watcher rewrites its hint after every change, so the preview follows the field
            // text, including text set by code further down.
            txt_facebook.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_facebook_hint))
                            .setText(String.format("%s%s", FACEBOOK_BASE_LINK, editable));
                }
            });
            txt_twitter = v.findViewById(R.id.txt_twitter);
            txt_twitter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_twitter_hint))
                            .setText(String.format("%s%s", TWITTER_BASE_LINK, editable));
                }
            });
            txt_instagram = v.findViewById(R.id.txt_instagram);
            txt_instagram.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_instagram_hint))
                            .setText(String.format("%s%s", INSTAGRAM_BASE_LINK, editable));
                }
            });
            txt_linkedin = v.findViewById(R.id.txt_linkedin);
            txt_linkedin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_linkedin_hint))
                            .setText(String.format("%s%s", LINKEDIN_BASE_LINK, editable));
                }
            });
            txt_snapchat = v.findViewById(R.id.txt_snapchat);
            txt_snapchat.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_snapchat_hint))
                            .setText(String.format("%s%s", SNAPCHAT_BASE_LINK, editable));
                }
            });
            txt_youtube = v.findViewById(R.id.txt_youtube);
            txt_youtube.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_youtube_hint))
                            .setText(String.format("%s%s", YOUTUBE_BASE_LINK, editable));
                }
            });
            txt_whatsapp = v.findViewById(R.id.txt_whatsapp);
            txt_whatsapp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // wa.me links take the number without plus signs
                    ((TextView) v.findViewById(R.id.txt_whatsapp_hint))
                            .setText(String.format("%s%s", WHATSAPP_BASE_LINK, editable.toString().replace("+", "")));
                }
            });
            txt_telegram = v.findViewById(R.id.txt_telegram);
            txt_telegram.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) v.findViewById(R.id.txt_telegram_hint))
                            .setText(String.format("%s%s", TELEGRAM_BASE_LINK, editable));
                }
            });

            linear_edit = v.findViewById(R.id.linear_edit);
            btn_save = v.findViewById(R.id.btn_save);
            // The click handler acts on isInUpdating: a click in read-only mode enables the
            // fields, and a click in edit mode saves them.
            if (isForUpdating) {
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setOnClickListener(view -> {
                    if (!isInUpdating) {
                        showEditData();
                    } else {
                        updateData();
                    }
                });
            } else {
                btn_save.setVisibility(View.GONE);
            }

            // The page starts in edit mode when opened for updating, read-only otherwise. Fields
            // are filled after the watchers are attached so that the previews pick up the loaded
            // values.
            if (isForUpdating) {
                showEditData();
            } else {
                showSaveData();
            }
            // setText fires the watchers, so each hint shows the stored link; a null value is set
            // as empty text.
            if (resumeNetworks != null) {
                txt_facebook.setText(resumeNetworks.facebook);
                txt_twitter.setText(resumeNetworks.twitter);
                txt_instagram.setText(resumeNetworks.instagram);
                txt_linkedin.setText(resumeNetworks.linkedin);
                txt_snapchat.setText(resumeNetworks.snapchat);
                txt_youtube.setText(resumeNetworks.youtube);
                txt_whatsapp.setText(resumeNetworks.whatsapp);
                txt_telegram.setText(resumeNetworks.telegram);
            }
            // Places each network icon at the end side of its field, which is the right side in
            // left-to-right layouts.
            txt_facebook.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_facebook, 0);
            txt_twitter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_twitter, 0);
            txt_instagram.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_instagram, 0);
            txt_linkedin.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_linkedin, 0);
            txt_snapchat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_snapchat, 0);
            txt_youtube.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_youtube, 0);
            txt_whatsapp.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_whatsapp, 0);
            txt_telegram.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_social_telegram, 0);
        } catch (Exception e) {
            // A failure while loading or binding is only logged, and the inflated view is still
            // returned, possibly only partly set up.
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Reads all eight fields as plain strings, empty when blank, copies them into resumeNetworks,
     * and picks the save path from resume.is_uploaded: 1 sends the values to the server, and any
     * other value saves them locally only.
     */
    private void updateData() {
        try {
            String facebook = txt_facebook.getText().toString();
            String twitter = txt_twitter.getText().toString();
            String instagram = txt_instagram.getText().toString();
            String linkedin = txt_linkedin.getText().toString();
            String snapchat = txt_snapchat.getText().toString();
            String youtube = txt_youtube.getText().toString();
            String whatsapp = txt_whatsapp.getText().toString();
            String telegram = txt_telegram.getText().toString();

            // No stored row yet: build one tied to this resume, take its id from resumeDB.getMaxId
            // for the resume_networks table, and mark it for insertion.
            if (resumeNetworks == null) {
                isNewRecord = true;
                resumeNetworks = new ResumeNetworks();
                resumeNetworks.id = resumeDB.getMaxId("resume_networks");
                resumeNetworks.resume_id = resume.id;
            }
            resumeNetworks.facebook = facebook;
            resumeNetworks.twitter = twitter;
            resumeNetworks.instagram = instagram;
            resumeNetworks.linkedin = linkedin;
            resumeNetworks.snapchat = snapchat;
            resumeNetworks.youtube = youtube;
            resumeNetworks.whatsapp = whatsapp;
            resumeNetworks.telegram = telegram;

            if (resume.is_uploaded == 1) {
                saveDataToServer();
            } else {
                saveDataToLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the resume id and the eight values as form parameters, and the reply arrives in
     * OnApiResponse; without a connection it falls back to saveDataToLocal, so the edit is still
     * kept on the device.
     */
    private void saveDataToServer() {
        if (isInternetAvailable()) {
            String url = apiLink.ResumeNetworks(0);
            Map<String, String> params = new Hashtable<>();
            params.put("resume_id", String.valueOf(resume.id));
            params.put("facebook", resumeNetworks.facebook);
            params.put("twitter", resumeNetworks.twitter);
            params.put("instagram", resumeNetworks.instagram);
            params.put("linkedin", resumeNetworks.linkedin);
            params.put("snapchat", resumeNetworks.snapchat);
            params.put("youtube", resumeNetworks.youtube);
            params.put("whatsapp", resumeNetworks.whatsapp);
            params.put("telegram", resumeNetworks.telegram);
            new ApiService(
                    requireActivity(),
                    apiInterface,
                    ApiService.R_POST,
                    url,
                    params,
                    100000);
        } else {
            saveDataToLocal();
        }
    }

    /**
     * On success the server's resumeNetwork object replaces resumeNetworks and is saved locally,
     * with isNewRecord still deciding between insert and update. On a validation error only the
     * first field named in message, checked from facebook down to telegram, gets the error and
     * focus; if none matches, the whole message is shown in a dialog. Other status values change
     * nothing, and any parse failure shows a connection-error toast.
     */
    @Override
    public void OnApiResponse(JSONObject object) {
        try {
            int status = object.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                JSONObject dataObject = object.getJSONObject("resumeNetwork");
                resumeNetworks = ResumeNetworks.fromJson(dataObject);
                saveDataToLocal();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject jsonObject = object.getJSONObject("message");
                if (jsonObject.has("facebook")) {
                    txt_facebook.setError(jsonObject.getString("facebook"));
                    txt_facebook.requestFocus();
                } else if (jsonObject.has("twitter")) {
                    txt_twitter.setError(jsonObject.getString("twitter"));
                    txt_twitter.requestFocus();
                } else if (jsonObject.has("instagram")) {
                    txt_instagram.setError(jsonObject.getString("instagram"));
                    txt_instagram.requestFocus();
                } else if (jsonObject.has("linkedin")) {
                    txt_linkedin.setError(jsonObject.getString("linkedin"));
                    txt_linkedin.requestFocus();
                } else if (jsonObject.has("snapchat")) {
                    txt_snapchat.setError(jsonObject.getString("snapchat"));
                    txt_snapchat.requestFocus();
                } else if (jsonObject.has("youtube")) {
                    txt_youtube.setError(jsonObject.getString("youtube"));
                    txt_youtube.requestFocus();
                } else if (jsonObject.has("whatsapp")) {
                    txt_whatsapp.setError(jsonObject.getString("whatsapp"));
                    txt_whatsapp.requestFocus();
                } else if (jsonObject.has("telegram")) {
                    txt_telegram.setError(jsonObject.getString("telegram"));
                    txt_telegram.requestFocus();
                } else {
                    showAlertDialog(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }

    /**
     * Writes resumeNetworks, logs its values, confirms with a toast and returns the page to
     * read-only mode.
     */
    private void saveDataToLocal() {
        if (isNewRecord) {
            resumeDB.insert("resume_networks", resumeNetworks.toContentValues());
            isNewRecord = false;
        } else {
            resumeDB.update(resumeNetworks.id, "resume_networks", resumeNetworks.toContentValues());
        }

        showLogMessage("resume_networks",
                resumeNetworks.toContentValues().toString());

        showToast(R.string.save_successfully);

        showSaveData();
    }

    /**
     * Enables each direct child of linear_edit and turns the button into the save action, tinted
     * with the accent color.
     */
    private void showEditData() {
        isInUpdating = true;
        btn_save.setText(R.string.save);
        btn_save.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        for (int i = 0; i < linear_edit.getChildCount(); i++) {
            linear_edit.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Disables those children again and turns the button back into the edit action, tinted with
     * the primary color; clearing isInUpdating makes the next click re-enter edit mode.
     */
    private void showSaveData() {
        isInUpdating = false;
        btn_save.setText(R.string.edit);
        btn_save.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
        for (int i = 0; i < linear_edit.getChildCount(); i++) {
            linear_edit.getChildAt(i).setEnabled(false);
        }
    }
}
