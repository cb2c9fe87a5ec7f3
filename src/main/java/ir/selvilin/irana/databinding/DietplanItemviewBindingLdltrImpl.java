/*
 * Binds a diet plan list item by resolving the root layout and five id-tagged children into one
 * indexed array, handing the children to the superclass and tagging the root with this binding. No
 * variables or observable fields are bound, so the dirty flag only moves between 1 after
 * invalidateAll and 0 after executeBindings.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class DietplanItemviewBindingLdltrImpl extends DietplanItemviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the array that mapBindings builds; slot 0 is kept for the
        // root, so the five children take 1 to 5 and mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.diet_plan_name, 1);
        sViewsWithIds.put(R.id.diet_plan_date, 2);
        sViewsWithIds.put(R.id.divider3, 3);
        sViewsWithIds.put(R.id.iv_diet_delete, 4);
        sViewsWithIds.put(R.id.diet_delete_progress, 5);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public DietplanItemviewBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DietplanItemviewBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are positional, so the slot numbers must agree with the table above:
        // diet_delete_progress is put at 5, and bindings[5] is passed first, as the ProgressBar.
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (View) bindings[3]
            , (ImageView) bindings[4]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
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
    private  long mDirtyFlags = -1L;
}
