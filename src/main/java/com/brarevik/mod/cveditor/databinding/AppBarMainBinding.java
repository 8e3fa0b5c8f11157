package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.R;
import github.st235.lib_expandablebottombar.ExpandableBottomBar;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/app_bar_main.xml
 *
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final ExpandableBottomBar expandableBottomBar;

  @NonNull
  public final ImageView imageChats;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtChatNotifyCount;

  @NonNull
  public final ViewPager2 viewPager;

  private AppBarMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adView, @NonNull ExpandableBottomBar expandableBottomBar, @NonNull ImageView imageChats, @NonNull Toolbar toolbar, @NonNull TextView txtChatNotifyCount, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adView = adView;
    this.expandableBottomBar = expandableBottomBar;
    this.imageChats = imageChats;
    this.toolbar = toolbar;
    this.txtChatNotifyCount = txtChatNotifyCount;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_view;
      LinearLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.expandableBottomBar;
      ExpandableBottomBar expandableBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (expandableBottomBar == null) {
        break missingId;
      }

      id = R.id.image_chats;
      ImageView imageChats = ViewBindings.findChildViewById(rootView, id);
      if (imageChats == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_chat_notify_count;
      TextView txtChatNotifyCount = ViewBindings.findChildViewById(rootView, id);
      if (txtChatNotifyCount == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new AppBarMainBinding((LinearLayout) rootView, adView, expandableBottomBar, imageChats, toolbar, txtChatNotifyCount, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
