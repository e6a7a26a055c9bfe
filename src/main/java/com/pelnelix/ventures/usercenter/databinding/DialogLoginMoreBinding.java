/*
 * Holds three text views and one separator view of the dialog_login_more layout as final fields.
 * Static factories either inflate that layout or attach to a view already inflated from it. The
 * root view is not a field; the base class's getRoot returns it.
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

public abstract class DialogLoginMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChangeUser;

  @NonNull
  public final TextView tvLogin;

  /**
   * This field is typed as a plain View, so only view-level calls such as setVisibility apply to
   * it.
   */
  @NonNull
  public final View vLineLogin;

  /**
   * _localFieldCount sets how many observed slots the base class reserves; the subclass passes the
   * views in this order.
   */
  protected DialogLoginMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel, TextView tvChangeUser, TextView tvLogin, View vLineLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvChangeUser = tvChangeUser;
    this.tvLogin = tvLogin;
    this.vLineLogin = vLineLogin;
  }

  @NonNull
  public static DialogLoginMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLoginMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, it supplies the layout parameters for the inflated root element, even if
    // attachToRoot is false.
    return ViewDataBinding.<DialogLoginMoreBinding>inflateInternal(inflater, R.layout.dialog_login_more, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLoginMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginMoreBinding>inflateInternal(inflater, R.layout.dialog_login_more, null, false, component);
  }

  /**
   * Expects the root view of an inflated dialog_login_more layout.
   */
  public static DialogLoginMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the base bind chooses the binding class by this layout id.
    return (DialogLoginMoreBinding)bind(component, view, R.layout.dialog_login_more);
  }
}
