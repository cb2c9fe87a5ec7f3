/*
 * Maps four nullable Boolean flags onto visibility in the in-person consultation layout: loading,
 * network problem and no content each toggle an included layout between VISIBLE and GONE, and
 * fetch result toggles the RecyclerView. Each setter records its value, ORs a bit into mDirtyFlags
 * while holding the object lock, notifies listeners and asks for a rebind. executeBindings takes
 * and resets those bits in one step and touches only the views they select; a null flag counts as
 * false.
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
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;

public class FragmentInPersonConsultationBindingLdltrImpl extends FragmentInPersonConsultationBinding {

    /**
     * Records that the view at slot 0 contains three included layouts placed in slots 2, 3 and 4,
     * ordered network problem, loading, no content.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: 0 holds the root RelativeLayout, 1 the RecyclerView, and 2 through 4 the
        // included bindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_content_problem});
        // With no id-only lookups, every bound view is taken from the slot array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentInPersonConsultationBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root's view tree into a five-entry array, which the private
        // constructor then casts; the size has to agree with sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInPersonConsultationBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields, matching ids 0 to 2 in onFieldChange; slot order differs
        // from field order, as loading sits in slot 3 and network problem in slot 2.
        super(bindingComponent, root, 3
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
            , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
            , (RecyclerView) bindings[1]
            );
        // Makes each include a child binding, which needs the include fields that super has just
        // assigned.
        this.setContainedBinding(this.incLoadingView);
        this.setContainedBinding(this.incNetworkProblem);
        this.setContainedBinding(this.incNoContentView);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The view tags are cleared once the slots are filled, and setRootTag links this binding
        // to root.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Runs after all view fields are assigned, so the first pass sets every visibility.
        invalidateAll();
    }

    /**
     * Although mDirtyFlags is initialised to all ones, the constructor's call here overwrites it
     * with 0x80.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every visibility mask in executeBindings (0x88, 0x90, 0xa0, 0xc0) contains 0x80,
                // so setting just this bit refreshes all four views; earlier bits are overwritten,
                // not kept.
                mDirtyFlags = 0x80L;
        }
        // Marks each include for a full refresh before one rebind request covers everything.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true at the first sign of pending work, looking at its own dirty word under
            // the lock before asking each include.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Chooses the setter by variable id, using the same id that setter reports through
        // notifyPropertyChanged. An unrecognised id leaves state alone and yields false; a value
        // that is not a Boolean breaks the cast for a known id.
        boolean variableSet = true;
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
        this.mLoading = Loading;
        synchronized(this) {
            // Example: setLoading(false) ORs in 0x8; at the next pass 0x8 matches mask 0x88, false
            // maps to GONE, and only the loading include is hidden.
            mDirtyFlags |= 0x8L;
        }
        // Listeners on this binding hear about id 27 before the rebind request.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setNetworkProblem(@Nullable Boolean NetworkProblem) {
        this.mNetworkProblem = NetworkProblem;
        synchronized(this) {
            // 0x10 belongs to mask 0x90, which controls the network-problem include.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setFetchResult(@Nullable Boolean FetchResult) {
        this.mFetchResult = FetchResult;
        synchronized(this) {
            // 0x20 belongs to mask 0xa0, which controls the RecyclerView.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setNoContent(@Nullable Boolean NoContent) {
        this.mNoContent = NoContent;
        synchronized(this) {
            // 0x40 belongs to mask 0xc0, which controls the no-content include.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Hands the owner to every include so the whole tree uses the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the no-content include, 1 network problem and 2 loading; any other slot
        // returns false.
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
        switch (fieldId) {
            // Reacts only to fieldId 0; other ids return false and request nothing. The low bits
            // set here keep hasPendingBindings true and start a pass, though none of the
            // visibility masks look at them.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIncNetworkProblem(ir.selvilin.irana.databinding.PartialNetworkProblemBinding IncNetworkProblem, int fieldId) {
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
    private boolean onChangeIncLoadingView(ir.selvilin.irana.databinding.PartialLoadingViewBinding IncLoadingView, int fieldId) {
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
            // Snapshots and zeroes the dirty word together under the lock, so bits a setter sets
            // during the pass carry over to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One read per field keeps every branch of this pass consistent.
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        // A default survives only when its mask is clear, and in that case its setVisibility call
        // does not run.
        int loadingViewVISIBLEViewGONE = 0;
        int networkProblemViewVISIBLEViewGONE = 0;
        int fetchResultViewVISIBLEViewGONE = 0;
        int noContentViewVISIBLEViewGONE = 0;

        // 0x88 is the loading bit 0x8 plus the full-refresh bit 0x80; safeUnbox maps null to
        // false, so anything but true produces GONE.
        if ((dirtyFlags & 0x88L) != 0) {
                // null-safe read of loading
                boolean safeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            if((dirtyFlags & 0x88L) != 0) {
                if(safeUnboxLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read loading ? View.VISIBLE : View.GONE
                loadingViewVISIBLEViewGONE = ((safeUnboxLoading) ? (View.VISIBLE) : (View.GONE));
        }
        // Network problem repeats this with mask 0x90, made of 0x10 and 0x80.
        if ((dirtyFlags & 0x90L) != 0) {
                // null-safe read of networkProblem
                boolean safeUnboxNetworkProblem = ViewDataBinding.safeUnbox(networkProblem);
            if((dirtyFlags & 0x90L) != 0) {
                if(safeUnboxNetworkProblem) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // read networkProblem ? View.VISIBLE : View.GONE
                networkProblemViewVISIBLEViewGONE = ((safeUnboxNetworkProblem) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: setFetchResult(true) sets 0x20, mask 0xa0 matches, and the RecyclerView turns
        // VISIBLE.
        if ((dirtyFlags & 0xa0L) != 0) {
                // null-safe read of fetchResult
                boolean safeUnboxFetchResult = ViewDataBinding.safeUnbox(fetchResult);
            if((dirtyFlags & 0xa0L) != 0) {
                if(safeUnboxFetchResult) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read fetchResult ? View.VISIBLE : View.GONE
                fetchResultViewVISIBLEViewGONE = ((safeUnboxFetchResult) ? (View.VISIBLE) : (View.GONE));
        }
        // No content is checked against 0xc0, made of 0x40 and 0x80.
        if ((dirtyFlags & 0xc0L) != 0) {
                // null-safe read of noContent
                boolean safeUnboxNoContent = ViewDataBinding.safeUnbox(noContent);
            if((dirtyFlags & 0xc0L) != 0) {
                if(safeUnboxNoContent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                // read noContent ? View.VISIBLE : View.GONE
                noContentViewVISIBLEViewGONE = ((safeUnboxNoContent) ? (View.VISIBLE) : (View.GONE));
        }
        // A view changes only when its own mask matched, so untouched flags leave their views as
        // they were.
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
        // The includes finish with their own pending bindings, in the order invalidateAll used.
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
        flag 8 (0x100L): fetchResult ? View.VISIBLE : View.GONE
        flag 9 (0x200L): fetchResult ? View.VISIBLE : View.GONE
        flag 10 (0x400L): loading ? View.VISIBLE : View.GONE
        flag 11 (0x800L): loading ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): networkProblem ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): networkProblem ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): noContent ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): noContent ? View.VISIBLE : View.GONE
    flag mapping end*/
}
