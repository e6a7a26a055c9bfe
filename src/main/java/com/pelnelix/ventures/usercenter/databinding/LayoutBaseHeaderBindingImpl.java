/*
 * Binds the layout_base_header tree, whose root is a TMTitleBar. The public constructor has
 * mapBindings fill a one-slot array, and the private one keeps slot 0 as the root and marks the
 * binding dirty. With nothing to bind, executeBindings just clears the dirty flag.
 * hasPendingBindings is therefore true only between an invalidateAll and the next executeBindings.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Concrete binding for layout_base_header: only the root, no includes, no observed fields and no
 * variables.
 */
public class LayoutBaseHeaderBindingImpl extends LayoutBaseHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because no view beyond the root needs a slot. Exposing a child would need a map
        // here and a larger count in the constructor.
        sViewsWithIds = null;
    }
    @NonNull
    private final com.pelnelix.ventures.widget.TMTitleBar mboundView0;

    public LayoutBaseHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutBaseHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // The cast holds only while the layout root is a TMTitleBar; changing the root's type in
        // the layout means changing this field too.
        this.mboundView0 = (com.pelnelix.ventures.widget.TMTitleBar) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and requests a rebind, which only clears them again.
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
        // No observable is registered, so no change can trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
