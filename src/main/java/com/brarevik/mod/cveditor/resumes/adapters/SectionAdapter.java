/*
 * Binds a resume, given as an ordered list of ResumeSection rows, into a RecyclerView, with one
 * view holder type per kind of row. getItemViewType reports each section's viewType.
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts the holder back to
 * that type, so the viewType stored in a section must match the holder made for it. Titled
 * sections hand their items to a nested RecyclerView, choosing the child adapter by the section's
 * table name. The context, sp and showToast members used here come from BaseRAdapter.
 */
package com.brarevik.mod.cveditor.resumes.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSection;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a resume as a vertical list of sections. Type 4 is contact info, type 5 is personal
 * details, ROW_LIST_DATA is a titled section with its own nested list, and ROW_LIST_NOT_FOUND is a no-data row.
 */
public class SectionAdapter extends BaseRAdapter {

    /**
     * Rows in display order, kept by reference as passed in. Position i in the RecyclerView is
     * element i of this list for the count, the view type and the binding alike.
     */
    private List<ResumeSection> resumeSectionList;

    /**
     * Passed unchanged to every child adapter built for a titled section; this class does not read
     * it otherwise.
     */
    private boolean isForUpdating;

    /**
     * Stores the list and flag as given. Nothing is bound until the RecyclerView asks for views,
     * so the list must be filled before the adapter is attached or refreshed.
     */
    public SectionAdapter(Activity context, List<ResumeSection> resumeSectionList, boolean isForUpdating) {
        super(context);
        this.resumeSectionList = resumeSectionList;
        this.isForUpdating = isForUpdating;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type here comes from getItemViewType, that is from section.viewType. Whichever
        // holder class is made for a type must be the one onBindViewHolder later casts to, or the
        // cast there fails.
        return switch (viewType) {
            case 4 ->
                    new InfoRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_resume_info, parent, false));
            case 5 ->
                    new DetailsRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_resume_details, parent, false));
            case RowListTypes.ROW_LIST_DATA ->
                    new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_resume_section, parent, false));
            // Every view type except 4, 5 and ROW_LIST_DATA is left to BaseRAdapter. That includes
            // ROW_LIST_NOT_FOUND, which onBindViewHolder binds as a NotFoundHolder.
            default -> super.onCreateViewHolder(parent, viewType);
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // All binding runs inside one try block. Any exception, such as a failed holder cast or a
        // null text field, ends binding of this row early: it is printed and the row keeps
        // whatever it showed before.
        try {
            // A position outside the list throws IndexOutOfBoundsException, which the catch below
            // absorbs.
            var section = resumeSectionList.get(position);

            // A switch on a section's viewType matches the holder because onCreateViewHolder made
            // that holder from the same value. A viewType with no case here binds nothing.
            switch (section.viewType) {
                case 5 -> {
                    DetailsRowHolder detailsRowHolder = (DetailsRowHolder) holder;
                    // With no details object the row is left untouched, so a recycled holder keeps
                    // the values and visibility from its previous binding.
                    if (section.dataList != null) {
                        var dataList = (ResumeDetails) section.dataList;

                        // Each text field is shown only when it is non-empty and not the literal
                        // text "null"; otherwise its whole line is hidden. Both branches set
                        // visibility because holders are reused, and setting only VISIBLE would
                        // leave a recycled row showing a stale line.
                        if (!dataList.gender.isEmpty() && !dataList.gender.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_gender).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_gender.setText(dataList.gender);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_gender).setVisibility(View.GONE);

                        // Birth date is also hidden when it equals "0000-00-00", so a zero date
                        // never appears in the row.
                        if (!dataList.birth_date.isEmpty() && !dataList.birth_date.equals("null") && !dataList.birth_date.equals("0000-00-00")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_birth_date).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_birth_date.setText(dataList.birth_date);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_birth_date).setVisibility(View.GONE);

                        if (!dataList.place_of_birth.isEmpty() && !dataList.place_of_birth.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_place_of_birth).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_place_of_birth.setText(dataList.place_of_birth);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_place_of_birth).setVisibility(View.GONE);

                        if (!dataList.marital_status.isEmpty() && !dataList.marital_status.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_marital_status).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_marital_status.setText(dataList.marital_status);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_marital_status).setVisibility(View.GONE);

                        if (!dataList.nationality.isEmpty() && !dataList.nationality.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_nationality).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_nationality.setText(dataList.nationality);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_nationality).setVisibility(View.GONE);

                        if (!dataList.current_country.isEmpty() && !dataList.current_country.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_current_country).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_current_country.setText(dataList.current_country);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_current_country).setVisibility(View.GONE);

                        if (!dataList.current_city.isEmpty() && !dataList.current_city.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_current_city).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_current_city.setText(dataList.current_city);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_current_city).setVisibility(View.GONE);

                        if (!dataList.address.isEmpty() && !dataList.address.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_address).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_address.setText(dataList.address);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_address).setVisibility(View.GONE);

                        // Experience years is an int, so zero stands for no value and hides the
                        // line. For example, 3 is shown as the text "3" via String.valueOf.
                        if (dataList.experience_year != 0) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_experience_year).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_experience_year.setText(String.valueOf(dataList.experience_year));
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_experience_year).setVisibility(View.GONE);

                        if (!dataList.about.isEmpty() && !dataList.about.equals("null")) {
                            detailsRowHolder.itemView.findViewById(R.id.linear_about).setVisibility(View.VISIBLE);
                            detailsRowHolder.txt_about.setText(dataList.about);
                        } else
                            detailsRowHolder.itemView.findViewById(R.id.linear_about).setVisibility(View.GONE);

                    }
                }
                case 4 -> {
                    InfoRowHolder infoRowHolder = (InfoRowHolder) holder;

                    // The contact row reads its text from section.resume, not from dataList. Each
                    // field uses the same rule of non-empty and not "null", with both visibility
                    // branches set for recycling.
                    if (!section.resume.name.isEmpty() && !section.resume.name.equals("null")) {
                        infoRowHolder.itemView.findViewById(R.id.linear_name).setVisibility(View.VISIBLE);
                        infoRowHolder.txt_name.setText(section.resume.name);
                    } else
                        infoRowHolder.itemView.findViewById(R.id.linear_name).setVisibility(View.GONE);

                    if (!section.resume.phone.isEmpty() && !section.resume.phone.equals("null")) {
                        infoRowHolder.itemView.findViewById(R.id.linear_phone).setVisibility(View.VISIBLE);
                        infoRowHolder.txt_phone.setText(section.resume.phone);
                        // Tapping the phone icon copies only the primary phone number, under the
                        // phone number label, and then shows a toast containing that number. The
                        // second number is not copied.
                        infoRowHolder.itemView.findViewById(R.id.image_phone).setOnClickListener(view -> {
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(context.getString(R.string.phone_number), section.resume.phone);
                            // getSystemService may return null, in which case nothing is copied
                            // and no toast is shown.
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(clipData);
                                showToast(context.getString(R.string.phone_number_copied, section.resume.phone));
                            }
                        });
                        // The second phone is checked only inside the primary phone branch, so it
                        // can show only when a primary phone is present.
                        if (!section.resume.phone2.isEmpty() && !section.resume.phone2.equals("null")) {
                            infoRowHolder.txt_phone2.setVisibility(View.VISIBLE);
                            infoRowHolder.txt_phone2.setText(section.resume.phone2);
                        } else
                            infoRowHolder.txt_phone2.setVisibility(View.GONE);
                    } else
                        infoRowHolder.itemView.findViewById(R.id.linear_phone).setVisibility(View.GONE);
                    if (!section.resume.email.isEmpty() && !section.resume.email.equals("null")) {
                        infoRowHolder.itemView.findViewById(R.id.linear_email).setVisibility(View.VISIBLE);
                        infoRowHolder.txt_email.setText(section.resume.email);
                        ((TextView) infoRowHolder.itemView.findViewById(R.id.txt_email)).setText(section.resume.email);
                        // Tapping the email icon builds a mailto link from the resume address and
                        // opens it with ACTION_VIEW. The user name for the subject and body is
                        // read at click time, not at bind time.
                        infoRowHolder.itemView.findViewById(R.id.image_email).setOnClickListener(view -> {
                            String subject = sp.getUserName() + " - from CVS spp";
                            String body = "This is " + sp.getUserName() + " from ...";

                            String mailto = "mailto:" + section.resume.email +
                                    "?&subject=" + Uri.encode(subject) +
                                    "&body=" + Uri.encode(body);

                            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                            emailIntent.setData(Uri.parse(mailto));

                            context.startActivity(emailIntent);
                        });
                    } else
                        infoRowHolder.itemView.findViewById(R.id.linear_email).setVisibility(View.GONE);
                    if (!section.resume.major_name.isEmpty() && !section.resume.major_name.equals("null")) {
                        infoRowHolder.itemView.findViewById(R.id.linear_major_name).setVisibility(View.VISIBLE);
                        infoRowHolder.txt_major_name.setText(section.resume.major_name);
                    } else
                        infoRowHolder.itemView.findViewById(R.id.linear_major_name).setVisibility(View.GONE);

                    // The social container and all eight icons are hidden first, and the checks
                    // below turn on only the ones with a handle. Without this reset, a recycled
                    // row would still show icons from an earlier resume.
                    infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.GONE);
                    for (int iconId : new int[]{R.id.image_facebook, R.id.image_twitter, R.id.image_instagram, R.id.image_linkedin,
                            R.id.image_snapchat, R.id.image_youtube, R.id.image_whatsapp, R.id.image_telegram})
                        infoRowHolder.itemView.findViewById(iconId).setVisibility(View.GONE);

                    // With no networks object, the container and all icons stay hidden after the
                    // reset above. Unlike the contact fields, the handles are only checked for
                    // emptiness.
                    if (section.dataList != null) {
                        var dataList = (ResumeNetworks) section.dataList;
                        if (!dataList.facebook.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_facebook).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_facebook).setOnClickListener(view -> view("https://www.facebook.com/" + dataList.facebook));
                        }
                        if (!dataList.twitter.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_twitter).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_twitter).setOnClickListener(view -> view("https://www.twitter.com/" + dataList.twitter));
                        }
                        if (!dataList.instagram.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_instagram).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_instagram).setOnClickListener(view -> view("https://www.instagram.com/" + dataList.instagram));
                        }
                        if (!dataList.linkedin.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_linkedin).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_linkedin).setOnClickListener(view -> view("https://www.linkedin.com/" + dataList.linkedin));
                        }
                        if (!dataList.snapchat.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_snapchat).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_snapchat).setOnClickListener(view -> view("https://www.snapchat.com/" + dataList.snapchat));
                        }
                        if (!dataList.youtube.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_youtube).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_youtube).setOnClickListener(view -> view("https://www.youtube.com/" + dataList.youtube));
                        }
                        if (!dataList.whatsapp.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_whatsapp).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_whatsapp).setOnClickListener(view -> view("https://wa.me/" + dataList.whatsapp));
                        }
                        if (!dataList.telegram.isEmpty()) {
                            infoRowHolder.itemView.findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_telegram).setVisibility(View.VISIBLE);
                            infoRowHolder.itemView.findViewById(R.id.image_telegram).setOnClickListener(view -> view("https://t.me/" + dataList.telegram));
                        }
                    }
                }
                // A titled section shows its title and a nested vertical list whose adapter is
                // chosen by the section's table name.
                case RowListTypes.ROW_LIST_DATA -> {
                    MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    mainRowHolder.txt_name.setText(section.title);

                    // The nested list is configured again on every bind, with a new
                    // LinearLayoutManager each time. Turning off the item animator stops change
                    // animations when the child adapter is replaced.
                    mainRowHolder.recyclerView.setHasFixedSize(true);
                    mainRowHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    mainRowHolder.recyclerView.setItemAnimator(null);

                    // A switch on a null table throws NullPointerException, which the outer catch
                    // absorbs. A table name not listed here leaves the nested list with whatever
                    // adapter it had before.
                    switch (section.table) {
                        case "resume_trainings" -> {
                            List<ResumeTraining> list = new ArrayList<>();
                            // When there is no data, a one-element list holding a
                            // ROW_LIST_NOT_FOUND item replaces it, so the child adapter shows a
                            // single no-data row instead of an empty list. The cast is not checked
                            // against element types at runtime.
                            if (section.dataList != null) list = (List<ResumeTraining>) section.dataList;
                            else list.add(new ResumeTraining(RowListTypes.ROW_LIST_NOT_FOUND));
                            // Every child adapter gets the same context, the section's resume, its
                            // item list and isForUpdating, in that order.
                            var trainingAdapter = new TrainingAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(trainingAdapter);
                        }
                        case "resume_languages" -> {
                            List<ResumeLanguage> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeLanguage>) section.dataList;
                            else list.add(new ResumeLanguage(RowListTypes.ROW_LIST_NOT_FOUND));
                            var languageAdapter = new LanguageAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(languageAdapter);
                        }
                        case "resume_skills" -> {
                            List<ResumeSkill> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeSkill>) section.dataList;
                            else list.add(new ResumeSkill(RowListTypes.ROW_LIST_NOT_FOUND));
                            var skillAdapter = new SkillAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(skillAdapter);
                        }
                        case "resume_experiences" -> {
                            List<ResumeExperience> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeExperience>) section.dataList;
                            else list.add(new ResumeExperience(RowListTypes.ROW_LIST_NOT_FOUND));
                            var experienceAdapter = new ExperienceAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(experienceAdapter);
                        }
                        case "resume_qualifications" -> {
                            List<ResumeQualification> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeQualification>) section.dataList;
                            else list.add(new ResumeQualification(RowListTypes.ROW_LIST_NOT_FOUND));
                            var qualificationAdapter = new QualificationAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(qualificationAdapter);
                        }
                        case "resume_hobbies" -> {
                            List<ResumeHobby> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeHobby>) section.dataList;
                            else list.add(new ResumeHobby(RowListTypes.ROW_LIST_NOT_FOUND));
                            var hobbyAdapter = new HobbyAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(hobbyAdapter);
                        }
                        case "resume_others" -> {
                            List<ResumeOther> list = new ArrayList<>();
                            if (section.dataList != null) list = (List<ResumeOther>) section.dataList;
                            else list.add(new ResumeOther(RowListTypes.ROW_LIST_NOT_FOUND));
                            var otherAdapter = new OtherAdapter(context, section.resume, list, isForUpdating);
                            mainRowHolder.recyclerView.setAdapter(otherAdapter);
                        }
                    }
                }
                // This cast requires BaseRAdapter's onCreateViewHolder to return a NotFoundHolder
                // for ROW_LIST_NOT_FOUND, since this adapter does not create that type itself.
                case RowListTypes.ROW_LIST_NOT_FOUND -> {
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                }
            }

        } catch (Exception e) {
            // The stack trace is printed and the exception is not rethrown, so a row that fails to
            // bind stays partly bound rather than crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The item count is the size of the section list at the moment of the call. Changing the
        // list's size without notifying the RecyclerView makes this count disagree with what is on
        // screen.
        return resumeSectionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here is passed to onCreateViewHolder for new holders and also picks
        // the case in onBindViewHolder.
        return resumeSectionList.get(position).viewType;
    }

    /**
     * Holds the section title and the nested RecyclerView that receives a child adapter on each
     * bind.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        RecyclerView recyclerView;

        MainRowHolder(View itemView) {
            super(itemView);
            try {
                txt_name = itemView.findViewById(R.id.txt_name);
                recyclerView = itemView.findViewById(R.id.recyclerView);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Holds the contact text views, looked up once when the holder is created. The lines, icons
     * and social container around them are still found by id on each bind.
     */
    static class InfoRowHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_phone, txt_phone2, txt_email, txt_major_name;

        InfoRowHolder(View itemView) {
            super(itemView);
            try {
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_phone = itemView.findViewById(R.id.txt_phone);
                txt_phone2 = itemView.findViewById(R.id.txt_phone2);
                txt_email = itemView.findViewById(R.id.txt_email);
                txt_major_name = itemView.findViewById(R.id.txt_major_name);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Holds one text view per personal-details field. Each field's surrounding line is found by id
     * on each bind to toggle its visibility.
     */
    static class DetailsRowHolder extends RecyclerView.ViewHolder {
        TextView txt_gender, txt_birth_date, txt_place_of_birth, txt_marital_status, txt_nationality, txt_current_country, txt_current_city,
                txt_address, txt_experience_year, txt_about;

        DetailsRowHolder(View itemView) {
            super(itemView);
            try {
                txt_gender = itemView.findViewById(R.id.txt_gender);
                txt_birth_date = itemView.findViewById(R.id.txt_birth_date);
                txt_place_of_birth = itemView.findViewById(R.id.txt_place_of_birth);
                txt_marital_status = itemView.findViewById(R.id.txt_marital_status);
                txt_nationality = itemView.findViewById(R.id.txt_nationality);
                txt_current_country = itemView.findViewById(R.id.txt_current_country);
                txt_current_city = itemView.findViewById(R.id.txt_current_city);
                txt_address = itemView.findViewById(R.id.txt_address);
                txt_experience_year = itemView.findViewById(R.id.txt_experience_year);
                txt_about = itemView.findViewById(R.id.txt_about);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    // Opens only http(s) links; anything else is ignored.
    private void view(String link) {
        // Runs at click time, outside onBindViewHolder's try block, so it has its own catch; a
        // failed startActivity is printed instead of propagating.
        try {
            if (link.toLowerCase().startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
