/*
 * Maps the user-center layouts to their binding classes for Android data binding. getDataBinder
 * turns a layout resource id into a local code from 1 to 10 through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks that the root view's tag equals the string expected for that layout and builds the
 * matching binding. getLayoutId works the other way, from tag to resource id, through
 * InnerLayoutIdLookup. Layouts not listed here give null or 0, and collectDependencies names the
 * base-adapter mapper alongside this one.
 */
package com.pelnelix.ventures.usercenter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByPasswordNewBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginByValidateNewBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginV2BindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalDataV2BindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalHomePageBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.ActivitySignatureBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.DialogFocusOffBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.DialogLoginMoreBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBindingImpl;
import com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYLOGINBYPASSWORDNEW = 1;

  private static final int LAYOUT_ACTIVITYLOGINBYVALIDATENEW = 2;

  private static final int LAYOUT_ACTIVITYLOGINV2 = 3;

  private static final int LAYOUT_ACTIVITYPERSONALDATAV2 = 4;

  private static final int LAYOUT_ACTIVITYPERSONALHOMEPAGE = 5;

  private static final int LAYOUT_ACTIVITYSIGNATURE = 6;

  private static final int LAYOUT_DIALOGFOCUSOFF = 7;

  private static final int LAYOUT_DIALOGLOGINMORE = 8;

  private static final int LAYOUT_LAYOUTBASEHEADER = 9;

  private static final int LAYOUT_LAYOUTTHIRDLOGIN = 10;

  /**
   * Sized for the ten layouts and filled once by the static block when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_by_password_new, LAYOUT_ACTIVITYLOGINBYPASSWORDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_by_validate_new, LAYOUT_ACTIVITYLOGINBYVALIDATENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_v2, LAYOUT_ACTIVITYLOGINV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_data_v2, LAYOUT_ACTIVITYPERSONALDATAV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_home_page, LAYOUT_ACTIVITYPERSONALHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signature, LAYOUT_ACTIVITYSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_focus_off, LAYOUT_DIALOGFOCUSOFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login_more, LAYOUT_DIALOGLOGINMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_base_header, LAYOUT_LAYOUTBASEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_third_login, LAYOUT_LAYOUTTHIRDLOGIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_signature maps to 6 and reaches the LAYOUT_ACTIVITYSIGNATURE
    // case. A resource id this mapper does not list maps to 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag fails at once instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGINBYPASSWORDNEW: {
          // Only this exact tag string builds the binding. Any other tag throws
          // IllegalArgumentException naming the tag received, so the view is never bound with the
          // binding class of another layout.
          if("layout/activity_login_by_password_new_0".equals(tag)) {
            return new ActivityLoginByPasswordNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_by_password_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINBYVALIDATENEW: {
          if("layout/activity_login_by_validate_new_0".equals(tag)) {
            return new ActivityLoginByValidateNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_by_validate_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINV2: {
          if("layout/activity_login_v2_0".equals(tag)) {
            return new ActivityLoginV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALDATAV2: {
          if("layout/activity_personal_data_v2_0".equals(tag)) {
            return new ActivityPersonalDataV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_data_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALHOMEPAGE: {
          if("layout/activity_personal_home_page_0".equals(tag)) {
            return new ActivityPersonalHomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNATURE: {
          if("layout/activity_signature_0".equals(tag)) {
            return new ActivitySignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFOCUSOFF: {
          if("layout/dialog_focus_off_0".equals(tag)) {
            return new DialogFocusOffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_focus_off is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOGINMORE: {
          if("layout/dialog_login_more_0".equals(tag)) {
            return new DialogLoginMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login_more is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBASEHEADER: {
          if("layout/layout_base_header_0".equals(tag)) {
            return new LayoutBaseHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_base_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTHIRDLOGIN: {
          if("layout/layout_third_login_0".equals(tag)) {
            return new LayoutThirdLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_third_login is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0. For example, "layout/activity_signature_0"
    // returns R.layout.activity_signature.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, and it maps to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list holding a new base-adapter mapper on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its map is filled by the static block the first time convertBrIdToString
   * touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the same ten tags that getDataBinder checks, each mapped to its layout resource. A tag
   * added in one place and not the other makes getLayoutId return 0 for a layout that
   * getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_login_by_password_new_0", com.pelnelix.ventures.usercenter.R.layout.activity_login_by_password_new);
      sKeys.put("layout/activity_login_by_validate_new_0", com.pelnelix.ventures.usercenter.R.layout.activity_login_by_validate_new);
      sKeys.put("layout/activity_login_v2_0", com.pelnelix.ventures.usercenter.R.layout.activity_login_v2);
      sKeys.put("layout/activity_personal_data_v2_0", com.pelnelix.ventures.usercenter.R.layout.activity_personal_data_v2);
      sKeys.put("layout/activity_personal_home_page_0", com.pelnelix.ventures.usercenter.R.layout.activity_personal_home_page);
      sKeys.put("layout/activity_signature_0", com.pelnelix.ventures.usercenter.R.layout.activity_signature);
      sKeys.put("layout/dialog_focus_off_0", com.pelnelix.ventures.usercenter.R.layout.dialog_focus_off);
      sKeys.put("layout/dialog_login_more_0", com.pelnelix.ventures.usercenter.R.layout.dialog_login_more);
      sKeys.put("layout/layout_base_header_0", com.pelnelix.ventures.usercenter.R.layout.layout_base_header);
      sKeys.put("layout/layout_third_login_0", com.pelnelix.ventures.usercenter.R.layout.layout_third_login);
    }
  }
}
