/*
 * Binds the same fragment layout as FrgFactorsListBindingImpl, but the included layout sits in
 * slot 2 and the RecyclerView in slot 1, located by tag instead of by id. Three dirty bits drive
 * it: 0x1 when the included binding reports field 0, 0x2 when setFactorsAdapter runs, and 0x4 from
 * invalidateAll. setFactorsAdapter stores the adapter, notifies observers and requests a rebind.
 * executeBindings then snapshots and clears the bits, puts the adapter on the RecyclerView when
 * bit 0x2 or 0x4 is set, and finally flushes the included binding.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FrgFactorsListBindingLdltrImpl extends FrgFactorsListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include sits under the root (slot 0), and its binding goes into slot 2 of the
        // three-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_factor_info"},
            new int[] {2},
            new int[] {R.layout.bottom_sheet_factor_info});
        // No view is matched by id; every bound view is found through its tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FrgFactorsListBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[3]: slot 0 is the root LinearLayout, slot 1 the RecyclerView
        // and slot 2 the included binding, so the casts below read the slots in the reverse order
        // of FrgFactorsListBindingImpl.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FrgFactorsListBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Routes the included binding's rebind requests through this binding.
        setContainedBinding(this.bottomSheetFactorInfo);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both the root and the RecyclerView were found by tag, so both tags are reset.
        this.rcFactorList.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x4, so the first pass applies the adapter even while it is still
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        bottomSheetFactorInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bottomSheetFactorInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setFactorsAdapter((ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFactorsAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsAdapter FactorsAdapter) {
        this.mFactorsAdapter = FactorsAdapter;
        synchronized(this) {
            // Bit 0x2 records that the adapter changed, so only this setter and invalidateAll
            // reach the setAdapter branch.
            mDirtyFlags |= 0x2L;
        }
        // Observers of property 16 hear of the change at once. The RecyclerView itself is updated
        // only in the next executeBindings.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding follows the same lifecycle owner as this one.
        bottomSheetFactorInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomSheetFactorInfo((ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomSheetFactorInfo(ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding BottomSheetFactorInfo, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true to schedule a rebind; any other field is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the flags under the lock, so bits set during the pass
            // are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.selvilin.irana.mvvm.ui.fragment.shop.factors.ShoppingFactorsAdapter factorsAdapter = mFactorsAdapter;
        // Mask 0x6 covers the adapter bit 0x2 and the invalidate bit 0x4. After invalidateAll the
        // flags are 0x4, and 0x4 & 0x6 = 0x4, so the adapter is applied. A change only in the
        // included binding leaves 0x1, and 0x1 & 0x6 = 0, so the list is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.rcFactorList.setAdapter(factorsAdapter);
        }
        // The included binding's pending work runs last, after this binding's own views are set.
        executeBindingsOn(bottomSheetFactorInfo);
    }
}
