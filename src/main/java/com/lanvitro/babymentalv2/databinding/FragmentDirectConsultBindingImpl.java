/*
 * Binds the direct-consult layout. It maps 28 view slots, two of which hold nested bindings for
 * included layouts, and keeps a three-bit dirty mask. invalidateAll sets bit 0x4 and cascades to
 * both nested bindings. executeBindings then writes fixed string resources as their titles and
 * runs their bindings. A whole-binding change reported by either child sets bit 0x1 or 0x2, which
 * schedules another pass; that pass skips the title writes and only re-executes the children. The
 * lifecycle owner and pending-binding queries are forwarded to both children.
 */
package com.lanvitro.babymentalv2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.BR;

public class FragmentDirectConsultBindingImpl extends FragmentDirectConsultBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 28 is the total slot count and must match the size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(28);
        // The view at slot 1 (rlMenu) hosts custom_btn_layout, whose binding goes into slot 4. The
        // arguments are parallel arrays of layout names, target slots and layout resource ids.
        sIncludes.setIncludes(1, 
            new String[] {"custom_btn_layout"},
            new int[] {4},
            new int[] {com.lanvitro.babymentalv2.R.layout.custom_btn_layout});
        // The view at slot 2 (rlBody) hosts custom_semi_fragment_top, whose binding goes into slot
        // 3.
        sIncludes.setIncludes(2, 
            new String[] {"custom_semi_fragment_top"},
            new int[] {3},
            new int[] {com.lanvitro.babymentalv2.R.layout.custom_semi_fragment_top});
        // Id-mapped views start at slot 5 because slots 0 to 4 hold the root, the two host
        // containers and the two included bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_top, 5);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.tv_title, 6);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.iv_back, 7);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.view, 8);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_list, 9);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.fl_list, 10);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.iv_tip, 11);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.ll_nodata, 12);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.no_msg_icon, 13);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.fl_fragment, 14);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_view, 15);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.view_bottom, 16);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_center, 17);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_spinner, 18);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.custom_spinner, 19);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.iv_btn, 20);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.rl_file, 21);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.et_file_name, 22);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.ll_rec, 23);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.voice_break_container, 24);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.btn_play, 25);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.btn_record, 26);
        sViewsWithIds.put(com.lanvitro.babymentalv2.R.id.tv_record_time, 27);
    }

    public FragmentDirectConsultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentDirectConsultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches the two cases in onFieldChange: field 0 is rlFileTitle
        // and field 1 is btnBottom.
        super(bindingComponent, root, 2
            , (com.lanvitro.babymentalv2.databinding.CustomBtnLayoutBinding) bindings[4]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.Spinner) bindings[19]
            , (android.widget.EditText) bindings[22]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[21]
            , (com.lanvitro.babymentalv2.databinding.CustomSemiFragmentTopBinding) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[24]
            );
        // These three views were located through binding tags. The tags are cleared so they are
        // free for other use.
        this.rlBody.setTag(null);
        this.rlMenu.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means the titles must be written. Assignment drops bits 0x1 and 0x2
                // because both children are invalidated directly just below.
                mDirtyFlags = 0x4L;
        }
        // Cascades the invalidation so the children's own expressions are also re-evaluated on the
        // next pass.
        rlFileTitle.invalidateAll();
        btnBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, so a forced flush is not skipped
        // while only a child is dirty.
        if (rlFileTitle.hasPendingBindings()) {
            return true;
        }
        if (btnBottom.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Children get the same owner so any lifecycle-aware values in their own expressions
        // follow this fragment's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        rlFileTitle.setLifecycleOwner(lifecycleOwner);
        btnBottom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which observer slot fired. Any other id returns false, which means no
        // rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeRlFileTitle((com.lanvitro.babymentalv2.databinding.CustomSemiFragmentTopBinding) object, fieldId);
            case 1 :
                return onChangeBtnBottom((com.lanvitro.babymentalv2.databinding.CustomBtnLayoutBinding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole included binding changed
    private boolean onChangeRlFileTitle(com.lanvitro.babymentalv2.databinding.CustomSemiFragmentTopBinding RlFileTitle, int fieldId) {
        // Only a whole-binding notification marks this binding dirty. A change to a single
        // property of the child returns false and is left to the child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBtnBottom(com.lanvitro.babymentalv2.databinding.CustomBtnLayoutBinding BtnBottom, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the mask and clears it under the lock. A change that arrives during
        // execution then sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The titles are constant resources, so they are written only on full invalidation. For
        // example, a dirty value of 0x2 from btnBottom skips this block.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnBottom.setTitle(getRoot().getResources().getString(com.lanvitro.babymentalv2.R.string.btn_send));
            this.rlFileTitle.setTitle(getRoot().getResources().getString(com.lanvitro.babymentalv2.R.string.txt_file_name_title));
        }
        // Runs after the titles are set, so the new titles reach the children's views in the same
        // pass.
        executeBindingsOn(rlFileTitle);
        executeBindingsOn(btnBottom);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rlFileTitle
        flag 1 (0x2L): btnBottom
        flag 2 (0x4L): null
    flag mapping end*/
}
