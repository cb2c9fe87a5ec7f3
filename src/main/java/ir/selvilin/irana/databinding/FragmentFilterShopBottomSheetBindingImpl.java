/*
 * Builds the filter-shop bottom sheet binding from an inflated view tree and keeps its included
 * toolbar binding in step with it. A static slot table tells mapBindings where each view lands in
 * a six-entry array. The constructor casts those entries into the inherited fields and then marks
 * the binding dirty. No values are bound to views here, so rebinding only forwards work to the
 * toolbar: invalidateAll and toolbar change callbacks set bits in mDirtyFlags, and executeBindings
 * clears them and runs the toolbar binding.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentFilterShopBottomSheetBindingImpl extends FragmentFilterShopBottomSheetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots in all: 0 is the root RelativeLayout, 1 is the ConstraintLayout that holds the
    // include, 2 is the toolbar binding, and 3 to 5 are the views with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The include inside the view in slot 1 is layout_shop_toolbar, and its binding is stored in
    // slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"layout_shop_toolbar"},
            new int[] {2},
            new int[] {R.layout.layout_shop_toolbar});
    // Maps each view id to its slot. For example, R.id.apply maps to slot 4, which the private
    // constructor later casts into the apply field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerview, 3);
    sViewsWithIds.put(R.id.apply, 4);
    sViewsWithIds.put(R.id.clear, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

  public FragmentFilterShopBottomSheetBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root with the two static tables and fills a six-element array, which the
    // private constructor then consumes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentFilterShopBottomSheetBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The 1 reserves a single observed local field, index 0, which onFieldChange treats as the
    // toolbar.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[5]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      , (ir.selvilin.irana.databinding.LayoutShopToolbarBinding) bindings[2]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Resets the tag that mapBindings used to locate this view, which has no id of its own.
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Registers this binding as the container of the toolbar binding.
    setContainedBinding(this.toolbar);
    // Stores this binding on the root view, so a later bind call on that view can find it.
    setRootTag(root);
    // mDirtyFlags still holds all ones from its initializer here. invalidateAll replaces that with
    // 0x2 and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so an earlier 0x1 bit from a toolbar change is replaced by
        // the single 0x2 bit.
        mDirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Own flags are read under the lock; the toolbar is asked only after the lock is released.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (toolbar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable is stored: the id and value are ignored and true is returned for any input.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Hands the same owner to the toolbar binding, so both bindings observe under one lifecycle.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeToolbar((ir.selvilin.irana.databinding.LayoutShopToolbarBinding) object, fieldId);
    }
    // Any local field other than 0 reports no change.
    return false;
  }
  private boolean onChangeToolbar(ir.selvilin.irana.databinding.LayoutShopToolbarBinding Toolbar, int fieldId) {
    // field id 0 means every field changed
    if (fieldId == 0) {
      // Setting bit 0x1 and returning true makes ViewDataBinding schedule a rebind. Any other
      // field id leaves the flags unchanged and returns false.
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
      // Flags are cleared before the toolbar runs, so a change that arrives during that run sets a
      // fresh bit for the next pass.
      mDirtyFlags = 0;
    }
    // No view of this layout is bound directly; the only work is running the toolbar binding's
    // pending bindings.
    executeBindingsOn(toolbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
