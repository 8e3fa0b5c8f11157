package com.brarevik.mod.cveditor.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.ui.activities.settings.SettingsActivity;

/**
 * Asks the user, on leaving the main screen, to rate the app. Rating opens the store page and is
 * remembered, so the question is not asked again; "exit" closes the screen without asking.
 */
public class DialogRateApp extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreference sp = SharedPreference.Companion.getInstance(requireContext());
        return new AlertDialog.Builder(requireActivity())
                .setIcon(R.mipmap.ic_app_icon)
                .setTitle(R.string.rate_app)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app, (dialog, which) -> {
                    sp.saveRateApp(true);
                    SettingsActivity.rateApp(requireActivity());
                })
                .setNeutralButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.exit, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
