/*
 * Concrete binding for the personal home page. It walks the inflated view tree once, stores each
 * view by slot index, and tracks rebinding through a dirty-flag word. Slot 0 is the root, slot 1
 * holds the included header's binding, and slots 2 to 21 are views found by id. The header binding
 * is treated as a child: invalidation, pending checks, the lifecycle owner and each bind pass are
 * all forwarded to it, and changes it reports set a bit here. There are no expressions of its own,
 * so a bind pass only clears the flags and runs the header's pass.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.BR;
import com.pelnelix.ventures.usercenter.R;

public class ActivityPersonalHomePageBindingImpl extends ActivityPersonalHomePageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the 22 slots. It records that the view in slot 0 includes layout_base_header,
        // whose binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, 
            new String[] {"layout_base_header"},
            new int[] {1},
            new int[] {com.pelnelix.ventures.usercenter.R.layout.layout_base_header});
        // Maps view ids to slot indices. For example, R.id.iv_avatar maps to 3, so bindings[3] is
        // passed below as ivAvatar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_user, 2);
        sViewsWithIds.put(R.id.iv_avatar, 3);
        sViewsWithIds.put(R.id.tv_nickName, 4);
        sViewsWithIds.put(R.id.iv_sex, 5);
        sViewsWithIds.put(R.id.tv_sign, 6);
        sViewsWithIds.put(R.id.ll_fans_follow_count, 7);
        sViewsWithIds.put(R.id.ll_fans_count, 8);
        sViewsWithIds.put(R.id.tv_fans_count, 9);
        sViewsWithIds.put(R.id.ll_follow_count, 10);
        sViewsWithIds.put(R.id.tv_follow_count, 11);
        sViewsWithIds.put(R.id.stv_follow, 12);
        sViewsWithIds.put(R.id.ll_signature, 13);
        sViewsWithIds.put(R.id.tv_signature, 14);
        sViewsWithIds.put(R.id.tv_birthday, 15);
        sViewsWithIds.put(R.id.tv_address, 16);
        sViewsWithIds.put(R.id.ll_component_content, 17);
        sViewsWithIds.put(R.id.v_top_line, 18);
        sViewsWithIds.put(R.id.magic_personal_home_page, 19);
        sViewsWithIds.put(R.id.v_bottom_line, 20);
        sViewsWithIds.put(R.id.vp_personal_home_page, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPersonalHomePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 22 must be the highest slot index, 21, plus one, so that every put above fits
        // in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalHomePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because the header binding is the only observed slot, with
        // local field id 0.
        super(bindingComponent, root, 1
            , (com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) bindings[1]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[19]
            , (com.coorchice.library.SuperTextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[18]
            , (androidx.viewpager.widget.ViewPager) bindings[21]
            );
        this.mDirtyFlags = -1;
        // Registers the header as a child binding before invalidateAll forwards work to it.
        setContainedBinding(this.icHeader);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag left on the root after mapping. setRootTag then attaches this binding to
        // the root view, so a later bind on that view can return this binding instead of mapping
        // again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending header bit is replaced by bit 1
                // (0x2), which stands for a full rebind. The header is invalidated separately on
                // the next line.
                mDirtyFlags = 0x2L;
        }
        icHeader.invalidateAll();
        // Schedules a bind pass instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including bit 0, which header changes set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts, so callers get one combined answer.
        if (icHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the header observes LiveData with the same owner as this binding.
        icHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the header slot; every other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeIcHeader((com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcHeader(com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding IcHeader, int fieldId) {
        // Only a change to all properties (BR._all) marks bit 0. Returning true makes the base
        // class schedule a rebind; any other property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the pass runs, so a change that arrives
            // during the pass sets a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the header's pending bindings within this same pass.
        executeBindingsOn(icHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icHeader
        flag 1 (0x2L): null
    flag mapping end*/
}
