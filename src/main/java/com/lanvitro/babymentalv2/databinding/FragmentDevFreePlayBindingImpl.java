/*
 * Fills the FragmentDevFreePlayBinding fields from an inflated free-play view. The public
 * constructor has mapBindings gather the views into a 14-slot array guided by the id table. The
 * private constructor casts each slot, with slot 0 as the root ConstraintLayout, and hands them to
 * the base class. Afterwards only a dirty flag is kept, under synchronized(this): invalidateAll
 * sets it and calls requestRebind, executeBindings resets it to 0, and hasPendingBindings reports
 * whether it is nonzero. With no variables bound, rebinding alters no view.
 */
package com.lanvitro.babymentalv2.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitro.babymentalv2.R;

public class FragmentDevFreePlayBindingImpl extends FragmentDevFreePlayBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids 1 to 13 in this table are slot numbers. The size 14 given to mapBindings covers them
     * plus slot 0 for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.guide_hori_content, 2);
        sViewsWithIds.put(R.id.text_remove, 3);
        sViewsWithIds.put(R.id.img_free_play, 4);
        sViewsWithIds.put(R.id.layout_video, 5);
        sViewsWithIds.put(R.id.player_view, 6);
        sViewsWithIds.put(R.id.guide_verti_start, 7);
        sViewsWithIds.put(R.id.guide_verti_end, 8);
        sViewsWithIds.put(R.id.guide_hori_title, 9);
        sViewsWithIds.put(R.id.text_title, 10);
        sViewsWithIds.put(R.id.text_content, 11);
        sViewsWithIds.put(R.id.guide_hori_button, 12);
        sViewsWithIds.put(R.id.btn_camera, 13);
    }

    public FragmentDevFreePlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentDevFreePlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Argument order follows the base constructor's parameters, not slot order. For example,
        // the camera button at slot 13 comes first.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            );
        // Clearing the tag and then calling setRootTag ties this binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets a single bit. hasPendingBindings only tests for nonzero, so any set bit counts as
     * pending.
     */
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
