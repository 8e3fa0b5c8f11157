package com.brarevik.mod.cveditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.views.CircleIndicator;

/*
 *
 * This class generated based on the following layout file:
 *
 *   - res/layout/fragment_reports_card.xml
 *
 */
public final class FragmentReportsCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final Button btnShow;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView font1;

  @NonNull
  public final TextView font2;

  @NonNull
  public final TextView font3;

  @NonNull
  public final TextView font4;

  @NonNull
  public final TextView font5;

  @NonNull
  public final CircleIndicator indicatorCustom;

  @NonNull
  public final LinearLayout linearBalance;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView txtBalance;

  @NonNull
  public final TextView txtPrice;

  @NonNull
  public final TextView txtTestFont;

  private FragmentReportsCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull TextView btnNext, @NonNull Button btnShow, @NonNull RelativeLayout container, @NonNull TextView font1, @NonNull TextView font2, @NonNull TextView font3, @NonNull TextView font4, @NonNull TextView font5, @NonNull CircleIndicator indicatorCustom, @NonNull LinearLayout linearBalance, @NonNull ViewPager pager, @NonNull TextView txtBalance, @NonNull TextView txtPrice, @NonNull TextView txtTestFont) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnShow = btnShow;
    this.container = container;
    this.font1 = font1;
    this.font2 = font2;
    this.font3 = font3;
    this.font4 = font4;
    this.font5 = font5;
    this.indicatorCustom = indicatorCustom;
    this.linearBalance = linearBalance;
    this.pager = pager;
    this.txtBalance = txtBalance;
    this.txtPrice = txtPrice;
    this.txtTestFont = txtTestFont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reports_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportsCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_show;
      Button btnShow = ViewBindings.findChildViewById(rootView, id);
      if (btnShow == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.font1;
      TextView font1 = ViewBindings.findChildViewById(rootView, id);
      if (font1 == null) {
        break missingId;
      }

      id = R.id.font2;
      TextView font2 = ViewBindings.findChildViewById(rootView, id);
      if (font2 == null) {
        break missingId;
      }

      id = R.id.font3;
      TextView font3 = ViewBindings.findChildViewById(rootView, id);
      if (font3 == null) {
        break missingId;
      }

      id = R.id.font4;
      TextView font4 = ViewBindings.findChildViewById(rootView, id);
      if (font4 == null) {
        break missingId;
      }

      id = R.id.font5;
      TextView font5 = ViewBindings.findChildViewById(rootView, id);
      if (font5 == null) {
        break missingId;
      }

      id = R.id.indicator_custom;
      CircleIndicator indicatorCustom = ViewBindings.findChildViewById(rootView, id);
      if (indicatorCustom == null) {
        break missingId;
      }

      id = R.id.linear_balance;
      LinearLayout linearBalance = ViewBindings.findChildViewById(rootView, id);
      if (linearBalance == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.txt_balance;
      TextView txtBalance = ViewBindings.findChildViewById(rootView, id);
      if (txtBalance == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txt_test_font;
      TextView txtTestFont = ViewBindings.findChildViewById(rootView, id);
      if (txtTestFont == null) {
        break missingId;
      }

      return new FragmentReportsCardBinding((LinearLayout) rootView, btnBack, btnNext, btnShow, container, font1, font2, font3, font4, font5, indicatorCustom, linearBalance, pager, txtBalance, txtPrice, txtTestFont);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
