/*
 * Binds a layout whose root is a ConstraintLayout. A static table gives each id-bearing view a
 * slot in a 12-element array. The public constructor fills that array from the inflated tree and
 * passes each slot to the base class as a typed view reference. The binding declares no variables
 * and observes no fields. Its dirty-flag cycle therefore only sets one bit on invalidation and
 * clears it on execution, and it never touches a view.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentDevSaveVideoBindingImpl extends FragmentDevSaveVideoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with its slot in the bindings array. Slot 0 is reserved for
        // the root layout, so numbering starts at 1. Some entries use raw integer ids instead of
        // R.id constants, and they are matched exactly as written.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362195, 1);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_hori_video, 2);
        sViewsWithIds.put(2131362318, 3);
        sViewsWithIds.put(2131362461, 4);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.lottie_buffer, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_verti_start, 6);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_verti_end, 7);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.text_title, 8);
        sViewsWithIds.put(2131362033, 9);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_hori_button, 10);
        sViewsWithIds.put(2131361938, 11);
    }

    public FragmentDevSaveVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 12 is the root plus the 11 mapped ids. Change it together with the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentDevSaveVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable slots are reserved. Arguments follow the
        // base constructor's parameter order, not slot order; for example, bindings[11] is the
        // first argument.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[4]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the binding tag on the root layout, which was only needed to locate the view, so
        // the tag is free for other use.
        this.layoutMain.setTag(null);
        setRootTag(root);
        // Without this call the binding would start with every bit set but no rebind scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is meaningful here. Plain assignment also drops the all-ones
                // initial value.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the mask is the whole job and lets
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
