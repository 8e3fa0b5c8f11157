/*
 * Binds the resume wizard screen: a RelativeLayout root with a title, a question text and a
 * question counter, an answer field and a TextInputLayout, a DatePicker, and back and next
 * buttons. Callers inflate it or bind an existing tree; bind resolves all eight children in a
 * fixed order and builds the object only when none is missing, otherwise it throws naming the
 * missing id. The binding holds only view references and no wizard state.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Private constructor; every instance is produced by bind after all lookups succeed.
 */
public final class RowListResumeWizardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final EditText txtAnswer;

  @NonNull
  public final TextInputLayout txtInputAnswer;

  @NonNull
  public final TextView txtQuestion;

  @NonNull
  public final TextView txtQuestionsCount;

  @NonNull
  public final TextView txtTitle;

  private RowListResumeWizardBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull DatePicker datePicker, @NonNull EditText txtAnswer,
      @NonNull TextInputLayout txtInputAnswer, @NonNull TextView txtQuestion,
      @NonNull TextView txtQuestionsCount, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.datePicker = datePicker;
    this.txtAnswer = txtAnswer;
    this.txtInputAnswer = txtInputAnswer;
    this.txtQuestion = txtQuestion;
    this.txtQuestionsCount = txtQuestionsCount;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListResumeWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation; the root RelativeLayout gets no LayoutParams from its XML layout_
    // attributes until it is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static RowListResumeWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root; passing true would make the inflater
    // return parent instead.
    View root = inflater.inflate(R.layout.row_list_resume_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a RelativeLayout root; the first absent child among the eight ends binding with
   * NullPointerException.
   */
  @NonNull
  public static RowListResumeWizardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is assigned before its search so the error path can report it; children are found
      // at any depth below the root, not only as direct children.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Looked up as a DatePicker; a different view type under datePicker would throw
      // ClassCastException instead.
      id = R.id.datePicker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.txt_answer;
      EditText txtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswer == null) {
        break missingId;
      }

      id = R.id.txt_input_answer;
      TextInputLayout txtInputAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtInputAnswer == null) {
        break missingId;
      }

      id = R.id.txt_question;
      TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestion == null) {
        break missingId;
      }

      id = R.id.txt_questions_count;
      TextView txtQuestionsCount = ViewBindings.findChildViewById(rootView, id);
      if (txtQuestionsCount == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new RowListResumeWizardBinding((RelativeLayout) rootView, btnBack, btnNext, datePicker,
          txtAnswer, txtInputAnswer, txtQuestion, txtQuestionsCount, txtTitle);
    }
    // E.g. if only txt_questions_count is absent, every earlier lookup has succeeded and the
    // message ends with com.brarevik.mod.cveditor:id/txt_questions_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
