/*
 * Exposes each identified view of the personal home page layout as a final field, and offers
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Both paths go through ViewDataBinding, which picks the concrete subclass for
 * R.layout.activity_personal_home_page. That subclass fills these fields once, in its constructor.
 * The fields are final, so callers may keep references to them for as long as they keep the
 * binding.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.usercenter.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class ActivityPersonalHomePageBinding extends ViewDataBinding {
  /**
   * This is the binding of the included base header layout, not a plain view; the header's own
   * views are reached through its fields.
   */
  @NonNull
  public final LayoutBaseHeaderBinding icHeader;

  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final ImageView ivSex;

  @NonNull
  public final LinearLayout llComponentContent;

  @NonNull
  public final LinearLayout llFansCount;

  @NonNull
  public final LinearLayout llFansFollowCount;

  @NonNull
  public final LinearLayout llFollowCount;

  @NonNull
  public final LinearLayout llSignature;

  @NonNull
  public final LinearLayout llUser;

  @NonNull
  public final MagicIndicator magicPersonalHomePage;

  @NonNull
  public final SuperTextView stvFollow;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvFansCount;

  @NonNull
  public final TextView tvFollowCount;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final TextView tvSignature;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vTopLine;

  @NonNull
  public final ViewPager vpPersonalHomePage;

  /**
   * Subclasses pass the views in this parameter order, which differs from their order in the
   * layout. _localFieldCount sets how many observed slots the base class reserves for change
   * tracking.
   */
  protected ActivityPersonalHomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBaseHeaderBinding icHeader, RoundedImageView ivAvatar, ImageView ivSex,
      LinearLayout llComponentContent, LinearLayout llFansCount, LinearLayout llFansFollowCount,
      LinearLayout llFollowCount, LinearLayout llSignature, LinearLayout llUser,
      MagicIndicator magicPersonalHomePage, SuperTextView stvFollow, TextView tvAddress,
      TextView tvBirthday, TextView tvFansCount, TextView tvFollowCount, TextView tvNickName,
      TextView tvSign, TextView tvSignature, View vBottomLine, View vTopLine,
      ViewPager vpPersonalHomePage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icHeader = icHeader;
    this.ivAvatar = ivAvatar;
    this.ivSex = ivSex;
    this.llComponentContent = llComponentContent;
    this.llFansCount = llFansCount;
    this.llFansFollowCount = llFansFollowCount;
    this.llFollowCount = llFollowCount;
    this.llSignature = llSignature;
    this.llUser = llUser;
    this.magicPersonalHomePage = magicPersonalHomePage;
    this.stvFollow = stvFollow;
    this.tvAddress = tvAddress;
    this.tvBirthday = tvBirthday;
    this.tvFansCount = tvFansCount;
    this.tvFollowCount = tvFollowCount;
    this.tvNickName = tvNickName;
    this.tvSign = tvSign;
    this.tvSignature = tvSignature;
    this.vBottomLine = vBottomLine;
    this.vTopLine = vTopLine;
    this.vpPersonalHomePage = vpPersonalHomePage;
  }

  /**
   * The default component is whatever was registered with DataBindingUtil, and it is null when
   * none was set. When attachToRoot is true, the inflated views are also added to root.
   */
  @NonNull
  public static ActivityPersonalHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When root is given, it supplies the layout parameters for the inflated root element, even if
   * attachToRoot is false.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalHomePageBinding>inflateInternal(inflater, R.layout.activity_personal_home_page, root, attachToRoot, component);
  }

  /**
   * Passes no parent, so the root view stays detached and its layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityPersonalHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Behaves like the four-argument form with a null parent and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ActivityPersonalHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalHomePageBinding>inflateInternal(inflater, R.layout.activity_personal_home_page, null, false, component);
  }

  /**
   * Expects the root view of an inflated activity_personal_home_page layout, for example an
   * activity's content view.
   */
  public static ActivityPersonalHomePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalHomePageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the base bind chooses the binding class by this layout id.
    return (ActivityPersonalHomePageBinding)bind(component, view, R.layout.activity_personal_home_page);
  }
}
