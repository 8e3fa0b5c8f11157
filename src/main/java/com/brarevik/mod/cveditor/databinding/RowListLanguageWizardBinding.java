/*
 * Binds the row_list_language_wizard layout, whose root is a CardView, to typed fields for its
 * buttons, spinner, answer inputs and two text views. Both inflate methods end in bind, and bind
 * looks up each required child once, in a fixed order. If a child is absent, bind throws a
 * NullPointerException naming the first id it could not find. After construction the fields never
 * change and are never looked up again.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.google.android.material.textfield.TextInputLayout;

public final class RowListLanguageWizardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  /**
   * Not found by id: bind casts the root itself into this field, so liner and getRoot() are the
   * same CardView.
   */
  @NonNull
  public final CardView liner;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final EditText txtAnswer;

  @NonNull
  public final TextInputLayout txtInputAnswer;

  @NonNull
  public final TextView txtQuestionsCount;

  @NonNull
  public final TextView txtTitle;

  private RowListLanguageWizardBinding(@NonNull CardView rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull CardView liner, @NonNull Spinner spinner,
      @NonNull EditText txtAnswer, @NonNull TextInputLayout txtInputAnswer,
      @NonNull TextView txtQuestionsCount, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.liner = liner;
    this.spinner = spinner;
    this.txtAnswer = txtAnswer;
    this.txtInputAnswer = txtInputAnswer;
    this.txtQuestionsCount = txtQuestionsCount;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowListLanguageWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only so the root gets layout params that suit it. Attaching
   * happens separately below, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static RowListLanguageWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_list_language_wizard, parent, false);
    // Inflating with attachToRoot false makes the inflater return the row itself rather than the
    // parent, which bind needs because it treats that view as the CardView root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowListLanguageWizardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // The first null result breaks out of this labeled block and skips every later lookup. For
    // example, if btn_back is found but btn_next is not, id is R.id.btn_next at the break, and the
    // message reports that name.
    missingId: {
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

      // The cast throws ClassCastException if the inflated root is not a CardView.
      CardView liner = (CardView) rootView;

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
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

      return new RowListLanguageWizardBinding((CardView) rootView, btnBack, btnNext, liner, spinner,
          txtAnswer, txtInputAnswer, txtQuestionsCount, txtTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
