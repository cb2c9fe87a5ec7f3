/*
 * Binds a fragment layout whose root LinearLayout holds an included bottom_sheet_factor_info
 * layout and a RecyclerView with id rc_factor_list. The constructor maps the views into a
 * three-slot array, hands slot 1 to the base class as the included binding and slot 2 as the list,
 * then marks everything dirty. Changes in the included binding arrive through onFieldChange as
 * local field 0 and set bit 0x1, while invalidateAll sets 0x4. executeBindings clears the bits and
 * runs the included binding's pending work; setFactorsAdapter stores its argument in the inherited
 * field.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FrgFactorsListBindingImpl extends FrgFactorsListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots in all: the include sits under the view in slot 0 (the root), and its
        // binding is placed in slot 1, built from R.layout.bottom_sheet_factor_info.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_factor_info"},
            new int[] {1},
            new int[] {R.layout.bottom_sheet_factor_info});
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView is found by its id rather than by a tag, and it lands in slot 2.
        sViewsWithIds.put(R.id.rc_factor_list, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FrgFactorsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an Object[3]: slot 0 is the root LinearLayout, slot 1
        // the included binding and slot 2 the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FrgFactorsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for observing the included binding, which is
        // the only id onFieldChange handles.
        super(bindingComponent, root, 1
            , (ir.selvilin.irana.databinding.BottomSheetFactorInfoBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Links the included binding to this one, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.bottomSheetFactorInfo);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings located the root by its tag; the tag is reset now that the reference is
        // held.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well, so both bind on the next pass.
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
        // Work pending in the included binding also counts, because executeBindings is what
        // flushes it.
        if (bottomSheetFactorInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is accepted. Any other id returns false, so the caller knows it was not
        // applied here.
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
        // Only assigns the field; no dirty bit is set and no rebind is requested.
        this.mFactorsAdapter = FactorsAdapter;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding observes lifecycle-aware data under the same
        // owner.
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
        // Only fieldId 0 marks this binding dirty (flags 0x0 become 0x1). Returning true lets the
        // base class schedule a rebind; any other id returns false and changes nothing.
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
        synchronized(this) {
            // The flags are cleared under the lock before work starts, so a change arriving during
            // the pass sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings as part of this pass.
        executeBindingsOn(bottomSheetFactorInfo);
    }
}
