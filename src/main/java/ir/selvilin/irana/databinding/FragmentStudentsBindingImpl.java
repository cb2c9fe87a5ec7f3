/*
 * Concrete binding for the students list that turns four Boolean flags into visibility for a
 * RecyclerView and three included status layouts. Each setter stores a flag, sets its dirty bit,
 * notifies the property id and requests a rebind. executeBindings later snapshots and clears the
 * bits, recomputes only the visibilities whose bits are set and applies them, then lets each
 * included binding run its own pass. Bits 0x1, 0x2 and 0x4 come from changes in the included
 * bindings, 0x8 through 0x40 from the four setters, and 0x80 from invalidateAll.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentStudentsBindingImpl extends FragmentStudentsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to match the five binding slots; only slot 0, the root, contains includes.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The three arrays line up by position: partial_network_problem fills slot 2 with a
        // binding of R.layout.partial_network_problem, the loading view fills slot 3 and the
        // no-content view fills slot 4, matching the casts in the private constructor.
        sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_content_problem});
        // There is no id table, so the RecyclerView reaches slot 1 through its layout tag rather
        // than an id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentStudentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots are the root in 0, the RecyclerView in 1 and the three included bindings
        // in 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentStudentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 3 observed local fields, one per included binding; onFieldChange numbers them
        // 0 for no-content, 1 for network problem and 2 for loading.
        super(bindingComponent, root, 3
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
            , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Registers each included binding with this one as its container, so rebind requests from
        // the included bindings are routed through this binding's pass.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the marker tags left over from mapping on the root and the RecyclerView.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit. Every visibility mask in executeBindings includes
                // it, so the first pass after construction sets all four visibilities even if no
                // setter was called.
                mDirtyFlags = 0x80L;
        }
        // The included bindings keep their own flags, so each one is invalidated separately.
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
        // Pending work in any included binding counts as pending here; it is checked after this
        // object's own flags.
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
        boolean variableSet = true;
        // Unknown ids leave variableSet false, so the caller learns the variable is not part of
        // this layout; a value of the wrong type fails the Boolean cast.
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

    public void setLoading(@Nullable java.lang.Boolean Loading) {
        // Example: setLoading(true) stores TRUE, ORs in 0x8, fires property 27 and asks for a
        // rebind. On the next pass 0x8 & 0x88 is nonzero, so only the loading view's visibility is
        // recomputed, and it is set to VISIBLE.
        this.mLoading = Loading;
        synchronized(this) {
            // The bit is set under the lock because executeBindings reads and clears the same
            // word, so a bit set concurrently is not lost between the read and the reset.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setNetworkProblem(@Nullable java.lang.Boolean NetworkProblem) {
        this.mNetworkProblem = NetworkProblem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setFetchResult(@Nullable java.lang.Boolean FetchResult) {
        this.mFetchResult = FetchResult;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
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
        // Passes the owner down so the included bindings share this binding's lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        this.incLoadingView.setLifecycleOwner(lifecycleOwner);
        this.incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other local field id is not observed and is reported as unhandled by returning
        // false.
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
            // Field id 0 means every property of the included binding changed; other ids are
            // ignored and return false.
            case 0: {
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
            case 0: {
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
            case 0: {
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
            // Copies and resets the flags under the lock, so a setter that runs during this pass
            // sets bits for the next pass instead of having them cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        int loadingBooleanViewVISIBLEViewGONE = 0;
        int networkProblemBooleanViewVISIBLEViewGONE = 0;
        int fetchResultBooleanViewVISIBLEViewGONE = 0;
        int noContentBooleanViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoading = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxNetworkProblem = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxFetchResult = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxNoContent = false;

        if ((dirtyFlags & 0x88L) != 0) {
            // safeUnbox maps a null flag to false, so an unset flag hides its view: a null loading
            // flag gives View.GONE.
            androidxDatabindingViewDataBindingSafeUnboxLoading = androidx.databinding.ViewDataBinding.safeUnbox(loading);
            if ((dirtyFlags & 0x88L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            loadingBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxNetworkProblem = androidx.databinding.ViewDataBinding.safeUnbox(networkProblem);
            if ((dirtyFlags & 0x90L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxNetworkProblem) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            networkProblemBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxNetworkProblem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // fetchResult drives the RecyclerView, not an included layout: true shows the list, while
        // false or null removes it with GONE.
        if ((dirtyFlags & 0xa0L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxFetchResult = androidx.databinding.ViewDataBinding.safeUnbox(fetchResult);
            if ((dirtyFlags & 0xa0L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxFetchResult) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            fetchResultBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxFetchResult) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxNoContent = androidx.databinding.ViewDataBinding.safeUnbox(noContent);
            if ((dirtyFlags & 0xc0L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxNoContent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            noContentBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxNoContent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // A view is only touched when its mask matched, so a flag that did not change leaves its
        // view at whatever visibility it already had.
        if ((dirtyFlags & 0x88L) != 0) {
            this.incLoadingView.getRoot().setVisibility(loadingBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            this.incNetworkProblem.getRoot().setVisibility(networkProblemBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.incNoContentView.getRoot().setVisibility(noContentBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.recyclerView.setVisibility(fetchResultBooleanViewVISIBLEViewGONE);
        }
        // The included bindings run their own pending work after this binding has set the
        // visibility of their roots.
        executeBindingsOn(incNetworkProblem);
        executeBindingsOn(incLoadingView);
        executeBindingsOn(incNoContentView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
