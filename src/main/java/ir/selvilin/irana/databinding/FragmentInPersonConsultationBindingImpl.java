/*
 * Turns four nullable Boolean flags into visibility for the in-person consultation layout:
 * loading, network problem and no content each show or hide one included layout, and fetch result
 * shows or hides the RecyclerView. A setter stores its value, sets a bit in the shared mDirtyFlags
 * word under the object lock, notifies listeners and requests a rebind. executeBindings later
 * snapshots and clears that word and updates only the views whose bits are set, reading null as
 * false so its view becomes GONE.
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

public class FragmentInPersonConsultationBindingImpl extends FragmentInPersonConsultationBinding {

    /**
     * Lists the three included layouts inside the view at slot 0 and the slots 2, 3 and 4 they
     * fill, in the order network problem, loading, no content.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots in all: 0 is the root RelativeLayout, 1 the RecyclerView, and 2 to 4 the
        // included bindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_content_problem});
        // No view is looked up by id alone; every bound view comes from the slot array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentInPersonConsultationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the five-slot array from root's view tree before the private
        // constructor casts each entry, so the count must stay in step with sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInPersonConsultationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching ids 0 to 2 in onFieldChange; the
        // slots are not in field order, since loading comes from slot 3 and network problem from
        // slot 2.
        super(bindingComponent, root, 3
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
            , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
            , (RecyclerView) bindings[1]
            );
        // Registers each include as a child binding; this relies on super having already assigned
        // the include fields.
        this.setContainedBinding(this.incLoadingView);
        this.setContainedBinding(this.incNetworkProblem);
        this.setContainedBinding(this.incNoContentView);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the view tags once mapping is done, then setRootTag ties this binding to root.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Called last, after every view field is set, so the first rebind pass applies all four
        // visibilities.
        invalidateAll();
    }

    /**
     * mDirtyFlags starts as all ones from its initializer, but the constructor's call here
     * replaces that with 0x80.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every visibility mask in executeBindings (0x88, 0x90, 0xa0,
                // 0xc0), so this single bit forces all four views to refresh; it replaces earlier
                // bits instead of adding to them.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated too, then one rebind is scheduled for the whole tree.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks its own dirty word under the lock first, then each include, returning true at
            // the first pending one.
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
        // Dispatches by variable id; each id matches the one its setter passes to
        // notifyPropertyChanged. An unknown id changes nothing and returns false, while a
        // non-Boolean value for a known id fails the cast.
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
            // Example: setLoading(true) sets 0x8; the next executeBindings finds it inside mask
            // 0x88 and makes the loading include VISIBLE, leaving the other three views untouched.
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners on this binding about id 27 before the rebind is scheduled.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setNetworkProblem(@Nullable Boolean NetworkProblem) {
        this.mNetworkProblem = NetworkProblem;
        synchronized(this) {
            // Bit 0x10 feeds mask 0x90, which drives the network-problem include.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setFetchResult(@Nullable Boolean FetchResult) {
        this.mFetchResult = FetchResult;
        synchronized(this) {
            // Bit 0x20 feeds mask 0xa0, which drives the RecyclerView.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setNoContent(@Nullable Boolean NoContent) {
        this.mNoContent = NoContent;
        synchronized(this) {
            // Bit 0x40 feeds mask 0xc0, which drives the no-content include.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to each include so all four bindings share one lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed slot: 0 the no-content include, 1 network problem, 2
        // loading; any other id reports no change.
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
            // Only fieldId 0 marks the include dirty; other ids return false and no rebind
            // follows. These low bits make hasPendingBindings true and trigger a pass, but no
            // visibility mask reads them.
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
            // Copies and clears the dirty word in one locked step, so a setter running during the
            // pass sets bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals so every decision in this pass uses the same
        // values.
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        // These defaults are used only when their mask is clear, and then the matching
        // setVisibility is skipped too.
        int loadingViewVISIBLEViewGONE = 0;
        int networkProblemViewVISIBLEViewGONE = 0;
        int fetchResultViewVISIBLEViewGONE = 0;
        int noContentViewVISIBLEViewGONE = 0;

        // Mask 0x88 joins the loading bit 0x8 with the full-invalidate bit 0x80; safeUnbox turns
        // null into false, so null or false yields GONE and true yields VISIBLE.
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
        // Network problem follows the same pattern with mask 0x90, bit 0x10 plus 0x80.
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
        // Example: after setFetchResult(null), bit 0x20 matches mask 0xa0, safeUnbox gives false
        // and the RecyclerView becomes GONE.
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
        // No content uses mask 0xc0, bit 0x40 plus 0x80.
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
        // Each view is set only under the same mask that computed its value, so views whose flag
        // did not change keep their current visibility.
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
        // Each include then runs its own pending bindings, in the same order invalidateAll uses.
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
