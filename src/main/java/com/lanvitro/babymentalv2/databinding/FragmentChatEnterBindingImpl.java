/*
 * Connects the chat-entry screen's inflated view tree to the FragmentChatEnterBinding fields. The
 * public constructor has mapBindings walk the root and fill a 16-slot array, using the id-to-slot
 * table built in the static block. The private constructor then casts each slot to its widget type
 * and hands the views to the base class. After that the instance only tracks one dirty flag:
 * invalidateAll raises it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. No variables or observable fields are bound, so a rebind updates
 * no view.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentChatEnterBindingImpl extends FragmentChatEnterBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is not listed because it holds
     * the root layout, which the constructor casts to ConstraintLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_back, 1);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_verti_lottie, 2);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_hori_lottie, 3);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_hori_edit, 4);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.lottie, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.text_home, 6);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_verti_contents_start, 7);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.guide_verti_contents_end, 8);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.layout_edit, 9);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.layout_main, 10);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.edit_search, 11);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.img_edit, 12);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.lottie_mic, 13);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.btn_mic, 14);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.btn_consult, 15);
    }

    public FragmentChatEnterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is one more than the highest slot in sViewsWithIds (15), which leaves room for the
        // root at slot 0. The count must cover every slot used, so adding a view means raising
        // both the table and this number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentChatEnterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // The root's tag is cleared before setRootTag stores this binding on it. invalidateAll
        // runs last, so the first rebind is scheduled only once every field is set.
        this.root.setTag(null);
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
