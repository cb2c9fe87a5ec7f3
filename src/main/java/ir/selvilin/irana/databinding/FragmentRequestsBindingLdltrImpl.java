/*
 * Binds a screen of four overlays to four nullable Boolean variables: loading, networkProblem,
 * noContent and fetchResult. Each setter stores its value, marks one dirty bit and asks for a
 * rebind. The next executeBindings pass turns each flagged value into VISIBLE or GONE. The three
 * included partial layouts show the loading, network-problem and no-content states, and the
 * RecyclerView shows the results. Those included bindings are observed as local fields 0–2, and
 * their own invalidation, lifecycle owner and pending work are forwarded from here. A rebind then
 * finishes by running them after this binding's own views are set.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentRequestsBindingLdltrImpl extends FragmentRequestsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five binding slots in all. Slot 0 is the root, which holds three includes placed in
        // slots 2, 3 and 4, and slot 1 is left for the RecyclerView.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {ir.selvilin.irana.R.layout.partial_network_problem, ir.selvilin.irana.R.layout.partial_loading_view, ir.selvilin.irana.R.layout.partial_no_content_problem});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentRequestsBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must match the slot layout in sIncludes, or the casts in the private
        // constructor would read the wrong entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentRequestsBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves observer slots for the three included bindings;
        // onFieldChange numbers them 0 = no-content, 1 = network, 2 = loading, an order that
        // differs from these constructor arguments.
        super(bindingComponent, root, 3
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
            , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Registering each include lets its change notifications reach onFieldChange through this
        // binding.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass compute every visibility, so each overlay starts at
        // GONE until its Boolean is set to true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask tested in executeBindings (0x88, 0x90, 0xa0, 0xc0),
                // so this single bit forces all four visibilities to be recomputed; plain
                // assignment also drops any bits already pending.
                mDirtyFlags = 0x80L;
        }
        // Includes keep their own dirty state, so they must be invalidated separately or their
        // views would not rebind.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first; the includes are asked only when this binding has
            // nothing pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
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

    // variable ids: 27 loading, 30 networkProblem, 17 fetchResult, 31 noContent
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so a caller can tell the variable does not belong to this
        // layout; a non-Boolean value for a known id fails at the cast.
        boolean variableSet = true;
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
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        // The field is written before the dirty bit, so a pass that sees 0x8 reads the new value.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Observers of property 27 are told before the rebind is scheduled; the view change itself
        // happens later in executeBindings.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setNetworkProblem(@Nullable java.lang.Boolean NetworkProblem) {
        this.mNetworkProblem = NetworkProblem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setFetchResult(@Nullable java.lang.Boolean FetchResult) {
        this.mFetchResult = FetchResult;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setNoContent(@Nullable java.lang.Boolean NoContent) {
        this.mNoContent = NoContent;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each include receives the same owner so that all four bindings follow one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    private boolean onChangeIncNoContentView(ir.selvilin.irana.databinding.PartialNoContentProblemBinding IncNoContentView, int fieldId) {
        // Only field id 0 is treated as a change; the bits 0x1–0x4 that it sets match no mask in
        // executeBindings, so the rebind they cause only re-runs the includes' own bindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncNetworkProblem(ir.selvilin.irana.databinding.PartialNetworkProblemBinding IncNetworkProblem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncLoadingView(ir.selvilin.irana.databinding.PartialLoadingViewBinding IncLoadingView, int fieldId) {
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
        // Flags are copied and cleared together under the lock, so a setter that runs during the
        // pass marks a new rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        int loadingViewVISIBLEViewGONE = 0;
        boolean loadingAndroidDatabindingViewDataBindingSafeUnboxLoading = false;
        boolean noContentAndroidDatabindingViewDataBindingSafeUnboxNoContent = false;
        int noContentViewVISIBLEViewGONE = 0;
        int networkProblemViewVISIBLEViewGONE = 0;
        int fetchResultViewVISIBLEViewGONE = 0;
        boolean fetchResultAndroidDatabindingViewDataBindingSafeUnboxFetchResult = false;
        boolean networkProblemAndroidDatabindingViewDataBindingSafeUnboxNetworkProblem = false;

        // Runs when loading changed (0x8) or after invalidateAll (0x80); for example,
        // setLoading(null) leaves the unboxed value false, so the loading overlay becomes GONE.
        if ((dirtyFlags & 0x88L) != 0) {



                if (loading != null) {
                    // read loading
                    loadingAndroidDatabindingViewDataBindingSafeUnboxLoading = androidx.databinding.ViewDataBinding.safeUnbox(loading);
                }
            if((dirtyFlags & 0x88L) != 0) {
                if(loadingAndroidDatabindingViewDataBindingSafeUnboxLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read loading ? View.VISIBLE : View.GONE
                loadingViewVISIBLEViewGONE = ((loadingAndroidDatabindingViewDataBindingSafeUnboxLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x90L) != 0) {



                if (networkProblem != null) {
                    // read networkProblem
                    networkProblemAndroidDatabindingViewDataBindingSafeUnboxNetworkProblem = androidx.databinding.ViewDataBinding.safeUnbox(networkProblem);
                }
            if((dirtyFlags & 0x90L) != 0) {
                if(networkProblemAndroidDatabindingViewDataBindingSafeUnboxNetworkProblem) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read networkProblem ? View.VISIBLE : View.GONE
                networkProblemViewVISIBLEViewGONE = ((networkProblemAndroidDatabindingViewDataBindingSafeUnboxNetworkProblem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // fetchResult drives the RecyclerView and not an include; null or false hides the list.
        if ((dirtyFlags & 0xa0L) != 0) {



                if (fetchResult != null) {
                    // read fetchResult
                    fetchResultAndroidDatabindingViewDataBindingSafeUnboxFetchResult = androidx.databinding.ViewDataBinding.safeUnbox(fetchResult);
                }
            if((dirtyFlags & 0xa0L) != 0) {
                if(fetchResultAndroidDatabindingViewDataBindingSafeUnboxFetchResult) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read fetchResult ? View.VISIBLE : View.GONE
                fetchResultViewVISIBLEViewGONE = ((fetchResultAndroidDatabindingViewDataBindingSafeUnboxFetchResult) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // noContent uses bit 0x40; with invalidateAll's 0x80 the mask is 0xc0.
        if ((dirtyFlags & 0xc0L) != 0) {



                if (noContent != null) {
                    // read noContent
                    noContentAndroidDatabindingViewDataBindingSafeUnboxNoContent = androidx.databinding.ViewDataBinding.safeUnbox(noContent);
                }
            if((dirtyFlags & 0xc0L) != 0) {
                if(noContentAndroidDatabindingViewDataBindingSafeUnboxNoContent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read noContent ? View.VISIBLE : View.GONE
                noContentViewVISIBLEViewGONE = ((noContentAndroidDatabindingViewDataBindingSafeUnboxNoContent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only when their bit is set, so an untouched Boolean never resets its
        // view's visibility.
        if ((dirtyFlags & 0x88L) != 0) {

            this.incLoadingView.getRoot().setVisibility(loadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.incNetworkProblem.getRoot().setVisibility(networkProblemViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.incNoContentView.getRoot().setVisibility(noContentViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            this.recyclerView.setVisibility(fetchResultViewVISIBLEViewGONE);
        }
        // Includes run after the parent has set their root visibility, and each one applies only
        // its own pending work.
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
        flag 7 (0x80L): null
        flag 8 (0x100L): (fetchResult) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): (fetchResult) ? View.VISIBLE : View.GONE
        flag 10 (0x400L): (loading) ? View.VISIBLE : View.GONE
        flag 11 (0x800L): (loading) ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): (networkProblem) ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): (networkProblem) ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): (noContent) ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): (noContent) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
