/*
 * Drives the phone consultation screen's visibility from four Boolean variables. loading controls
 * the loading include, networkProblem the network-problem include, noContent the no-content
 * include and fetchResult the RecyclerView, and each is VISIBLE only when its value is true. A
 * setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and updates only the views whose bits are set.
 * invalidateAll, setLifecycleOwner, hasPendingBindings and executeBindings all forward to the
 * three included bindings, which this binding also observes through onFieldChange.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class FragmentPhoneConsultationBindingImpl extends FragmentPhoneConsultationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Five slots: 0 is the root, 1 the RecyclerView, and 2 to 4 the three includes under the root,
    // in the order of the layout names.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
        new int[] {2, 3, 4},
        new int[] {ir.selvilin.irana.R.layout.partial_network_problem,
        ir.selvilin.irana.R.layout.partial_loading_view,
        ir.selvilin.irana.R.layout.partial_no_content_problem});
    sViewsWithIds = null;
  }

  /**
   * Bits 0x1, 0x2 and 0x4 record changes in the no-content, network-problem and loading includes.
   * Bits 0x8, 0x10, 0x20 and 0x40 record the loading, networkProblem, fetchResult and noContent
   * variables, and 0x80 means everything is invalid. Starting at -1 keeps the binding pending
   * until the constructor resets the flags to 0x80.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  public FragmentPhoneConsultationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentPhoneConsultationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 3 matches the three ids handled in onFieldChange, one per include.
    super(bindingComponent, root, 3
        , (PartialLoadingViewBinding) bindings[3]
        , (PartialNetworkProblemBinding) bindings[2]
        , (PartialNoContentProblemBinding) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    // Attaches each include to this binding, so their pending work is run from this binding's
    // executeBindings.
    setContainedBinding(this.incLoadingView);
    setContainedBinding(this.incNetworkProblem);
    setContainedBinding(this.incNoContentView);
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the tags that mapBindings used to find these views. The root tag is then set to this
    // binding.
    this.mboundView0.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is part of every mask tested in executeBindings, so the next pass recomputes all
        // four visibilities even if no variable has been set.
        mDirtyFlags = 0x80L;
    }
    // The includes are invalidated too, so their views are refreshed in the same pass through
    // executeBindingsOn.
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
    // Pending work in any include also counts, because this binding runs their bindings.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Unknown ids return false without changing state. A known id with a value that is not a
    // Boolean fails the cast.
    if (27 == variableId) {
      setLoading((Boolean) variable);
    }
    else if (30 == variableId) {
      setNetworkProblem((Boolean) variable);
    }
    else if (17 == variableId) {
      setFetchResult((Boolean) variable);
    }
    else if (31 == variableId) {
      setNoContent((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoading(@Nullable Boolean Loading) {
    // The value is stored before bit 0x8 is set, so the executeBindings that consumes the bit
    // reads it. notifyPropertyChanged(27) informs observers of this binding, and requestRebind
    // schedules the pass.
    this.mLoading = Loading;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  public void setNetworkProblem(@Nullable Boolean NetworkProblem) {
    this.mNetworkProblem = NetworkProblem;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public void setFetchResult(@Nullable Boolean FetchResult) {
    this.mFetchResult = FetchResult;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  public void setNoContent(@Nullable Boolean NoContent) {
    this.mNoContent = NoContent;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    incNetworkProblem.setLifecycleOwner(lifecycleOwner);
    incLoadingView.setLifecycleOwner(lifecycleOwner);
    incNoContentView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0, 1 and 2 are the no-content, network-problem and loading includes. Any other id
    // reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIncNoContentView((PartialNoContentProblemBinding) object, fieldId);
      case 1 :
        return onChangeIncNetworkProblem((PartialNetworkProblemBinding) object, fieldId);
      case 2 :
        return onChangeIncLoadingView((PartialLoadingViewBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIncNoContentView(PartialNoContentProblemBinding IncNoContentView,
      int fieldId) {
    // Only fieldId 0 marks the include dirty and returns true to ask for a rebind. Other field ids
    // are ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeIncNetworkProblem(PartialNetworkProblemBinding IncNetworkProblem,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeIncLoadingView(PartialLoadingViewBinding IncLoadingView, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the flags under the lock, so a setter running during this pass sets bits
      // for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean loading = mLoading;
    java.lang.Boolean networkProblem = mNetworkProblem;
    java.lang.Boolean fetchResult = mFetchResult;
    java.lang.Boolean noContent = mNoContent;
    int incLoadingViewVisibilityInt = 0;
    int incNoContentViewVisibilityInt = 0;
    int incNetworkProblemVisibilityInt = 0;
    int recyclerViewVisibilityInt = 0;
    boolean incLoadingViewVisibilityLoadingJavaLangBooleanFalse = false;
    boolean loadingJavaLangBooleanFalse = false;
    boolean incNoContentViewVisibilityNoContentJavaLangBooleanFalse = false;
    boolean incNetworkProblemVisibilityNetworkProblemJavaLangBooleanFalse = false;
    boolean loadingJavaLangBooleanFalse1 = false;
    boolean recyclerViewVisibilityFetchResultFalseJavaLangBooleanFalse = false;
    boolean networkProblemJavaLangBooleanFalse = false;
    boolean fetchResultJavaLangBooleanFalse = false;

    // 0xf8 covers the four variable bits and 0x80. Changes reported only by includes (0x1 to 0x4)
    // skip the visibility work and just reach executeBindingsOn below.
    if ((dirtyFlags & 0xf8L) != 0) {



      // safeUnbox maps null to false, so the negation is true for null or false. Example: loading
      // null gives true, so the loading include becomes GONE; loading true gives false, so it
      // becomes VISIBLE.
      if ((dirtyFlags & 0x88L) != 0) {
        // read !safeUnbox(loading)
        incLoadingViewVisibilityLoadingJavaLangBooleanFalse = !androidx.databinding.ViewDataBinding.safeUnbox(loading);
        // read safeUnbox(!safeUnbox(loading))
        loadingJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(incLoadingViewVisibilityLoadingJavaLangBooleanFalse);
        if((dirtyFlags & 0x88L) != 0) {
          if(loadingJavaLangBooleanFalse) {
                  dirtyFlags |= 0x400L;
          }
          else {
                  dirtyFlags |= 0x800L;
          }
        }
      }
      if ((dirtyFlags & 0x90L) != 0) {
        // read !safeUnbox(networkProblem)
        incNetworkProblemVisibilityNetworkProblemJavaLangBooleanFalse = !androidx.databinding.ViewDataBinding.safeUnbox(networkProblem);
        // read safeUnbox(!safeUnbox(networkProblem))
        networkProblemJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(incNetworkProblemVisibilityNetworkProblemJavaLangBooleanFalse);
        if((dirtyFlags & 0x90L) != 0) {
          if(networkProblemJavaLangBooleanFalse) {
                  dirtyFlags |= 0x1000L;
          }
          else {
                  dirtyFlags |= 0x2000L;
          }
        }
      }
      // The same rule applies to the RecyclerView: a null or false fetchResult hides the list, and
      // only true shows it.
      if ((dirtyFlags & 0xa0L) != 0) {
        // read !safeUnbox(fetchResult)
        recyclerViewVisibilityFetchResultFalseJavaLangBooleanFalse = !androidx.databinding.ViewDataBinding.safeUnbox(fetchResult);
        // read safeUnbox(!safeUnbox(fetchResult))
        fetchResultJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(recyclerViewVisibilityFetchResultFalseJavaLangBooleanFalse);
        if((dirtyFlags & 0xa0L) != 0) {
          if(fetchResultJavaLangBooleanFalse) {
                  dirtyFlags |= 0x100L;
          }
          else {
                  dirtyFlags |= 0x200L;
          }
        }
      }
      // Same rule for noContent: null or false hides the no-content include.
      if ((dirtyFlags & 0xc0L) != 0) {
        // read !safeUnbox(noContent)
        loadingJavaLangBooleanFalse1 = !androidx.databinding.ViewDataBinding.safeUnbox(noContent);
        // read safeUnbox(!safeUnbox(noContent))
        incNoContentViewVisibilityNoContentJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(loadingJavaLangBooleanFalse1);
        if((dirtyFlags & 0xc0L) != 0) {
          if(incNoContentViewVisibilityNoContentJavaLangBooleanFalse) {
                  dirtyFlags |= 0x4000L;
          }
          else {
                  dirtyFlags |= 0x8000L;
          }
        }
      }


      if ((dirtyFlags & 0x88L) != 0) {

        incLoadingViewVisibilityInt = ((loadingJavaLangBooleanFalse) ? (View.GONE) : (View.VISIBLE));
      }
      if ((dirtyFlags & 0x90L) != 0) {

        incNetworkProblemVisibilityInt = ((networkProblemJavaLangBooleanFalse) ? (View.GONE) : (View.VISIBLE));
      }
      if ((dirtyFlags & 0xc0L) != 0) {

        incNoContentViewVisibilityInt = ((incNoContentViewVisibilityNoContentJavaLangBooleanFalse) ? (View.GONE) : (View.VISIBLE));
      }
      if ((dirtyFlags & 0xa0L) != 0) {

        recyclerViewVisibilityInt = ((fetchResultJavaLangBooleanFalse) ? (View.GONE) : (View.VISIBLE));
      }
    }
    // Each view is touched only when its variable bit or 0x80 is set, so a setLoading call alone
    // leaves the other three visibilities as they were.
    if ((dirtyFlags & 0x88L) != 0) {

      this.incLoadingView.getRoot().setVisibility(incLoadingViewVisibilityInt);
    }
    if ((dirtyFlags & 0x90L) != 0) {

      this.incNetworkProblem.getRoot().setVisibility(incNetworkProblemVisibilityInt);
    }
    if ((dirtyFlags & 0xc0L) != 0) {

      this.incNoContentView.getRoot().setVisibility(incNoContentViewVisibilityInt);
    }
    if ((dirtyFlags & 0xa0L) != 0) {

      this.recyclerView.setVisibility(recyclerViewVisibilityInt);
    }
    // Runs the includes' bindings after this binding's own views are set.
    executeBindingsOn(incNetworkProblem);
    executeBindingsOn(incLoadingView);
    executeBindingsOn(incNoContentView);
  }
}
