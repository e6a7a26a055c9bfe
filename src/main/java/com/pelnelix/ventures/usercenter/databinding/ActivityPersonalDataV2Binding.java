/*
 * Gives typed access to the views of the activity_personal_data_v2 layout as public final fields,
 * each assigned once in the protected constructor. The static factories either inflate that layout
 * or attach to a view already inflated from it. Each factory passes
 * R.layout.activity_personal_data_v2 to ViewDataBinding.inflateInternal or ViewDataBinding.bind,
 * and the library builds the concrete instance. ActivityPersonalDataV2BindingImpl is the subclass
 * that locates each view in the inflated tree and hands it to the constructor. The header is not a
 * view field but a nested binding, icHeader, for the included layout_base_header layout.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.usercenter.R;

public abstract class ActivityPersonalDataV2Binding extends ViewDataBinding {
  /**
   * Field names follow the view ids in the layout; for example, address_new_arrow_iv becomes
   * addressNewArrowIv.
   */
  @NonNull
  public final ImageView addressNewArrowIv;

  @NonNull
  public final RelativeLayout addressNewRl;

  @NonNull
  public final TextView addressNewTv;

  /**
   * Root LinearLayout of the layout; ActivityPersonalDataV2BindingImpl passes bindings slot 0, the
   * root view itself.
   */
  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final ImageView birthdayArrowIv;

  @NonNull
  public final LinearLayout birthdayHintLl;

  @NonNull
  public final TextView birthdayHintPointTv;

  @NonNull
  public final RelativeLayout birthdayRl;

  @NonNull
  public final TextView birthdayTv;

  @NonNull
  public final ImageView channelArrowIv;

  @NonNull
  public final RelativeLayout channelRl;

  @NonNull
  public final TextView channelTv;

  /**
   * Nested binding for the included layout_base_header layout; header views are reached through
   * it, and the subclass forwards invalidation and lifecycle calls to it.
   */
  @NonNull
  public final LayoutBaseHeaderBinding icHeader;

  @NonNull
  public final LinearLayout itemTwoLl;

  /**
   * Typed as RoundedImageView from the roundedimageview library rather than a plain ImageView, so
   * callers get that class's API directly.
   */
  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final TextView line10Tv;

  @NonNull
  public final TextView line2Tv;

  @NonNull
  public final TextView line3Tv;

  @NonNull
  public final TextView line4Tv;

  @NonNull
  public final TextView lineNewInviteTv;

  @NonNull
  public final LinearLayout llAvatar;

  /**
   * Typed as RelativeLayout, which is the type callers receive regardless of the ll prefix in its
   * name.
   */
  @NonNull
  public final RelativeLayout llSignature;

  @NonNull
  public final TextView nameFirstTv;

  @NonNull
  public final RelativeLayout newInviteRl;

  @NonNull
  public final TextView newInviteTv;

  @NonNull
  public final ImageView nickNameArrowIv;

  @NonNull
  public final RelativeLayout nickNameRl;

  @NonNull
  public final TextView nickNameTv;

  @NonNull
  public final ImageView sexArrowIv;

  @NonNull
  public final LinearLayout sexHintLl;

  @NonNull
  public final TextView sexHintPointTv;

  @NonNull
  public final RelativeLayout sexRl;

  @NonNull
  public final TextView sexTv;

  @NonNull
  public final ImageView signatureArrowIv;

  @NonNull
  public final TextView tvSignature;

  @NonNull
  public final TextView tvSignatureTitle;

  /**
   * Parameters arrive in the same alphabetical order as the fields, and the subclass passes its
   * cast views by position. Reordering, adding or removing a parameter therefore needs the
   * matching change in ActivityPersonalDataV2BindingImpl, or views would land in the wrong fields
   * or fail their casts. For example, the first argument is bindings[31] because
   * address_new_arrow_iv was mapped to slot 31.
   */
  protected ActivityPersonalDataV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView addressNewArrowIv, RelativeLayout addressNewRl,
      TextView addressNewTv, LinearLayout basicsLl, ImageView birthdayArrowIv,
      LinearLayout birthdayHintLl, TextView birthdayHintPointTv, RelativeLayout birthdayRl,
      TextView birthdayTv, ImageView channelArrowIv, RelativeLayout channelRl, TextView channelTv,
      LayoutBaseHeaderBinding icHeader, LinearLayout itemTwoLl, RoundedImageView ivAvatar,
      TextView line10Tv, TextView line2Tv, TextView line3Tv, TextView line4Tv,
      TextView lineNewInviteTv, LinearLayout llAvatar, RelativeLayout llSignature,
      TextView nameFirstTv, RelativeLayout newInviteRl, TextView newInviteTv,
      ImageView nickNameArrowIv, RelativeLayout nickNameRl, TextView nickNameTv,
      ImageView sexArrowIv, LinearLayout sexHintLl, TextView sexHintPointTv, RelativeLayout sexRl,
      TextView sexTv, ImageView signatureArrowIv, TextView tvSignature, TextView tvSignatureTitle) {
    // _localFieldCount sizes the base class's table of observed fields; the subclass passes 1, for
    // icHeader.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressNewArrowIv = addressNewArrowIv;
    this.addressNewRl = addressNewRl;
    this.addressNewTv = addressNewTv;
    this.basicsLl = basicsLl;
    this.birthdayArrowIv = birthdayArrowIv;
    this.birthdayHintLl = birthdayHintLl;
    this.birthdayHintPointTv = birthdayHintPointTv;
    this.birthdayRl = birthdayRl;
    this.birthdayTv = birthdayTv;
    this.channelArrowIv = channelArrowIv;
    this.channelRl = channelRl;
    this.channelTv = channelTv;
    this.icHeader = icHeader;
    this.itemTwoLl = itemTwoLl;
    this.ivAvatar = ivAvatar;
    this.line10Tv = line10Tv;
    this.line2Tv = line2Tv;
    this.line3Tv = line3Tv;
    this.line4Tv = line4Tv;
    this.lineNewInviteTv = lineNewInviteTv;
    this.llAvatar = llAvatar;
    this.llSignature = llSignature;
    this.nameFirstTv = nameFirstTv;
    this.newInviteRl = newInviteRl;
    this.newInviteTv = newInviteTv;
    this.nickNameArrowIv = nickNameArrowIv;
    this.nickNameRl = nickNameRl;
    this.nickNameTv = nickNameTv;
    this.sexArrowIv = sexArrowIv;
    this.sexHintLl = sexHintLl;
    this.sexHintPointTv = sexHintPointTv;
    this.sexRl = sexRl;
    this.sexTv = sexTv;
    this.signatureArrowIv = signatureArrowIv;
    this.tvSignature = tvSignature;
    this.tvSignatureTitle = tvSignatureTitle;
  }

  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component and delegates to the four-argument overload.
    // With attachToRoot true the layout is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library created for that
    // layout id.
    return ViewDataBinding.<ActivityPersonalDataV2Binding>inflateInternal(inflater, R.layout.activity_personal_data_v2, root, attachToRoot, component);
  }

  /**
   * Parentless variant that delegates to the two-argument overload, which inflates with a null
   * root and attachToRoot false, so the caller attaches the returned root itself.
   */
  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalDataV2Binding>inflateInternal(inflater, R.layout.activity_personal_data_v2, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_personal_data_v2 instead of inflating again, using
   * the default component.
   */
  public static ActivityPersonalDataV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPersonalDataV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding registered for this layout id, so the
    // view must be the root of an activity_personal_data_v2 inflation.
    return (ActivityPersonalDataV2Binding)bind(component, view, R.layout.activity_personal_data_v2);
  }
}
