/*
 * Each setter stores its value, sets one dirty bit and requests a rebind. executeBindings reads
 * and clears the bits and updates a view only where that value's bit or the all bit 0x8 is set.
 * The construct-then-invalidate order guarantees a first pass over all three values. Null flags
 * unbox to false, so the views they control start hidden.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.BR;

/**
 * Binds dialog_search_select: loading shows the spinner, showClose the clear button, and the adapter goes to the result list.
 */
public class DialogSearchSelectBindingImpl extends DialogSearchSelectBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root RelativeLayout; the five ids take slots 1 to 5, which gives the 6 passed
    // to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnClearSearch, 1);
    sViewsWithIds.put(R.id.btnSearchClose, 2);
    sViewsWithIds.put(R.id.edSearchQuery, 3);
    sViewsWithIds.put(R.id.pbSearchSelect, 4);
    sViewsWithIds.put(R.id.rvSearchSelect, 5);
  }

  public DialogSearchSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DialogSearchSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.EditText) bindings[3]
        , (android.widget.ProgressBar) bindings[4]
        , (android.widget.RelativeLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
    // The root is also exposed as rlSearchSelectRoot, so its tag is cleared through that field
    // before setRootTag ties the root view to this binding.
    this.rlSearchSelectRoot.setTag(null);
    setRootTag(root);
    // The first pass applies all three values: if none were set, the spinner and clear button are
    // hidden and the list is given a null adapter.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the all bit, and each mask in executeBindings includes it.
        mDirtyFlags = 0x8L;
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
    // Unknown ids return false; a value of the wrong type fails at the cast.
    boolean variableSet = true;
    if (BR.loading == variableId) {
      setLoading((java.lang.Boolean) variable);
    } else if (BR.searchSelectAdapter == variableId) {
      setSearchSelectAdapter((ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.SearchSelectAdapter) variable);
    } else if (BR.showClose == variableId) {
      setShowClose((java.lang.Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setLoading(@Nullable java.lang.Boolean loading) {
    this.mLoading = loading;
    synchronized(this) {
      // Bit 0x1 is the loading flag.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.loading);
    super.requestRebind();
  }

  public void setSearchSelectAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.SearchSelectAdapter searchSelectAdapter) {
    this.mSearchSelectAdapter = searchSelectAdapter;
    synchronized(this) {
      // Bit 0x2 is the adapter.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.searchSelectAdapter);
    super.requestRebind();
  }

  public void setShowClose(@Nullable java.lang.Boolean showClose) {
    this.mShowClose = showClose;
    synchronized(this) {
      // Bit 0x4 is the close flag.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.showClose);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Only defers to the base class; onFieldChange shows that no fields are observed here.
    super.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are taken and cleared under the setters' lock; a bit set meanwhile waits for the next
    // pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean loading = mLoading;
    // 0x9 is the loading bit 0x1 plus the all bit 0x8.
    if ((dirtyFlags & 0x9L) != 0) {
      // safeUnbox turns null into false, so a null loading hides the spinner.
      this.pbSearchSelect.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(loading) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
    ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.SearchSelectAdapter searchSelectAdapter = mSearchSelectAdapter;
    // 0xa is the adapter bit 0x2 plus 0x8; setting the same adapter again still hands it to the
    // list once more.
    if ((dirtyFlags & 0xaL) != 0) {
      this.rvSearchSelect.setAdapter(searchSelectAdapter);
    }
    java.lang.Boolean showClose = mShowClose;
    // 0xc is the showClose bit 0x4 plus 0x8. After setShowClose(true) alone the flags are 0x4, so
    // only this branch runs; btnSearchClose is never touched here.
    if ((dirtyFlags & 0xcL) != 0) {
      this.btnClearSearch.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showClose) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): loading
      flag 1 (0x2L): searchSelectAdapter
      flag 2 (0x4L): showClose
      flag 3 (0x8L): null
  */
}
