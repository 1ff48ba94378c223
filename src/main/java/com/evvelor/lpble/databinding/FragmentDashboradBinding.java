/*
 * Gives typed access to the fragment_dashborad layout's views (a BatteryView, readout texts,
 * images and two wave containers), plus bindable DashboardViewModel and DashboardFragment
 * variables. Every inflate and bind factory resolves through ViewDataBinding with
 * R.layout.fragment_dashborad. The setters are abstract, so the implementing class decides how a
 * change schedules a rebind and which clicks reach the fragment set as ctx.
 */
package com.evvelor.lpble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvelor.lpble.R;
import com.evvelor.lpble.ui.DashboardFragment;
import com.evvelor.lpble.viewmodels.DashboardViewModel;
import com.evvelor.lpble.widget.BatteryView;

public abstract class FragmentDashboradBinding extends ViewDataBinding {
  @NonNull
  public final TextView amp;

  @NonNull
  public final BatteryView battery;

  @NonNull
  public final ImageView bpmImg;

  @NonNull
  public final TextView bpmText;

  @NonNull
  public final TextView collection;

  @NonNull
  public final TextView device;

  @NonNull
  public final TextView hr;

  @NonNull
  public final ImageView report;

  @NonNull
  public final RelativeLayout wave;

  @NonNull
  public final RelativeLayout waveBg;

  /**
   * View model handed to this binding, returned by getViewModel.
   */
  @Bindable
  protected DashboardViewModel mViewModel;

  /**
   * Target of the layout's click handlers; may be null.
   */
  @Bindable
  protected DashboardFragment mCtx;

  /**
   * Views arrive already resolved and cast; each is kept in a final field for the binding's
   * lifetime.
   */
  protected FragmentDashboradBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amp, BatteryView battery, ImageView bpmImg, TextView bpmText, TextView collection,
      TextView device, TextView hr, ImageView report, RelativeLayout wave, RelativeLayout waveBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amp = amp;
    this.battery = battery;
    this.bpmImg = bpmImg;
    this.bpmText = bpmText;
    this.collection = collection;
    this.device = device;
    this.hr = hr;
    this.report = report;
    this.wave = wave;
    this.waveBg = waveBg;
  }

  public abstract void setViewModel(@Nullable DashboardViewModel viewModel);

  @Nullable
  public DashboardViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setCtx(@Nullable DashboardFragment ctx);

  @Nullable
  public DashboardFragment getCtx() {
    return mCtx;
  }

  @NonNull
  public static FragmentDashboradBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboradBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root at once; with false, root only
    // supplies layout params.
    return ViewDataBinding.<FragmentDashboradBinding>inflateInternal(inflater, R.layout.fragment_dashborad, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDashboradBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboradBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the root view gets no parent layout params.
    return ViewDataBinding.<FragmentDashboradBinding>inflateInternal(inflater, R.layout.fragment_dashborad, null, false, component);
  }

  public static FragmentDashboradBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboradBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from fragment_dashborad; the cast relies on that.
    return (FragmentDashboradBinding)bind(component, view, R.layout.fragment_dashborad);
  }
}
