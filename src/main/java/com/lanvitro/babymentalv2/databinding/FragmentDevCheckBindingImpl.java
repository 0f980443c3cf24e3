/*
 * Builds a FragmentDevCheckBinding from an inflated dev-check view. mapBindings collects the views
 * into an 8-slot array following the id table. The private constructor casts slots 1 to 7 into the
 * base fields and keeps slot 0, the root ConstraintLayout, in its own private field. A single
 * dirty flag, read and written under synchronized(this), tracks pending work: invalidateAll sets
 * it and requests a rebind, and executeBindings clears it. No variables or fields are observed, so
 * a rebind changes no view.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

public class FragmentDevCheckBindingImpl extends FragmentDevCheckBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_back, 1);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.layout_filter, 2);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.textview_filter, 3);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_filter, 4);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_hori_content, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.recycler_dev_month, 6);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.recycler_dev_check, 7);
    }
    /**
     * The base class has no field for the root, so it is held here. It is used only to clear its
     * tag during construction.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDevCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDevCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Guideline) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root because no id in sViewsWithIds maps to 0.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false because no observable fields are registered; the constructor passes a local
     * field count of 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
