/*
 * Creates the filter-shop bottom sheet binding from an inflated tree and forwards all rebinding to
 * its included toolbar binding. The static tables fix six array slots that mapBindings fills. The
 * constructor casts the slots into the inherited apply, clear, recyclerview and toolbar fields,
 * and then invalidates. Change tracking uses two bits of mDirtyFlags: 0x1 is set when the toolbar
 * reports a change, and 0x2 is set by invalidateAll. executeBindings clears both bits and
 * delegates to the toolbar.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentFilterShopBottomSheetBindingLdltrImpl extends FragmentFilterShopBottomSheetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 holds the root RelativeLayout, slot 1 the ConstraintLayout with the include, slot 2
    // the toolbar binding, and slots 3 to 5 the views that carry ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The include in the view at slot 1 is layout_shop_toolbar, and its binding goes into slot 2.
    sIncludes.setIncludes(1, 
            new String[] {"layout_shop_toolbar"},
            new int[] {2},
            new int[] {R.layout.layout_shop_toolbar});
    // Slot lookup by view id. For example, R.id.clear maps to slot 5, which becomes the clear
    // field.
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

  public FragmentFilterShopBottomSheetBindingLdltrImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings turns root into the six-entry array using sIncludes and sViewsWithIds, and the
    // private constructor then reads that array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentFilterShopBottomSheetBindingLdltrImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Passing 1 reserves local field 0, the only one onFieldChange handles, for the toolbar
    // binding.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[5]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      , (ir.selvilin.irana.databinding.LayoutShopToolbarBinding) bindings[2]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Resets the view tag that mapping relied on for this view without an id.
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Makes this binding the container of the toolbar binding.
    setContainedBinding(this.toolbar);
    // Saves this binding on root, so a later bind on the same view can return it.
    setRootTag(root);
    // This replaces the all-ones initial flag value with 0x2 and requests the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A plain assignment, so a pending 0x1 bit from the toolbar is replaced by 0x2.
        mDirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    // Schedules executeBindings rather than running it immediately.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports true while either bit is set, even when the toolbar binding itself has nothing
        // pending.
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
    // Accepts and ignores every variable id and value, always returning true.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner on, so the toolbar binding follows this binding's lifecycle.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeToolbar((ir.selvilin.irana.databinding.LayoutShopToolbarBinding) object, fieldId);
    }
    // Local fields other than 0 are not tracked and report false.
    return false;
  }
  private boolean onChangeToolbar(ir.selvilin.irana.databinding.LayoutShopToolbarBinding Toolbar, int fieldId) {
    // field id 0 means every field changed
    if (fieldId == 0) {
      synchronized(this) {
          // Only field id 0 marks bit 0x1 and returns true to request a rebind. Other field ids
          // return false with the flags left as they were.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing first means that changes raised while the toolbar binding executes land in a new
      // bit for the next pass.
      mDirtyFlags = 0;
    }
    // Delegates all binding work to the toolbar binding.
    executeBindingsOn(toolbar);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
