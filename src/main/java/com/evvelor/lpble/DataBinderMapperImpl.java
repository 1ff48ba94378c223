/*
 * Turns layout resource ids and root-view tags into binding objects for four layouts.
 * getDataBinder maps a layout resource id to a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the view's tag before building the binding. getLayoutId
 * goes the other way, from a tag to its resource id, and convertBrIdToString gives a BR id's
 * variable name. Each lookup is a static table filled once when its class is loaded.
 */
package com.evvelor.lpble;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.databinding.ConnectDialogBindingImpl;
import com.evvelor.lpble.databinding.FragmentDashboradBindingImpl;
import com.evvelor.lpble.databinding.FragmentReportDetailBindingImpl;
import com.evvelor.lpble.databinding.FragmentReportItemBindingImpl;

import java.util.HashMap;

/**
 * Maps this module's data-binding layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these four.
   */
  private static final int LAYOUT_CONNECTDIALOG = 1;

  private static final int LAYOUT_FRAGMENTDASHBORAD = 2;

  private static final int LAYOUT_FRAGMENTREPORTDETAIL = 3;

  private static final int LAYOUT_FRAGMENTREPORTITEM = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connect_dialog, LAYOUT_CONNECTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashborad, LAYOUT_FRAGMENTDASHBORAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_detail, LAYOUT_FRAGMENTREPORTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_item, LAYOUT_FRAGMENTREPORTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any other layout id this yields 0, the block is skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag throws, unlike an unknown layout id, which gives
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CONNECTDIALOG: {
          // Each case accepts only the _0 tag of its own layout. For example, layout id
          // connect_dialog with tag "layout/connect_dialog_1" throws IllegalArgumentException.
          if ("layout/connect_dialog_0".equals(tag)) {
            return new ConnectDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connect_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBORAD: {
          if ("layout/fragment_dashborad_0".equals(tag)) {
            return new FragmentDashboradBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashborad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTDETAIL: {
          if ("layout/fragment_report_detail_0".equals(tag)) {
            return new FragmentReportDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTITEM: {
          if ("layout/fragment_report_item_0".equals(tag)) {
            return new FragmentReportItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same no-match value getDataBinder uses.
    if (tag == null) {
      return 0;
    }
    // The keys are the tag strings getDataBinder accepts, so a tag accepted there maps back to its
    // R.layout id here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any BR id other than the four put in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A nested holder, so this table is built only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.ctx, "ctx");
      sKeys.put(BR.report, "report");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/connect_dialog_0", R.layout.connect_dialog);
      sKeys.put("layout/fragment_dashborad_0", R.layout.fragment_dashborad);
      sKeys.put("layout/fragment_report_detail_0", R.layout.fragment_report_detail);
      sKeys.put("layout/fragment_report_item_0", R.layout.fragment_report_item);
    }
  }
}
