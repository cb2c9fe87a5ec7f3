/*
 * Implements the bottom navigation binding a second way, with the same two slots, the same single
 * include and the same dirty-flag handling as FragBottomNavigationBindingImpl. The base class's
 * factories return whichever implementation matches the inflated layout. The constructor registers
 * bottomNav as local field 0 and invalidates everything, so the first executeBindings clears
 * mDirtyFlags and runs the child's own pending bindings.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragBottomNavigationBindingLdltrImpl extends FragBottomNavigationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are two slots: 0 is the root LinearLayout and 1 is the included buttons binding,
        // set up by the include entry for slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"partial_bottom_nav_buttons"},
            new int[] {1},
            new int[] {R.layout.partial_bottom_nav_buttons});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragBottomNavigationBindingLdltrImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragBottomNavigationBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ir.selvilin.irana.databinding.PartialBottomNavButtonsBinding) bindings[1]
            );
        // Registering the child routes its change notifications to onFieldChange as local field 0.
        setContainedBinding(this.bottomNav);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        bottomNav.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work is reported if any bit of this binding is set; otherwise the child is
            // asked, so a dirty child alone still counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bottomNav.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are stored, and every id is reported as accepted.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomNav.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomNav(((ir.selvilin.irana.databinding.PartialBottomNavButtonsBinding) object), fieldId);
        }
        return false;
    }
    private boolean onChangeBottomNav(PartialBottomNavButtonsBinding BottomNav, int fieldId) {
        switch (fieldId) {
            // field id 0: the whole included binding changed
            case 0: {
                synchronized(this) {
                        // Example: after a pass mDirtyFlags is 0; a whole-binding change from
                        // bottomNav sets it to 0x1, and hasPendingBindings returns true until the
                        // next executeBindings.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(bottomNav);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomNav
        flag 1 (0x2L): null
    */
}
