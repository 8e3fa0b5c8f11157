/*
 * Inflates the row_message_received_file layout, or wraps a view already inflated from it, and
 * exposes its RelativeLayout root together with thirteen typed children: five ImageViews, a
 * LinearLayout, two RelativeLayouts, a ProgressBar and four TextViews. Both inflate overloads pass
 * the new root to bind, which checks the thirteen ids in a fixed order and builds the binding only
 * when all of them resolve. The first id that resolves to nothing ends the search and becomes a
 * NullPointerException naming it. A layout missing several views therefore reports just one per
 * attempt.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;

/**
 * Instances come only from bind through the private constructor, so all thirteen fields are
 * non-null from the start.
 */
public final class RowMessageReceivedFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageCancel;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageSend;

  @NonNull
  public final ImageView imageViewMore;

  @NonNull
  public final LinearLayout linearActions;

  @NonNull
  public final RelativeLayout linearBtn;

  @NonNull
  public final RelativeLayout linearMessage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtType;

  private RowMessageReceivedFileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageCancel, @NonNull ImageView imageIcon, @NonNull ImageView imageSend,
      @NonNull ImageView imageViewMore, @NonNull LinearLayout linearActions,
      @NonNull RelativeLayout linearBtn, @NonNull RelativeLayout linearMessage,
      @NonNull ProgressBar progress, @NonNull TextView txtDate, @NonNull TextView txtName,
      @NonNull TextView txtProgress, @NonNull TextView txtType) {
    this.rootView = rootView;
    this.image = image;
    this.imageCancel = imageCancel;
    this.imageIcon = imageIcon;
    this.imageSend = imageSend;
    this.imageViewMore = imageViewMore;
    this.linearActions = linearActions;
    this.linearBtn = linearBtn;
    this.linearMessage = linearMessage;
    this.progress = progress;
    this.txtDate = txtDate;
    this.txtName = txtName;
    this.txtProgress = txtProgress;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMessageReceivedFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMessageReceivedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row root, not parent, and bind can resolve
    // children under it. parent still supplies layout params, and must be non-null if
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.row_message_received_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMessageReceivedFileBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id held in "id".
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_cancel;
      ImageView imageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imageCancel == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_send;
      ImageView imageSend = ViewBindings.findChildViewById(rootView, id);
      if (imageSend == null) {
        break missingId;
      }

      id = R.id.image_view_more;
      ImageView imageViewMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMore == null) {
        break missingId;
      }

      id = R.id.linear_actions;
      LinearLayout linearActions = ViewBindings.findChildViewById(rootView, id);
      if (linearActions == null) {
        break missingId;
      }

      // linear_btn and linear_message are typed as RelativeLayout. A view of a different class at
      // either id throws ClassCastException at the assignment, not the missing-id error.
      id = R.id.linear_btn;
      RelativeLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linear_message;
      RelativeLayout linearMessage = ViewBindings.findChildViewById(rootView, id);
      if (linearMessage == null) {
        break missingId;
      }

      // Example: if progress and txt_progress were both absent, the search stops here and the
      // message names progress. txt_progress would be reported only once progress is present.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txt_type;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException once every
      // child has been found.
      return new RowMessageReceivedFileBinding((RelativeLayout) rootView, image, imageCancel,
          imageIcon, imageSend, imageViewMore, linearActions, linearBtn, linearMessage, progress,
          txtDate, txtName, txtProgress, txtType);
    }
    // getResourceName gives the package:type/entry form, for example
    // "com.brarevik.mod.cveditor:id/progress".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than an inflation error, so callers that want
    // to handle a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
