/*
 * Implements the bottom navigation binding for a layout whose root LinearLayout holds only the
 * included bottom navigation buttons layout, so nearly all its work is forwarding to that child.
 * The constructor maps two slots, root and child, registers the child as local field 0 and calls
 * invalidateAll. hasPendingBindings, setLifecycleOwner and executeBindings each consult the child
 * or pass work on to it. mDirtyFlags, guarded by this object's monitor, tracks whether this
 * binding itself needs a pass.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragBottomNavigationBindingImpl extends FragBottomNavigationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, 
        new String[] {"partial_bottom_nav_buttons"},
        new int[] {1},
        new int[] {R.layout.partial_bottom_nav_buttons});
    // No view outside the include has an id the binding needs, so no id map is supplied.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragBottomNavigationBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragBottomNavigationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 covers only the included binding, and its change callbacks arrive in
    // onFieldChange with localFieldId 0.
    super(bindingComponent, root, 1
        , (ir.selvilin.irana.databinding.PartialBottomNavButtonsBinding) bindings[1]
        );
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passing the owner down lets the included binding observe lifecycle-aware data with the same
    // owner as this one.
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
      // Flags are cleared before the child runs, so a change reported during the child's pass sets
      // a bit again and is not lost.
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
