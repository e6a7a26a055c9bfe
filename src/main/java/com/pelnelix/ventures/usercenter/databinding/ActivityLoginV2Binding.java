/*
 * Gives typed access to the views of the activity_login_v2 layout as public final fields, each set
 * once in the constructor. It also offers static factories that either inflate that layout or
 * attach to a view already inflated from it. Every factory passes the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The data-binding library, not this
 * class, builds the concrete instance, and ActivityLoginV2BindingImpl is the subclass that maps
 * the inflated views onto these fields. Because the constructor is protected, callers obtain
 * instances only through these factories.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.widget.TMTitleBar;

public abstract class ActivityLoginV2Binding extends ViewDataBinding {
  /**
   * Root LinearLayout of the layout; ActivityLoginV2BindingImpl fills it from bindings slot 0,
   * which is the root view itself.
   */
  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView btnValidateCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etValidateCode;

  @NonNull
  public final EditText etVerify;

  /**
   * This is not a view but the nested binding of the included layout_third_login layout, so its
   * own views are reached through this object.
   */
  @NonNull
  public final LayoutThirdLoginBinding icThirdLogin;

  @NonNull
  public final ImageView imageVerify;

  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final LinearLayout llValidateCode;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final CheckBox rbAgreeAgreement;

  @NonNull
  public final TMTitleBar titleBar;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvLoginMobile;

  @NonNull
  public final TextView tvLoginTips;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final View vLine;

  /**
   * The view parameters come in alphabetical field order, so a subclass must pass the views by
   * position in exactly this order. _localFieldCount is the number of observable local fields the
   * base class tracks, and ActivityLoginV2BindingImpl passes 1 for the included binding.
   */
  protected ActivityLoginV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout basicsLl, Button btnLogin, TextView btnValidateCode, EditText etMobile,
      EditText etPassword, EditText etValidateCode, EditText etVerify,
      LayoutThirdLoginBinding icThirdLogin, ImageView imageVerify, RoundedImageView ivAvatar,
      ImageView ivShowPwd, LinearLayout llAgreement, LinearLayout llAvatar, LinearLayout llMobile,
      LinearLayout llPassword, LinearLayout llValidateCode, LinearLayout llVerify,
      CheckBox rbAgreeAgreement, TMTitleBar titleBar, TextView tvForgetPassword,
      TextView tvLoginMobile, TextView tvLoginTips, TextView tvMore, TextView tvPrivacyAgreement,
      TextView tvUserAgreement, View vLine) {
    // The base binding is set up with the root view before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.basicsLl = basicsLl;
    this.btnLogin = btnLogin;
    this.btnValidateCode = btnValidateCode;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.etValidateCode = etValidateCode;
    this.etVerify = etVerify;
    this.icThirdLogin = icThirdLogin;
    this.imageVerify = imageVerify;
    this.ivAvatar = ivAvatar;
    this.ivShowPwd = ivShowPwd;
    this.llAgreement = llAgreement;
    this.llAvatar = llAvatar;
    this.llMobile = llMobile;
    this.llPassword = llPassword;
    this.llValidateCode = llValidateCode;
    this.llVerify = llVerify;
    this.rbAgreeAgreement = rbAgreeAgreement;
    this.titleBar = titleBar;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLoginMobile = tvLoginMobile;
    this.tvLoginTips = tvLoginTips;
    this.tvMore = tvMore;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvUserAgreement = tvUserAgreement;
    this.vLine = vLine;
  }

  /**
   * Uses the library's default binding component and delegates to the four-argument overload. When
   * attachToRoot is true the inflated layout is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_login_v2 and returns the binding the library
    // created for it; the type argument only fixes the return type.
    return ViewDataBinding.<ActivityLoginV2Binding>inflateInternal(inflater, R.layout.activity_login_v2, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent by delegating to the two-argument overload, which passes a null root
   * and attachToRoot false, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginV2Binding>inflateInternal(inflater, R.layout.activity_login_v2, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_login_v2 instead of inflating a new one, again
   * with the default component.
   */
  public static ActivityLoginV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityLoginV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returned the binding for this layout id, so the view passed in
    // must be the root of an activity_login_v2 inflation.
    return (ActivityLoginV2Binding)bind(component, view, R.layout.activity_login_v2);
  }
}
