/*
 * Ties the layout inflated from R.layout.fragment_resume_items to typed references for six of its
 * views, and keeps a RelativeLayout root for getRoot. Both inflate overloads end in bind, which
 * looks up each view by id in a fixed order and builds the instance only when all were found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarevik.mod.cveditor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentResumeItemsBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final FloatingActionButton fab;

@NonNull
public final ImageView image;

@NonNull
public final LinearLayout linearDataNotFond;

@NonNull
public final RecyclerView recyclerView;

@NonNull
public final SwipeRefreshLayout swipeRefreshLayout;

@NonNull
public final TextView txtHint;

/**
 * Private, so instances come only from bind with every view already checked non-null.
 */
private FragmentResumeItemsBinding(@NonNull RelativeLayout rootView,
@NonNull FloatingActionButton fab, @NonNull ImageView image,
@NonNull LinearLayout linearDataNotFond, @NonNull RecyclerView recyclerView,
@NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView txtHint) {
this.rootView = rootView;
this.fab = fab;
this.image = image;
this.linearDataNotFond = linearDataNotFond;
this.recyclerView = recyclerView;
this.swipeRefreshLayout = swipeRefreshLayout;
this.txtHint = txtHint;
}

@Override
@NonNull
public RelativeLayout getRoot() {
// Returns the RelativeLayout given to bind, not a LinearLayout as in the other layouts of this
// package.
return rootView;
}

@NonNull
public static FragmentResumeItemsBinding inflate(@NonNull LayoutInflater inflater) {
// With no parent, the root gets no parent LayoutParams and stays detached until the caller adds
// it.
return inflate(inflater, null, false);
}

@NonNull
public static FragmentResumeItemsBinding inflate(@NonNull LayoutInflater inflater,
@Nullable ViewGroup parent, boolean attachToParent) {
// Attach is always false so that inflate returns the root that bind needs; the parent only shapes
// LayoutParams.
View root = inflater.inflate(R.layout.fragment_resume_items, parent, false);
// A true attachToParent with a null parent throws NullPointerException at addView, before bind
// runs.
if (attachToParent) {
parent.addView(root);
}
return bind(root);
}

/**
 * rootView must be a RelativeLayout; the cast in the return runs only after all six lookups pass,
 * so a wrong type throws ClassCastException.
 */
@NonNull
public static FragmentResumeItemsBinding bind(@NonNull View rootView) {
// Any missing view breaks out of the block and reports the id last looked up.
int id;
missingId: {
// fab is searched first, so if it is missing it is always the id reported, whatever else is
// absent.
id = R.id.fab;
FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
if (fab == null) {
break missingId;
}

id = R.id.image;
ImageView image = ViewBindings.findChildViewById(rootView, id);
if (image == null) {
break missingId;
}

id = R.id.linear_data_not_fond;
LinearLayout linearDataNotFond = ViewBindings.findChildViewById(rootView, id);
if (linearDataNotFond == null) {
break missingId;
}

id = R.id.recyclerView;
RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
if (recyclerView == null) {
break missingId;
}

id = R.id.swipeRefreshLayout;
SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
if (swipeRefreshLayout == null) {
break missingId;
}

id = R.id.txt_hint;
TextView txtHint = ViewBindings.findChildViewById(rootView, id);
if (txtHint == null) {
break missingId;
}

// Reached only when all six lookups returned non-null.
return new FragmentResumeItemsBinding((RelativeLayout) rootView, fab, image, linearDataNotFond,
recyclerView, swipeRefreshLayout, txtHint);
}
// A missing fab, for example, yields "Missing required view with ID:
// com.brarevik.mod.cveditor:id/fab".
String missingId = rootView.getResources().getResourceName(id);
// Unchecked, so callers of bind and inflate see it only at run time when the layout lacks an id.
throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
