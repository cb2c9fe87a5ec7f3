/*
 * Binds the form screen layout to two variables and one included binding. setShowSendBtn and
 * setFormMakerAdapter each store their value, OR in their own dirty bit and schedule a rebind. The
 * included loading binding is observed as local field 0 and sets bit 0x1 when it reports a change.
 * executeBindings takes and clears the bits under lock, then updates the bottom bar visibility and
 * the list adapter only when their own bit or the full-refresh bit 0x8 is set. It always runs the
 * included binding last, and invalidateAll, hasPendingBindings and setLifecycleOwner each forward
 * to that binding as well.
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
 * Binds frg_formmaker: showSendBtn shows the bottom action bar, and the form adapter goes to the field list. The loading block is an included binding.
 */
public class FrgFormmakerBindingImpl extends FrgFormmakerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The 25 slots match the count given to mapBindings. Slot 0 is the root RelativeLayout and
    // slot 1 holds the view_loading include, which is why the id table starts at 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(25);
    sIncludes.setIncludes(0, 
        new String[] {"view_loading"},
        new int[] {1},
        new int[] {R.layout.view_loading});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnAttachFile, 2);
    sViewsWithIds.put(R.id.btnDraftForm, 3);
    sViewsWithIds.put(R.id.btnMyRecords, 4);
    sViewsWithIds.put(R.id.btnNewRecord, 5);
    sViewsWithIds.put(R.id.btnSendForm, 6);
    sViewsWithIds.put(R.id.btnWizardNext, 7);
    sViewsWithIds.put(R.id.btnWizardPrev, 8);
    sViewsWithIds.put(R.id.icAttachFile, 9);
    sViewsWithIds.put(R.id.incDataNotExist, 10);
    sViewsWithIds.put(R.id.incLoadDataFailure, 11);
    sViewsWithIds.put(R.id.llFormBottomBar, 12);
    sViewsWithIds.put(R.id.llMyRecordsPanel, 13);
    sViewsWithIds.put(R.id.llWizardNav, 14);
    sViewsWithIds.put(R.id.rlFormBack, 15);
    sViewsWithIds.put(R.id.rlShadowLayer, 16);
    sViewsWithIds.put(R.id.rvFormParent, 17);
    sViewsWithIds.put(R.id.rvMyRecords, 18);
    sViewsWithIds.put(R.id.sendFormLoading, 19);
    sViewsWithIds.put(R.id.tvDraftBtnText, 20);
    sViewsWithIds.put(R.id.tvMyRecordsBtnText, 21);
    sViewsWithIds.put(R.id.tvMyRecordsTitle, 22);
    sViewsWithIds.put(R.id.tvSendBtnText, 23);
    sViewsWithIds.put(R.id.tvWizardPage, 24);
  }

  public FrgFormmakerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private FrgFormmakerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 counts the observed included binding. Argument order must match the base constructor,
    // because same-typed neighbours such as the FrameLayouts and TextViews would still compile if
    // swapped.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.view.View) bindings[10]
        , (ir.selvilin.irana.databinding.ViewLoadingBinding) bindings[1]
        , (android.view.View) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[16]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (androidx.recyclerview.widget.RecyclerView) bindings[18]
        , (com.airbnb.lottie.LottieAnimationView) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[24]
        );
    setContainedBinding(this.incFormDataLoading);
    this.rlFormParent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replacing the all-ones starting value leaves only the full-refresh bit, so the next pass
        // rewrites both bound views.
        mDirtyFlags = 0x8L;
    }
    // Invalidating the include here means a full refresh also rebuilds the loading block, not just
    // this layout's views.
    incFormDataLoading.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (incFormDataLoading.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.showSendBtn == variableId) {
      setShowSendBtn((java.lang.Boolean) variable);
    } else if (BR.formMakerAdapter == variableId) {
      setFormMakerAdapter((ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter) variable);
    } else {
      // Ids other than the two variables return false, and a value of the wrong type fails the
      // cast.
      variableSet = false;
    }
    return variableSet;
  }

  public void setShowSendBtn(@Nullable java.lang.Boolean showSendBtn) {
    this.mShowSendBtn = showSendBtn;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.showSendBtn);
    super.requestRebind();
  }

  public void setFormMakerAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter formMakerAdapter) {
    this.mFormMakerAdapter = formMakerAdapter;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.formMakerAdapter);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    incFormDataLoading.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Returning true tells the base class to schedule a rebind; field ids other than BR._all
        // are ignored.
        if (fieldId == BR._all) {
          synchronized(this) {
            mDirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean showSendBtn = mShowSendBtn;
    // 0xa is the showSendBtn bit or the full refresh. For example, setShowSendBtn(null) sets 0x2,
    // safeUnbox gives false, and the bar becomes GONE.
    if ((dirtyFlags & 0xaL) != 0) {
      this.llFormBottomBar.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showSendBtn) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
    ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter formMakerAdapter = mFormMakerAdapter;
    // 0xc is the adapter bit or the full refresh. Setting only the adapter leaves 0x4, which 0xa
    // misses, so the bar's visibility stays as it was.
    if ((dirtyFlags & 0xcL) != 0) {
      this.rvFormParent.setAdapter(formMakerAdapter);
    }
    // This runs whether or not any bit was set, so pending changes in the loading block are
    // applied on every pass.
    executeBindingsOn(incFormDataLoading);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): incFormDataLoading
      flag 1 (0x2L): showSendBtn
      flag 2 (0x4L): formMakerAdapter
      flag 3 (0x8L): null
  */
}
