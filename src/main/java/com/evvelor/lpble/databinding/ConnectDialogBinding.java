/*
 * Holds typed references to the views of the connect_dialog layout, plus two bindable variables: a
 * ConnectViewModel and the ConnectDialog that receives clicks. Every static inflate and bind
 * factory resolves through ViewDataBinding with R.layout.connect_dialog, so the object returned is
 * that layout's concrete binding. The setters are abstract, so the implementing class decides how
 * a new value schedules a rebind. A caller inflates, or binds to an existing view, first and then
 * sets ctx so that clicks have a target.
 */
package com.evvelor.lpble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelor.lpble.R;
import com.evvelor.lpble.ui.ConnectDialog;
import com.evvelor.lpble.viewmodels.ConnectViewModel;

public abstract class ConnectDialogBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout connected;

  @NonNull
  public final TextView connectedName;

  @NonNull
  public final TextView connectedState;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView refresh;

  /**
   * View model handed to this binding; getViewModel reads it back, and only the subclass's
   * setViewModel writes it.
   */
  @Bindable
  protected ConnectViewModel mViewModel;

  /**
   * Receives the layout's click handlers and may be null; ConnectDialogBindingImpl skips the call
   * when it is null.
   */
  @Bindable
  protected ConnectDialog mCtx;

  /**
   * _localFieldCount is the number of observable fields the binding watches. The view arguments
   * arrive already resolved and cast, and each is stored once in a final field.
   */
  protected ConnectDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout connected, TextView connectedName, TextView connectedState,
      RecyclerView deviceList, TextView label, TextView label1, TextView refresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connected = connected;
    this.connectedName = connectedName;
    this.connectedState = connectedState;
    this.deviceList = deviceList;
    this.label = label;
    this.label1 = label1;
    this.refresh = refresh;
  }

  public abstract void setViewModel(@Nullable ConnectViewModel viewModel);

  @Nullable
  public ConnectViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setCtx(@Nullable ConnectDialog ctx);

  @Nullable
  public ConnectDialog getCtx() {
    return mCtx;
  }

  @NonNull
  public static ConnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller adds the returned
    // root view itself.
    return ViewDataBinding.<ConnectDialogBinding>inflateInternal(inflater, R.layout.connect_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ConnectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root gets no parent layout params.
    return ViewDataBinding.<ConnectDialogBinding>inflateInternal(inflater, R.layout.connect_dialog, null, false, component);
  }

  public static ConnectDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConnectDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from connect_dialog; the cast relies on the view really
    // coming from that layout.
    return (ConnectDialogBinding)bind(component, view, R.layout.connect_dialog);
  }
}
