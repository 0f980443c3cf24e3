/*
 * Fills the FragmentConsultBinding fields from an inflated consult view. mapBindings collects the
 * views into a 7-slot array using the id table below. The private constructor casts each slot and
 * passes it up, with slot 0 as the root ConstraintLayout. The rest is bookkeeping around one dirty
 * flag guarded by synchronized(this): invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it. No variables are bound, so no view changes on
 * rebind.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

public class FragmentConsultBindingImpl extends FragmentConsultBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 6 come from this table. The array size of 7 passed to mapBindings must exceed the
     * highest slot.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.text_home, 1);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_start, 2);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_end, 3);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.layout_tip, 4);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.text_tip, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.lottie_stt, 6);
    }

    public FragmentConsultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentConsultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (LottieAnimationView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            );
        this.root.setTag(null);
        setRootTag(root);
        // Called last, so the pending rebind is scheduled only after all fields and the root tag
        // are in place.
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
        // Accepts any variable id and stores nothing, since this class has no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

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
