/*
 * Binds the layout_third_login tree. mapBindings fills a four-slot array, with the root in slot 0
 * and the three icons in slots 1 to 3 by the map below. The private constructor hands the slots to
 * the parent, then marks the binding dirty. No variables or observables exist, so executeBindings
 * only resets the dirty flag.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Concrete binding for layout_third_login: no includes, no observed fields and no variables. The
 * root is the icon row itself, so it keeps its slot 0 whatever id the including layout gives it.
 */
public class LayoutThirdLoginBindingImpl extends LayoutThirdLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow this map, not field order: iv_wx_third_login 1, iv_qq_third_login 2,
        // iv_wb_third_login 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_wx_third_login, 1);
        sViewsWithIds.put(R.id.iv_qq_third_login, 2);
        sViewsWithIds.put(R.id.iv_wb_third_login, 3);
    }

    public LayoutThirdLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 is the root plus the three mapped icons; a new id view needs both a map
        // entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutThirdLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3, 1, 0 give qq, wb, wx and then the row, in the parent's order. For example,
        // ivQqThirdLogin gets slot 2, which the map fills with iv_qq_third_login.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The row is both the root and an exposed field, so the root's tag is cleared through the
        // parent field.
        this.llThirdLogin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id as handled.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
