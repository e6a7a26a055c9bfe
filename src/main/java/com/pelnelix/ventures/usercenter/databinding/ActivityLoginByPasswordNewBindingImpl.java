/*
 * Concrete binding for the password-login layout: it locates every view once, fills the superclass
 * fields and keeps a dirty-flag word, and rebinding only forwards work to the nested icThirdLogin
 * binding. Construction runs mapBindings over 23 slots, clears lookup tags, registers the
 * contained binding and calls invalidateAll, which sets flag 1 and schedules a rebind. When the
 * included binding reports a BR._all change, flag 0 is set; executeBindings then clears every flag
 * and runs the nested binding. No variables are declared, so setVariable reports success for any
 * id.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.BR;

public class ActivityLoginByPasswordNewBindingImpl extends ActivityLoginByPasswordNewBinding  {

    /**
     * Size 23 matches the length of the bindings array. setIncludes says the view in slot 1
     * (mboundView1) holds the layout_third_login include, whose binding lands in slot 2.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(1, 
            new String[] {"layout_third_login"},
            new int[] {2},
            new int[] {com.pelnelix.ventures.usercenter.R.layout.layout_third_login});
        // Maps view ids to array slots 3 through 22; slot 0 is the root, 1 the include container
        // and 2 the include. The private constructor reads these exact slots, so renumbering one
        // here means changing the matching cast there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.title_bar, 3);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_avatar, 4);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_avatar, 5);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_mobile, 6);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_login_tips, 7);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_mobile, 8);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_mobile, 9);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_password, 10);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.iv_show_pwd, 11);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_verify, 12);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.et_verify, 13);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.imageVerify, 14);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.btn_login, 15);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_forget_password, 16);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.v_line, 17);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_more, 18);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.ll_agreement, 19);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.rb_agree_agreement, 20);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_user_agreement, 21);
        sViewsWithIds.put(com.pelnelix.ventures.usercenter.R.id.tv_privacy_agreement, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root's view tree and fills a 23-entry array using the two static
     * tables; the private constructor then unpacks it.
     */
    public ActivityLoginByPasswordNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityLoginByPasswordNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for icThirdLogin. Worked slot:
        // R.id.btn_login maps to 15, so bindings[15] becomes btnLogin as the second view argument.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[13]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.CheckBox) bindings[20]
            , (com.pelnelix.ventures.widget.TMTitleBar) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[17]
            );
        // Clears the tag that was used to find these views during mapping, leaving them untagged.
        this.basicsLl.setTag(null);
        // Marks this binding as the container of icThirdLogin, so rebind requests from the nested
        // binding are routed through this one.
        setContainedBinding(this.icThirdLogin);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so a later bind(view) on the same root returns it
        // rather than building a new one.
        setRootTag(root);
        // Leaves a rebind pending from the start, so the first executeBindings also runs the
        // nested binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any earlier bits are replaced by 0x2, flag 1, which
                // marks a full refresh.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated too, because its views are part of this screen and
        // need the same full refresh.
        icThirdLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means work is pending; only when all are clear does the nested
            // binding's state decide the answer.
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
        // Passes the same owner down so the nested binding follows the same lifecycle as this one.
        icThirdLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is known; any other id returns false, meaning
        // no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIcThirdLogin((com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcThirdLogin(com.pelnelix.ventures.usercenter.databinding.LayoutThirdLoginBinding IcThirdLogin, int fieldId) {
        // Only a whole-object change counts; any specific field id from the nested binding returns
        // false and sets no flag.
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
            // Flags are cleared before the nested work runs, so a change that arrives meanwhile
            // sets a flag again and stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(icThirdLogin);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id because this layout declares no variables; the value is
        // ignored.
        return true;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icThirdLogin
        flag 1 (0x2L): null
    flag mapping end*/
}
