/*
 * Exposes the four identified views of the signature layout as final fields, including its root
 * LinearLayout. Static factories either inflate the layout or attach to a view already inflated
 * from it. ViewDataBinding fills the fields once, through the concrete subclass chosen for
 * R.layout.activity_signature.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.widget.TMTitleBar;

public abstract class ActivitySignatureBinding extends ViewDataBinding {
  /**
   * This is the layout's root view, exposed as a field in addition to getRoot.
   */
  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final EditText etSignature;

  @NonNull
  public final TMTitleBar titleBar;

  @NonNull
  public final TextView tvSignatureLength;

  /**
   * _localFieldCount sets how many observed slots the base class reserves; the views arrive in
   * this parameter order.
   */
  protected ActivitySignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout basicsLl, EditText etSignature, TMTitleBar titleBar, TextView tvSignatureLength) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicsLl = basicsLl;
    this.etSignature = etSignature;
    this.titleBar = titleBar;
    this.tvSignatureLength = tvSignatureLength;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, it supplies the layout parameters for the inflated root element, even if
    // attachToRoot is false.
    return ViewDataBinding.<ActivitySignatureBinding>inflateInternal(inflater, R.layout.activity_signature, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignatureBinding>inflateInternal(inflater, R.layout.activity_signature, null, false, component);
  }

  /**
   * Expects the root view of an inflated activity_signature layout.
   */
  public static ActivitySignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignatureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the base bind chooses the binding class by this layout id.
    return (ActivitySignatureBinding)bind(component, view, R.layout.activity_signature);
  }
}
