/*
 * Binds frg_filter_bottom_sheet with no variables, no included layouts and no observed fields, so
 * all it does is resolve the views and hand them to the base class. The root RelativeLayout is
 * slot 0, and the six views matched by id fill slots 1 to 6. The dirty-flag cycle still runs, but
 * executeBindings has nothing to apply beyond clearing the flag.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FrgFilterBottomSheetBindingImpl extends FrgFilterBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each id to its slot. The constructor passes the slots in the base class's parameter
        // order, not slot order: slot 5 (btnApplyFilter) becomes the first view argument.
        sViewsWithIds.put(R.id.tvTopSpaceTile, 1);
        sViewsWithIds.put(R.id.tvFilterFromTile, 2);
        sViewsWithIds.put(R.id.vTopSpace, 3);
        sViewsWithIds.put(R.id.vpFormMakerContainer, 4);
        sViewsWithIds.put(R.id.btnApplyFilter, 5);
        sViewsWithIds.put(R.id.tvApplyFilter, 6);
    }

    public FrgFilterBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Object[7] holds the root plus the six views matched by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FrgFilterBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        // Only the root was found by tag, so only its tag is reset.
        this.rlFilterFormRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variable or included binding has its own bit.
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
        // Clearing the flag is the whole pass; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
