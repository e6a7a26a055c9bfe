/*
 * Holds typed references to the views of the password-login layout and offers static factories
 * that either inflate that layout or attach to a view tree that is already inflated. The protected
 * constructor passes the binding component, root and local field count to ViewDataBinding, then
 * stores the view references that a subclass hands in. Each inflate or bind overload without a
 * component argument fetches DataBindingUtil's default component and delegates to the overload
 * that takes one. That overload passes R.layout.activity_login_by_password_new to ViewDataBinding,
 * which does the inflating or lookup.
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

public abstract class ActivityLoginByPasswordNewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etVerify;

  /**
   * A nested binding for an included layout rather than a plain view, so the views inside that
   * include are reached through this object's own fields.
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
   * Fields are assigned strictly by parameter position, so a subclass must pass each view in the
   * matching slot. Several parameters share a type, such as the three EditTexts and four
   * LinearLayouts, so swapping two of them would still compile but wire the wrong view.
   */
  protected ActivityLoginByPasswordNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout basicsLl, Button btnLogin, EditText etMobile,
      EditText etPassword, EditText etVerify, LayoutThirdLoginBinding icThirdLogin,
      ImageView imageVerify, RoundedImageView ivAvatar, ImageView ivShowPwd,
      LinearLayout llAgreement, LinearLayout llAvatar, LinearLayout llMobile, LinearLayout llVerify,
      CheckBox rbAgreeAgreement, TMTitleBar titleBar, TextView tvForgetPassword,
      TextView tvLoginMobile, TextView tvLoginTips, TextView tvMore, TextView tvPrivacyAgreement,
      TextView tvUserAgreement, View vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicsLl = basicsLl;
    this.btnLogin = btnLogin;
    this.etMobile = etMobile;
    this.etPassword = etPassword;
    this.etVerify = etVerify;
    this.icThirdLogin = icThirdLogin;
    this.imageVerify = imageVerify;
    this.ivAvatar = ivAvatar;
    this.ivShowPwd = ivShowPwd;
    this.llAgreement = llAgreement;
    this.llAvatar = llAvatar;
    this.llMobile = llMobile;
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

  @NonNull
  public static ActivityLoginByPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; as with LayoutInflater, attachToRoot true adds the
    // inflated tree to root, while false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding for the new root view;
    // component is allowed to be null.
    return ViewDataBinding.<ActivityLoginByPasswordNewBinding>inflateInternal(inflater, R.layout.activity_login_by_password_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginByPasswordNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByPasswordNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated view detached, so the caller must
    // add it to a hierarchy itself.
    return ViewDataBinding.<ActivityLoginByPasswordNewBinding>inflateInternal(inflater, R.layout.activity_login_by_password_new, null, false, component);
  }

  @NonNull
  public static ActivityLoginByPasswordNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByPasswordNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for a view tree inflated from this layout id; the cast
    // assumes the view really came from this layout.
    return (ActivityLoginByPasswordNewBinding)bind(component, view, R.layout.activity_login_by_password_new);
  }
}
