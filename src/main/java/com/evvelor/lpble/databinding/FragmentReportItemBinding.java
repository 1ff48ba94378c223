/*
 * Holds typed references to the five text views of fragment_report_item, plus two bindable
 * variables: the ReportItemModel the row shows and the ReportListFragment that handles it. The
 * setters are abstract, so the implementing class decides how a new report or ctx schedules a
 * rebind. Every inflate and bind factory resolves through ViewDataBinding with
 * R.layout.fragment_report_item.
 */
package com.evvelor.lpble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.R;
import com.evvelor.lpble.model.ReportItemModel;
import com.evvelor.lpble.ui.ReportListFragment;

public abstract class FragmentReportItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView bpm;

  @NonNull
  public final TextView hr;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView type;

  /**
   * Row data for this item; getReport reads it back, and setReport in the subclass writes it.
   */
  @Bindable
  protected ReportItemModel mReport;

  /**
   * Handler fragment for the row; may be null.
   */
  @Bindable
  protected ReportListFragment mCtx;

  /**
   * The five text views arrive already resolved and cast and are stored once in final fields.
   */
  protected FragmentReportItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bpm, TextView hr, TextView label, TextView time, TextView type) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bpm = bpm;
    this.hr = hr;
    this.label = label;
    this.time = time;
    this.type = type;
  }

  public abstract void setReport(@Nullable ReportItemModel report);

  @Nullable
  public ReportItemModel getReport() {
    return mReport;
  }

  public abstract void setCtx(@Nullable ReportListFragment ctx);

  @Nullable
  public ReportListFragment getCtx() {
    return mCtx;
  }

  @NonNull
  public static FragmentReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent with attachToRoot false gives the row correct layout params without adding
    // it to the parent.
    return ViewDataBinding.<FragmentReportItemBinding>inflateInternal(inflater, R.layout.fragment_report_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent: the root gets no parent layout params.
    return ViewDataBinding.<FragmentReportItemBinding>inflateInternal(inflater, R.layout.fragment_report_item, null, false, component);
  }

  public static FragmentReportItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReportItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_report_item.
    return (FragmentReportItemBinding)bind(component, view, R.layout.fragment_report_item);
  }
}
