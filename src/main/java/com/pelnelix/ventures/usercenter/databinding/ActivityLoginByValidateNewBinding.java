/*
 * Holds typed references to the views of the validate-code login layout and offers static
 * factories that inflate that layout or attach to a tree that is already inflated. The layout
 * carries two input groups: etMobile, etVerify and etValidateCode in one, and etDoubleMobile,
 * etDoubleValidateCode and etDoublePassword in the other, with llLoginOld and llLoginDouble as
 * containers. The protected constructor forwards the binding component, root and local field count
 * to ViewDataBinding and stores the views passed in. Overloads without a component fetch
 * DataBindingUtil's default component and delegate to the one taking it, which passes
 * R.layout.activity_login_by_validate_new to ViewDataBinding.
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

public abstract class ActivityLoginByValidateNewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout basicsLl;

  /**
   * Declared as a TextView even though the name starts with btn, so only TextView methods are
   * available on it without a cast.
   */
  @NonNull
  public final TextView btnDoubleValidateCode;

  @NonNull
  public final Button btnLogin;

  /**
   * Also a TextView rather than a Button, the same as btnDoubleValidateCode.
   */
  @NonNull
  public final TextView btnValidateCode;

  @NonNull
  public final EditText etDoubleMobile;

  @NonNull
  public final EditText etDoublePassword;

  @NonNull
  public final EditText etDoubleValidateCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etValidateCode;

  @NonNull
  public final EditText etVerify;

  /**
   * A nested binding for an included layout; its inner views are reached through this object, not
   * as direct fields here.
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
  public final LinearLayout llDoubleMobile;

  @NonNull
  public final LinearLayout llLoginDouble;

  @NonNull
  public final LinearLayout llLoginOld;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final CheckBox rbAgreeAgreement;

  @NonNull
  public final TMTitleBar titleBar;

  @NonNull
  public final TextView tvDoubleForgetPassword;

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
   * Thirty views are assigned purely by parameter position. Six EditTexts, seven LinearLayouts and
   * eight TextViews share types, so passing two of them in swapped order compiles silently and
   * wires the wrong view.
   */
  protected ActivityLoginByValidateNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout basicsLl, TextView btnDoubleValidateCode, Button btnLogin,
      TextView btnValidateCode, EditText etDoubleMobile, EditText etDoublePassword,
      EditText etDoubleValidateCode, EditText etMobile, EditText etValidateCode, EditText etVerify,
      LayoutThirdLoginBinding icThirdLogin, ImageView imageVerify, RoundedImageView ivAvatar,
      ImageView ivShowPwd, LinearLayout llAgreement, LinearLayout llAvatar,
      LinearLayout llDoubleMobile, LinearLayout llLoginDouble, LinearLayout llLoginOld,
      LinearLayout llMobile, LinearLayout llVerify, CheckBox rbAgreeAgreement, TMTitleBar titleBar,
      TextView tvDoubleForgetPassword, TextView tvLoginMobile, TextView tvLoginTips, TextView tvMore,
      TextView tvPrivacyAgreement, TextView tvUserAgreement, View vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basicsLl = basicsLl;
    this.btnDoubleValidateCode = btnDoubleValidateCode;
    this.btnLogin = btnLogin;
    this.btnValidateCode = btnValidateCode;
    this.etDoubleMobile = etDoubleMobile;
    this.etDoublePassword = etDoublePassword;
    this.etDoubleValidateCode = etDoubleValidateCode;
    this.etMobile = etMobile;
    this.etValidateCode = etValidateCode;
    this.etVerify = etVerify;
    this.icThirdLogin = icThirdLogin;
    this.imageVerify = imageVerify;
    this.ivAvatar = ivAvatar;
    this.ivShowPwd = ivShowPwd;
    this.llAgreement = llAgreement;
    this.llAvatar = llAvatar;
    this.llDoubleMobile = llDoubleMobile;
    this.llLoginDouble = llLoginDouble;
    this.llLoginOld = llLoginOld;
    this.llMobile = llMobile;
    this.llVerify = llVerify;
    this.rbAgreeAgreement = rbAgreeAgreement;
    this.titleBar = titleBar;
    this.tvDoubleForgetPassword = tvDoubleForgetPassword;
    this.tvLoginMobile = tvLoginMobile;
    this.tvLoginTips = tvLoginTips;
    this.tvMore = tvMore;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvUserAgreement = tvUserAgreement;
    this.vLine = vLine;
  }

  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot true adds the new tree to root, false only uses
    // root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding tied to the new root view; a
    // null component is accepted.
    return ViewDataBinding.<ActivityLoginByValidateNewBinding>inflateInternal(inflater, R.layout.activity_login_by_validate_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the default component is supplied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByValidateNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false, so the returned tree is detached and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<ActivityLoginByValidateNewBinding>inflateInternal(inflater, R.layout.activity_login_by_validate_new, null, false, component);
  }

  @NonNull
  public static ActivityLoginByValidateNewBinding bind(@NonNull View view) {
    // Delegates with the default component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginByValidateNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for a view inflated from this layout id; the cast holds only if the view
    // really came from this layout.
    return (ActivityLoginByValidateNewBinding)bind(component, view, R.layout.activity_login_by_validate_new);
  }
}
