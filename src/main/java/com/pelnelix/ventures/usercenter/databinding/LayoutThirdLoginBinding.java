/*
 * Gives typed access to the layout_third_login tree: the three icon views and their row, set once
 * by the constructor and final after that. The inflate and bind overloads without a component
 * fetch DataBindingUtil's default component and forward to the deprecated overloads. Those inflate
 * or bind by the layout id through ViewDataBinding.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Typed holder for the layout_third_login layout: the row of third-party login icons, included by
 * the login screens.
 */
public abstract class LayoutThirdLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQqThirdLogin;

  @NonNull
  public final ImageView ivWbThirdLogin;

  @NonNull
  public final ImageView ivWxThirdLogin;

  /**
   * Holds the same view as the root handed to ViewDataBinding, since LayoutThirdLoginBindingImpl
   * fills it from slot 0.
   */
  @NonNull
  public final LinearLayout llThirdLogin;

  /**
   * Argument order must match the generated Impl's casts; the three icons share a type, so a swap
   * still compiles.
   */
  protected LayoutThirdLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQqThirdLogin, ImageView ivWbThirdLogin, ImageView ivWxThirdLogin,
      LinearLayout llThirdLogin) {
    // _localFieldCount is the count of observable fields tracked; LayoutThirdLoginBindingImpl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQqThirdLogin = ivQqThirdLogin;
    this.ivWbThirdLogin = ivWbThirdLogin;
    this.ivWxThirdLogin = ivWxThirdLogin;
    this.llThirdLogin = llThirdLogin;
  }

  @NonNull
  public static LayoutThirdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the row to root at once. With false, root only lends layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutThirdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutThirdLoginBinding>inflateInternal(inflater, R.layout.layout_third_login, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutThirdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutThirdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and false: the row comes back detached, without layout parameters from a parent.
    return ViewDataBinding.<LayoutThirdLoginBinding>inflateInternal(inflater, R.layout.layout_third_login, null, false, component);
  }

  public static LayoutThirdLoginBinding bind(@NonNull View view) {
    // view must be the row inflated from layout_third_login; any other view fails the cast below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutThirdLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root view of layout_third_login.
    return (LayoutThirdLoginBinding)bind(component, view, R.layout.layout_third_login);
  }
}
