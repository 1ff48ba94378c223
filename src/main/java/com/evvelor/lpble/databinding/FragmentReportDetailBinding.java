/*
 * Holds typed references to the fragment_report_detail layout's back image,
 * loadingIndicatorLayout, PDFView and upReportData text. It has one bindable variable, the
 * ReportDetailFragment that receives clicks, and no view model. Every inflate and bind factory
 * resolves through ViewDataBinding with R.layout.fragment_report_detail, and setCtx is left to the
 * implementing class.
 */
package com.evvelor.lpble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.evvelor.lpble.R;
import com.evvelor.lpble.ui.ReportDetailFragment;

public abstract class FragmentReportDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  /**
   * Typed as plain View, so only View methods such as setVisibility are reachable without a cast.
   */
  @NonNull
  public final View loadingIndicatorLayout;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TextView upReportData;

  /**
   * Click target for the layout; may be null, in which case clicks do nothing in the
   * implementation.
   */
  @Bindable
  protected ReportDetailFragment mCtx;

  /**
   * Each view arrives already resolved and cast and is stored once in a final field.
   */
  protected FragmentReportDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, View loadingIndicatorLayout, PDFView pdfView, TextView upReportData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.loadingIndicatorLayout = loadingIndicatorLayout;
    this.pdfView = pdfView;
    this.upReportData = upReportData;
  }

  public abstract void setCtx(@Nullable ReportDetailFragment ctx);

  @Nullable
  public ReportDetailFragment getCtx() {
    return mCtx;
  }

  @NonNull
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<FragmentReportDetailBinding>inflateInternal(inflater, R.layout.fragment_report_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no parent layout params.
    return ViewDataBinding.<FragmentReportDetailBinding>inflateInternal(inflater, R.layout.fragment_report_detail, null, false, component);
  }

  public static FragmentReportDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReportDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_report_detail.
    return (FragmentReportDetailBinding)bind(component, view, R.layout.fragment_report_detail);
  }
}
