/*
 * Binds the item_prof_list layout. It maps the root LinearLayout into slot 0 and six id-bearing
 * views into slots 1 to 6, then hands them to the base class in its parameter order. The binding
 * has no variables and no observed fields. Invalidation sets a single dirty bit, and a binding
 * pass clears it without changing any view.
 */
package com.lanvitro.babymentalv2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemProfListBindingImpl extends ItemProfListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the order in which the views are declared; slot 0 is reserved for
        // the root.
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.view, 1);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_prof_list, 2);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.iv_play, 3);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.ll_file, 4);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.tv_file_name, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.tv_file_date, 6);
    }

    public ItemProfListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 is the root plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemProfListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, tvFileDate
        // receives slot 6 and tvFileName receives slot 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            );
        // Clears the root's binding tag once mapping has used it to find the view.
        this.llProfList.setTag(null);
        setRootTag(root);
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
        // Accepts any id and stores nothing, because the layout declares no variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views, so clearing the mask is all a binding pass does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
