/*
 * Builds the concrete binding for activity_personal_data_v2. Static tables assign each id-bearing
 * view and the header include a slot, mapBindings fills a 36-slot array from the inflated tree in
 * one walk, and the private constructor casts those slots into the fields of
 * ActivityPersonalDataV2Binding. The layout has no expressions of its own, so this class only
 * keeps a dirty-flag word and forwards invalidation, lifecycle and execution to the included
 * header binding icHeader. The flags are always read and written under synchronized(this), because
 * change callbacks and the binding pass both touch them.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.BR;
import com.pelnelix.ventures.usercenter.R;

public class ActivityPersonalDataV2BindingImpl extends ActivityPersonalDataV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout uses 36 slots: slot 0 is the root, slot 1 the header's binding, and slots 2
        // to 35 the views with ids listed below. Unlike the login layout, the include sits
        // directly in the root, so no extra unnamed view needs a field here.
        sIncludes = new ViewDataBinding.IncludedLayouts(36);
        // The root in slot 0 contains the layout_base_header include, whose binding is stored in
        // slot 1; the three arrays are parallel, with one entry per include.
        sIncludes.setIncludes(0, 
            new String[] {"layout_base_header"},
            new int[] {1},
            new int[] {R.layout.layout_base_header});
        // Maps each view id to its slot; these indexes must agree with the casts in the private
        // constructor, or a view would be cast to the wrong field type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_avatar, 2);
        sViewsWithIds.put(R.id.iv_avatar, 3);
        sViewsWithIds.put(R.id.nick_name_rl, 4);
        sViewsWithIds.put(R.id.name_first_tv, 5);
        sViewsWithIds.put(R.id.nick_name_tv, 6);
        sViewsWithIds.put(R.id.nick_name_arrow_iv, 7);
        sViewsWithIds.put(R.id.line2_tv, 8);
        sViewsWithIds.put(R.id.sex_rl, 9);
        sViewsWithIds.put(R.id.sex_hint_ll, 10);
        sViewsWithIds.put(R.id.sex_hint_point_tv, 11);
        sViewsWithIds.put(R.id.sex_tv, 12);
        sViewsWithIds.put(R.id.sex_arrow_iv, 13);
        sViewsWithIds.put(R.id.line3_tv, 14);
        sViewsWithIds.put(R.id.birthday_rl, 15);
        sViewsWithIds.put(R.id.birthday_hint_ll, 16);
        sViewsWithIds.put(R.id.birthday_hint_point_tv, 17);
        sViewsWithIds.put(R.id.birthday_tv, 18);
        sViewsWithIds.put(R.id.birthday_arrow_iv, 19);
        sViewsWithIds.put(R.id.line10_tv, 20);
        sViewsWithIds.put(R.id.channel_rl, 21);
        sViewsWithIds.put(R.id.channel_tv, 22);
        sViewsWithIds.put(R.id.channel_arrow_iv, 23);
        sViewsWithIds.put(R.id.line4_tv, 24);
        sViewsWithIds.put(R.id.new_invite_rl, 25);
        sViewsWithIds.put(R.id.new_invite_tv, 26);
        sViewsWithIds.put(R.id.line_new_invite_tv, 27);
        sViewsWithIds.put(R.id.item_two_ll, 28);
        sViewsWithIds.put(R.id.address_new_rl, 29);
        sViewsWithIds.put(R.id.address_new_tv, 30);
        sViewsWithIds.put(R.id.address_new_arrow_iv, 31);
        sViewsWithIds.put(R.id.ll_signature, 32);
        sViewsWithIds.put(R.id.tv_signature_title, 33);
        sViewsWithIds.put(R.id.tv_signature, 34);
        sViewsWithIds.put(R.id.signature_arrow_iv, 35);
    }

    public ActivityPersonalDataV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is evaluated as the argument, so the slot array is complete before the
        // private constructor starts assigning fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalDataV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 1 as the local field count reserves field id 0 for icHeader, the only id handled
        // in onFieldChange. The casts follow the parent's alphabetical parameter order, so
        // bindings[31], the address_new_arrow_iv view, comes first and becomes addressNewArrowIv.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[31]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[28]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[33]
            );
        // Clearing the root's tag removes the marker the layout carried for mapBindings, so the
        // tag is free once binding is done.
        this.basicsLl.setTag(null);
        // Registers icHeader as contained in this binding so its rebind requests go through this
        // binding.
        setContainedBinding(this.icHeader);
        // Tags the root with this binding so the library can look the binding up again from the
        // root view.
        setRootTag(root);
        // mDirtyFlags starts as all ones from its initializer; this call replaces it with flag 1
        // and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns flag 1 outright, dropping any earlier bits; the header still gets its
                // pass because executeBindings always runs icHeader.
                mDirtyFlags = 0x2L;
        }
        icHeader.invalidateAll();
        // Schedules a binding pass rather than running executeBindings immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while this binding has any flag set or icHeader still has its own
        // pending bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (icHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing, since this class has no variable fields.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the header's observers follow the same lifecycle as this binding.
        icHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field id 0, icHeader, is tracked; any other id returns false, so no rebind is
        // requested.
        switch (localFieldId) {
            case 0 :
                return onChangeIcHeader((com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcHeader(com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding IcHeader, int fieldId) {
        // Only a whole-object change (BR._all) of icHeader sets flag 0 and returns true; a change
        // to one specific field id returns false.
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
            // Flags are cleared first, under the lock, so a change raised during the pass sets
            // them again and is not lost.
            mDirtyFlags = 0;
        }
        // With no expressions in this layout, the pass only runs the header binding's pending
        // work.
        executeBindingsOn(icHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icHeader
        flag 1 (0x2L): null
    flag mapping end*/
}
