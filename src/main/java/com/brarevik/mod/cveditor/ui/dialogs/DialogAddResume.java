/*
 * Bottom sheet offering to create a resume in the cloud or locally; each button opens
 * ResumeWizardActivity with mode 1 or 0 and then closes the sheet. setType, called before showing,
 * can trim the sheet. With addNew false, type 1 hides the cloud create button and the local resume
 * section, and type 2 hides the cloud resume section and the local create button.
 */
package com.brarevik.mod.cveditor.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseBottomDialog;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeWizardActivity;

import java.util.Objects;

public class DialogAddResume extends BaseBottomDialog {

    private View view;
    /**
     * The defaults show every option, and any type other than 1 or 2 also leaves everything
     * visible.
     */
    private boolean addNew = true;
    private int type = 0;

    public DialogAddResume() {

    }

    public void setType(boolean addNew, int type) {
        this.addNew = addNew;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The no-title feature is requested before inflating, since a window accepts feature
            // requests only before its content is set.
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

            view = inflater.inflate(R.layout.dialog_add_resume, container, false);

            view.findViewById(R.id.btn_create_cloud).setOnClickListener(v -> {
                // The cloud option needs a logged-in user; when isThereLoggedUser fails, the sheet
                // stays open and the wizard does not start.
                if (isThereLoggedUser(true)) {
                    ResumeWizardActivity.show(requireActivity(), 1);
                    dismiss();
                }
            });
            view.findViewById(R.id.btn_create_local).setOnClickListener(v -> {
                ResumeWizardActivity.show(requireActivity(), 0);
                dismiss();
            });

            if (!addNew) {
                if (type == 1) {
                    view.findViewById(R.id.btn_create_cloud).setVisibility(View.GONE);
                    view.findViewById(R.id.linear_local_resume).setVisibility(View.GONE);
                } else if (type == 2) {
                    view.findViewById(R.id.linear_cloud_resume).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_create_local).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


}
