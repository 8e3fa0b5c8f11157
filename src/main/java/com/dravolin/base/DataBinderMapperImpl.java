/*
 * Maps data-binding layout resources and their root view tags to binding classes for two dialog
 * layouts. getDataBinder turns a resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag against the expected "layout/..._0" string and
 * builds the matching binding. getLayoutId goes the other way, from tag to resource id. Bind
 * variable names come from InnerBrLookup, and collectDependencies adds the androidx base-adapters
 * mapper so that its layouts are handled too.
 */
package com.dravolin.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravolin.base.databinding.DialogAdBlockingBindingImpl;
import com.dravolin.base.databinding.DialogGoogleBillingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGADBLOCKING = 1;

  private static final int LAYOUT_DIALOGGOOGLEBILLING = 2;

  /**
   * Maps each resource id to a local code. SparseIntArray.get returns 0 for an absent key, so the
   * codes start at 1 and 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ad_blocking, LAYOUT_DIALOGADBLOCKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_google_billing, LAYOUT_DIALOGGOOGLEBILLING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout this mapper does not know yields 0 and falls through to null, which leaves it to
    // other mappers such as those from collectDependencies.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag throws instead of returning null, because a layout handled here is expected
      // to carry its tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGADBLOCKING: {
          // The tag must name this same layout with the _0 suffix. Any other tag throws, so the
          // wrong binding class is never built.
          if ("layout/dialog_ad_blocking_0".equals(tag)) {
            return new DialogAdBlockingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ad_blocking is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGOOGLEBILLING: {
          if ("layout/dialog_google_billing_0".equals(tag)) {
            return new DialogGoogleBillingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_google_billing is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always has an
    // element to read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the value meaning no layout. For example,
    // "layout/dialog_ad_blocking_0" returns R.layout.dialog_ad_blocking.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, the only key in the table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each table sits in its own nested class, so Java builds it only the first time that class is
   * used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/dialog_ad_blocking_0", com.dravolin.base.R.layout.dialog_ad_blocking);
      sKeys.put("layout/dialog_google_billing_0", com.dravolin.base.R.layout.dialog_google_billing);
    }
  }
}
