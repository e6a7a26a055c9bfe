/*
 * Gives typed entry points for the layout_base_header view tree. The inflate and bind overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads. Those inflate or bind by the layout id through ViewDataBinding.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Typed holder for the layout_base_header layout, the personal pages' header; it exposes no views
 * of its own (the title bar inside is found by its id).
 */
public abstract class LayoutBaseHeaderBinding extends ViewDataBinding {

  /**
   * _localFieldCount is the number of observable fields the binding tracks;
   * LayoutBaseHeaderBindingImpl passes 0.
   */
  protected LayoutBaseHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated header is added to root. With false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutBaseHeaderBinding>inflateInternal(inflater, R.layout.layout_base_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the header is inflated detached and gets no layout parameters
    // from a parent.
    return ViewDataBinding.<LayoutBaseHeaderBinding>inflateInternal(inflater, R.layout.layout_base_header, null, false, component);
  }

  public static LayoutBaseHeaderBinding bind(@NonNull View view) {
    // view must be the root of an inflated layout_base_header; any other view fails the cast
    // below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBaseHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root view of layout_base_header.
    return (LayoutBaseHeaderBinding)bind(component, view, R.layout.layout_base_header);
  }
}
