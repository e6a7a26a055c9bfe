/*
 * Holds the cancel and confirm text views of the dialog_focus_off layout as final fields. Static
 * factories either inflate that layout or attach to a view already inflated from it. The root view
 * is not a field here; the base class's getRoot returns it.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

public abstract class DialogFocusOffBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * _localFieldCount sets how many observed slots the base class reserves; the subclass passes
   * both views in this order.
   */
  protected DialogFocusOffBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static DialogFocusOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was registered with DataBindingUtil. When
    // attachToRoot is true, the inflated views are also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogFocusOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, it supplies the layout parameters for the inflated root element, even if
    // attachToRoot is false.
    return ViewDataBinding.<DialogFocusOffBinding>inflateInternal(inflater, R.layout.dialog_focus_off, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFocusOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogFocusOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFocusOffBinding>inflateInternal(inflater, R.layout.dialog_focus_off, null, false, component);
  }

  /**
   * Expects the root view of an inflated dialog_focus_off layout.
   */
  public static DialogFocusOffBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFocusOffBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the base bind chooses the binding class by this layout id.
    return (DialogFocusOffBinding)bind(component, view, R.layout.dialog_focus_off);
  }
}
