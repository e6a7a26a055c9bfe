/*
 * Builds the concrete binding for activity_login_v2. A static table records which view ids and
 * included layouts occupy which slots, mapBindings walks the inflated tree once to fill a 27-slot
 * array, and the private constructor casts each slot into the matching field of
 * ActivityLoginV2Binding. This layout binds no expressions of its own, so its only state is one
 * dirty-flag word. invalidateAll, onFieldChange and executeBindings only track that word and
 * forward work to the included binding icThirdLogin. Every read or write of the flags happens
 * inside synchronized(this).
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.BR;
import com.pelnelix.ventures.usercenter.R;

public class ActivityLoginV2BindingImpl extends ActivityLoginV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout uses 27 slots: slot 0 is the root, slot 1 the unnamed LinearLayout holding
        // the include, slot 2 the included binding, and slots 3 to 26 the views with ids listed
        // below.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        // The view in slot 1 contains an include of layout_third_login, and that include's binding
        // goes into slot 2; the three arrays run in parallel, with one entry per include.
        sIncludes.setIncludes(1, 
            new String[] {"layout_third_login"},
            new int[] {2},
            new int[] {R.layout.layout_third_login});
        // Maps each view id to its slot index, which tells mapBindings where to store a view it
        // finds by id; these indexes must match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.ll_avatar, 4);
        sViewsWithIds.put(R.id.iv_avatar, 5);
        sViewsWithIds.put(R.id.tv_login_mobile, 6);
        sViewsWithIds.put(R.id.tv_login_tips, 7);
        sViewsWithIds.put(R.id.ll_mobile, 8);
        sViewsWithIds.put(R.id.et_mobile, 9);
        sViewsWithIds.put(R.id.ll_verify, 10);
        sViewsWithIds.put(R.id.et_verify, 11);
        sViewsWithIds.put(R.id.imageVerify, 12);
        sViewsWithIds.put(R.id.ll_validate_code, 13);
        sViewsWithIds.put(R.id.et_validate_code, 14);
        sViewsWithIds.put(R.id.btn_validate_code, 15);
        sViewsWithIds.put(R.id.ll_password, 16);
        sViewsWithIds.put(R.id.et_password, 17);
        sViewsWithIds.put(R.id.iv_show_pwd, 18);
        sViewsWithIds.put(R.id.btn_login, 19);
        sViewsWithIds.put(R.id.tv_forget_password, 20);
        sViewsWithIds.put(R.id.v_line, 21);
        sViewsWithIds.put(R.id.tv_more, 22);
        sViewsWithIds.put(R.id.ll_agreement, 23);
        sViewsWithIds.put(R.id.rb_agree_agreement, 24);
        sViewsWithIds.put(R.id.tv_user_agreement, 25);
        sViewsWithIds.put(R.id.tv_privacy_agreement, 26);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityLoginV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is evaluated as the argument, so the whole view tree is scanned and the slot
        // array filled before the private constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityLoginV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for icThirdLogin, the only observed field
        // handled in onFieldChange. Each cast must follow the parent constructor's parameter
        // order; for example, bindings[19] becomes btnLogin because btn_login was mapped to slot
        // 19.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[11]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[5]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.CheckBox) bindings[24]
            , (com.pelnelix.ventures.widget.TMTitleBar) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[21]
            );
        // Clearing the tags removes the markers the layout carried for mapBindings, which leaves
        // these views' tags free once binding is done.
        this.basicsLl.setTag(null);
        // Links the included binding to this one so that its rebind requests are routed through
        // this binding.
        setContainedBinding(this.icThirdLogin);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root with this binding so the library can find the binding again from the root
        // view.
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones; this call overwrites it
        // with flag 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning flag 1 instead of OR-ing it in drops earlier bits. A full pass still
                // reaches icThirdLogin because executeBindings always runs it.
                mDirtyFlags = 0x2L;
        }
        icThirdLogin.invalidateAll();
        // Schedules executeBindings for later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while this binding has unprocessed flags or the included binding still has
        // pending work.
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id without storing anything, since this class has no variable
        // fields.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes with the same lifecycle as this one.
        icThirdLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field id 0, icThirdLogin, is tracked; any other id returns false, meaning
        // nothing needs rebinding.
        switch (localFieldId) {
            case 0 :
                return onChangeIcThirdLogin((com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcThirdLogin(com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding IcThirdLogin, int fieldId) {
        // Only a whole-object change (BR._all) of the included binding sets flag 0 and returns
        // true; a change to one specific field id returns false.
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
            // Flags are cleared before the work starts, so a change that arrives during the pass
            // sets them again instead of being lost.
            mDirtyFlags = 0;
        }
        // With no expressions of its own, the pass consists only of running the included binding's
        // pending work.
        executeBindingsOn(icThirdLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icThirdLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
