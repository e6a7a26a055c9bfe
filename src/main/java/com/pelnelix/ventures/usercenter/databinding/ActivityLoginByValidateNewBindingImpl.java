/*
 * Concrete binding for the validate-code login layout: it resolves all views once, fills the
 * superclass fields and tracks a dirty-flag word, and its only rebinding work is forwarding to the
 * nested icThirdLogin binding. Construction runs mapBindings over 31 slots, clears lookup tags,
 * registers the contained binding and calls invalidateAll, which sets flag 1 and schedules a
 * rebind. A BR._all change from the included binding sets flag 0; executeBindings clears all
 * flags, then runs the nested binding. With no declared variables, setVariable returns true for
 * any id.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.BR;

public class ActivityLoginByValidateNewBindingImpl extends ActivityLoginByValidateNewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 31 equals the bindings array length. The include entry says the view in slot 1
        // (mboundView1) holds layout_third_login, and its binding is stored in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(31);
        sIncludes.setIncludes(1, 
            new String[] {"layout_third_login"},
            new int[] {2},
            new int[] {com.pelnelix.ventures.usercenter.R.layout.layout_third_login});
        // Assigns view ids to slots 3 through 30 in layout order; slots 0, 1 and 2 are the root,
        // the include container and the include. The private constructor's casts index these same
        // slots, so a change to one table entry needs the matching cast changed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.title_bar, 3);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_avatar, 4);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_avatar, 5);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_mobile, 6);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_tips, 7);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_login_old, 8);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_mobile, 9);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_mobile, 10);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_verify, 11);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_verify, 12);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.imageVerify, 13);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_validate_code, 14);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_validate_code, 15);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_login_double, 16);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_double_mobile, 17);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_double_mobile, 18);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_double_validate_code, 19);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_double_validate_code, 20);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_double_password, 21);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_show_pwd, 22);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_login, 23);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_double_forget_password, 24);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.v_line, 25);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_more, 26);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_agreement, 27);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.rb_agree_agreement, 28);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_user_agreement, 29);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_privacy_agreement, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings scans the root's view tree once and returns a 31-entry array built from the two
     * static tables.
     */
    public ActivityLoginByValidateNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityLoginByValidateNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 leaves field id 0 for icThirdLogin. Worked slots:
        // R.id.btn_double_validate_code maps to 20, so bindings[20] becomes btnDoubleValidateCode,
        // the first view after basicsLl; R.id.btn_login maps to 23, so bindings[23] becomes
        // btnLogin, the next one.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[20]
            , (android.widget.Button) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[12]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) bindings[2]
            , (android.widget.ImageView) bindings[13]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[5]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.CheckBox) bindings[28]
            , (com.pelnelix.ventures.widget.TMTitleBar) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[25]
            );
        // Removes the tag used to locate the root during mapping.
        this.basicsLl.setTag(null);
        // Makes this binding the container of icThirdLogin, so the nested binding's rebind
        // requests go through this one.
        setContainedBinding(this.icThirdLogin);
        // The include's container view keeps only a private field and is not exposed by the
        // superclass.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view so bind(view) on the same root finds it again.
        setRootTag(root);
        // Starts dirty with a rebind scheduled, so the first pass also executes the nested
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites all bits with 0x2 (flag 1, full refresh) instead of adding to them.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is refreshed along with this one, because its views are part of this
        // screen.
        icThirdLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero word already means pending work; otherwise the nested binding is asked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (icThirdLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same lifecycle owner, so both observe the same lifecycle.
        icThirdLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 is the only registered field; every other id falls through to false, meaning
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIcThirdLogin((com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcThirdLogin(com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding IcThirdLogin, int fieldId) {
        // Reacts only to BR._all; a change to any single field of the nested binding leaves the
        // flags untouched and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared first, so flags set while the nested binding runs are kept for the next
            // pass.
            mDirtyFlags = 0;
        }
        // This layout binds no expressions of its own, so the pass consists only of the nested
        // binding's work.
        executeBindingsOn(icThirdLogin);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout; every id is reported as handled and the value is
        // dropped.
        return true;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icThirdLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
