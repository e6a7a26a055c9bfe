/*
 * Ties the dialog_login_more view tree to its binding: the public constructor has mapBindings walk
 * the root into a five-slot array, and the private one hands the four id views to the parent,
 * keeps the root LinearLayout and marks everything dirty. There are no variables or observed
 * fields, so a rebind only clears the dirty flag. hasPendingBindings is therefore true from
 * construction until the first executeBindings runs.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Concrete binding for dialog_login_more: no includes, no observed fields and no variables.
 */
public class DialogLoginMoreBindingImpl extends DialogLoginMoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root; the four id views take slots 1 to 4 in layout order.
        sViewsWithIds.put(R.id.tv_login, 1);
        sViewsWithIds.put(R.id.v_line_login, 2);
        sViewsWithIds.put(R.id.tv_change_user, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogLoginMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 sizes the array: slot 0 for the root plus the four ids mapped above. A new
        // id view needs both a map entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogLoginMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go 4, 3, 1, 2, that is tv_cancel, tv_change_user, tv_login, then v_line_login, in
        // the order the parent's constructor takes them, not layout order. Each cast must match
        // the view's type in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has read the tree.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initialiser, so the all-ones start value becomes 0x1 here and a
        // rebind is requested.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, because no expression writes to any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
