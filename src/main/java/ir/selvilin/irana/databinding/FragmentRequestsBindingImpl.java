/*
 * Turns four Boolean flags into visibility on the requests screen. loading shows the loading
 * include, networkProblem the network include, noContent the no-content include, and fetchResult
 * the list, each VISIBLE when true and GONE when false or null. Each setter ORs its own bit into
 * mDirtyFlags and requests a rebind. executeBindings then snapshots and clears the bits,
 * recomputes only the views whose flag bit or the invalidate-all bit 0x80 is set, and finally runs
 * the includes' own bindings. The flags are independent, so several views can be visible at once.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.BR;

public class FragmentRequestsBindingImpl extends FragmentRequestsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Five slots: the root at 0, the list at 1, and the includes at 2, 3 and 4, listed in the same
    // order as their layouts (network problem 2, loading 3, no content 4), all nested under slot
    // 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {ir.selvilin.irana.R.layout.partial_network_problem,
                ir.selvilin.irana.R.layout.partial_loading_view,
                ir.selvilin.irana.R.layout.partial_no_content_problem});
    // No id-based lookup is needed because every slot is covered by a tag or an include.
    sViewsWithIds = null;
  }
  @NonNull
  private final RelativeLayout relativeLayout;

  public FragmentRequestsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentRequestsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields reserve observer slots for the includes, matched to ids 0 to 2 in
    // onFieldChange.
    super(bindingComponent, root, 3
        , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
        , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
        , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    // Marking each include as contained routes its rebind requests through this binding, which
    // runs them at the end of executeBindings.
    setContainedBinding(this.incLoadingView);
    setContainedBinding(this.incNetworkProblem);
    setContainedBinding(this.incNoContentView);
    this.relativeLayout = (android.widget.RelativeLayout) bindings[0];
    this.relativeLayout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x80 is left set, and every branch mask in executeBindings (0x88, 0x90, 0xa0, 0xc0)
        // contains it, so all four visibilities are recomputed; the includes are invalidated too
        // so their views refresh.
        mDirtyFlags = 0x80L;
    }
    incNetworkProblem.invalidateAll();
    incLoadingView.invalidateAll();
    incNoContentView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in any include counts as pending here, since this binding's executeBindings is
    // what runs it.
    if (incNetworkProblem.hasPendingBindings()) {
        return true;
    }
    if (incLoadingView.hasPendingBindings()) {
        return true;
    }
    if (incNoContentView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids match the ones each setter notifies with: 27 loading, 30 networkProblem, 17 fetchResult,
    // 31 noContent; any other id returns false.
    if (27 == variableId) {
      setLoading((java.lang.Boolean) variable);
    }
    else if (30 == variableId) {
      setNetworkProblem((java.lang.Boolean) variable);
    }
    else if (17 == variableId) {
      setFetchResult((java.lang.Boolean) variable);
    }
    else if (31 == variableId) {
      setNoContent((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoading(@Nullable Boolean Loading) {
    this.mLoading = Loading;
    synchronized(this) {
      // Bit 0x8 is tested through the mask 0x88 in executeBindings.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  public void setNetworkProblem(@Nullable Boolean NetworkProblem) {
    this.mNetworkProblem = NetworkProblem;
    synchronized(this) {
      // Bit 0x10 belongs to the mask 0x90 that drives the network-problem include.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public void setFetchResult(@Nullable Boolean FetchResult) {
    this.mFetchResult = FetchResult;
    synchronized(this) {
      // Bit 0x20 belongs to the mask 0xa0 that drives the list's visibility.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  public void setNoContent(@Nullable Boolean NoContent) {
    this.mNoContent = NoContent;
    synchronized(this) {
      // Bit 0x40 belongs to the mask 0xc0 that drives the no-content include.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Forwards the same owner to each include so they follow the same lifecycle as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    incNetworkProblem.setLifecycleOwner(lifecycleOwner);
    incLoadingView.setLifecycleOwner(lifecycleOwner);
    incNoContentView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids map 0 to no content, 1 to network problem and 2 to loading; any other id reports
    // no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIncNoContentView((ir.selvilin.irana.databinding.PartialNoContentProblemBinding) object, fieldId);
      case 1 :
        return onChangeIncNetworkProblem((ir.selvilin.irana.databinding.PartialNetworkProblemBinding) object, fieldId);
      case 2 :
        return onChangeIncLoadingView((ir.selvilin.irana.databinding.PartialLoadingViewBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIncNoContentView(PartialNoContentProblemBinding IncNoContentView, int fieldId) {
    switch (fieldId) {
      // Only a whole-object change (BR._all) is handled: it marks bit 0x1 and returns true so the
      // change is treated as needing a rebind; any other property id returns false.
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeIncNetworkProblem(PartialNetworkProblemBinding IncNetworkProblem, int fieldId) {
    switch (fieldId) {
      // Same handling as the no-content include, with bit 0x2.
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeIncLoadingView(PartialLoadingViewBinding IncLoadingView, int fieldId) {
    switch (fieldId) {
      // Same handling again, with bit 0x4.
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot-and-clear under the lock lets a setter that runs during the bind mark a fresh bit
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean loading = mLoading;
    java.lang.Boolean networkProblem = mNetworkProblem;
    java.lang.Boolean fetchResult = mFetchResult;
    java.lang.Boolean noContent = mNoContent;
    int incLoadingViewVisibleGone = 0;
    boolean loadingJavaLangBooleanFalse = false;
    boolean networkProblemJavaLangBooleanFalse = false;
    int incNetworkProblemVisibleGone = 0;
    int recyclerViewVisibleGone = 0;
    boolean fetchResultJavaLangBooleanFalse = false;
    int incNoContentViewVisibleGone = 0;
    boolean noContentJavaLangBooleanFalse = false;

    // The mask is the loading bit 0x8 plus 0x80. Example: after setLoading(true) alone the flags
    // are 0x8, so only this branch runs and yields VISIBLE, while the other three views keep their
    // current visibility.
    if ((dirtyFlags & 0x88L) != 0) {
        // read loading
        loadingJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(loading);
        if((dirtyFlags & 0x88L) != 0) {
            if(loadingJavaLangBooleanFalse) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }


        // read loading ? View.VISIBLE : View.GONE
        incLoadingViewVisibleGone = ((loadingJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // The networkProblem bit 0x10 with 0x80 controls the network-problem include.
    if ((dirtyFlags & 0x90L) != 0) {
        // read networkProblem
        networkProblemJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(networkProblem);
        if((dirtyFlags & 0x90L) != 0) {
            if(networkProblemJavaLangBooleanFalse) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }


        // read networkProblem ? View.VISIBLE : View.GONE
        incNetworkProblemVisibleGone = ((networkProblemJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // The fetchResult bit 0x20 with 0x80 controls the list itself rather than an include.
    if ((dirtyFlags & 0xa0L) != 0) {
        // read fetchResult
        fetchResultJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(fetchResult);
        if((dirtyFlags & 0xa0L) != 0) {
            if(fetchResultJavaLangBooleanFalse) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }


        // read fetchResult ? View.VISIBLE : View.GONE
        recyclerViewVisibleGone = ((fetchResultJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // The noContent bit 0x40 with 0x80 controls the no-content include.
    if ((dirtyFlags & 0xc0L) != 0) {
        // read noContent
        noContentJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(noContent);
        if((dirtyFlags & 0xc0L) != 0) {
            if(noContentJavaLangBooleanFalse) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        }


        // read noContent ? View.VISIBLE : View.GONE
        incNoContentViewVisibleGone = ((noContentJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Visibility is set on each include's root view, so the whole included layout appears or
    // disappears; the same masks as above ensure only views whose flag changed are touched.
    if ((dirtyFlags & 0x88L) != 0) {
        this.incLoadingView.getRoot().setVisibility(incLoadingViewVisibleGone);
    }
    if ((dirtyFlags & 0x90L) != 0) {
        this.incNetworkProblem.getRoot().setVisibility(incNetworkProblemVisibleGone);
    }
    if ((dirtyFlags & 0xc0L) != 0) {
        this.incNoContentView.getRoot().setVisibility(incNoContentViewVisibleGone);
    }
    if ((dirtyFlags & 0xa0L) != 0) {
        this.recyclerView.setVisibility(recyclerViewVisibleGone);
    }
    // After this binding's own views are set, each include runs its own pending bindings.
    executeBindingsOn(incNetworkProblem);
    executeBindingsOn(incLoadingView);
    executeBindingsOn(incNoContentView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): incNoContentView
      flag 1 (0x2L): incNetworkProblem
      flag 2 (0x4L): incLoadingView
      flag 3 (0x8L): loading
      flag 4 (0x10L): networkProblem
      flag 5 (0x20L): fetchResult
      flag 6 (0x40L): noContent
      flag 7 (0x80L): invalidate all
      flag 8 (0x100L): fetchResult ? View.VISIBLE : View.GONE, false
      flag 9 (0x200L): fetchResult ? View.VISIBLE : View.GONE, true
      flag 10 (0x400L): loading ? View.VISIBLE : View.GONE, false
      flag 11 (0x800L): loading ? View.VISIBLE : View.GONE, true
      flag 12 (0x1000L): networkProblem ? View.VISIBLE : View.GONE, false
      flag 13 (0x2000L): networkProblem ? View.VISIBLE : View.GONE, true
      flag 14 (0x4000L): noContent ? View.VISIBLE : View.GONE, false
      flag 15 (0x8000L): noContent ? View.VISIBLE : View.GONE, true
    flag mapping end*/
}
