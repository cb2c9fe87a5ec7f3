/*
 * Drives the visibility of a list, an add button and three included status layouts from four
 * nullable Boolean variables. Each setter stores its value, sets one bit in mDirtyFlags and asks
 * for a rebind. executeBindings later copies and clears those bits under the lock and updates only
 * the views whose own bit, or the invalidate-all bit 0x80, is set. The included layouts are
 * attached in the constructor and then follow this binding through invalidation, pending checks,
 * lifecycle owner changes and execution. Every read and write of mDirtyFlags happens inside
 * synchronized(this), so a setter on one thread cannot lose a bit to a rebind on another.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentProgramDietsBindingLdltrImpl extends FragmentProgramDietsBinding  {

    /**
     * Six binding slots in all; the three included layouts hang off slot 0 and land in slots 3, 4
     * and 5, in the same order as the layout names and resource ids in the arrays.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings gets no id-to-slot table and fills slots only from tags and the include
     * table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[]{"partial_network_problem", "partial_loading_view", "partial_no_contetnt_no_reload"},
            new int[]{3, 4, 5},
            new int[]{R.layout.partial_network_problem, R.layout.partial_loading_view, R.layout.partial_no_contetnt_no_reload});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Fills a six-element array from the inflated root, with sIncludes mapping the three included
     * layouts, and hands it to the private constructor.
     */
    public FragmentProgramDietsBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 must be a RelativeLayout, 1 a RecyclerView, 2 a FloatingActionButton and 3 to 5 the
     * included bindings, or the casts throw ClassCastException; 3 is the number of local fields
     * handled by onFieldChange, ids 0 to 2.
     */
    private FragmentProgramDietsBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[4]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.btnAdd.setTag(null);
        // The included bindings get this binding as their container before the first rebind is
        // requested.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // Tags the root with this binding; invalidateAll then marks everything dirty and schedules
        // the first executeBindings.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the all-ones starting value with just bit 0x80, which every mask in executeBindings
     * includes, so the next pass rewrites all four visibilities; the includes are invalidated
     * before requestRebind so their work is pending for the same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        requestRebind();
    }

    /**
     * True if any bit of mDirtyFlags is set or any include reports pending work; the lock covers
     * only the read of mDirtyFlags, not the calls into the includes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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

    /**
     * Routes a variable id to its typed setter: 27 loading, 30 networkProblem, 17 fetchResult, 31
     * noContent. Any other id changes nothing and returns false. Null is accepted, but a
     * non-Boolean value fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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

    /**
     * The value is stored before bit 0x8 is set, so a rebind that sees the bit also sees the new
     * value; property 27 is then reported and executeBindings scheduled.
     */
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Same sequence with bit 0x10 and property 30; affects only the network-problem layout.
     */
    public void setNetworkProblem(@Nullable java.lang.Boolean NetworkProblem) {
        this.mNetworkProblem = NetworkProblem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Bit 0x20 and property 17; this one value controls both the RecyclerView and btnAdd.
     */
    public void setFetchResult(@Nullable java.lang.Boolean FetchResult) {
        this.mFetchResult = FetchResult;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    /**
     * Bit 0x40 and property 31; affects only the no-content layout.
     */
    public void setNoContent(@Nullable java.lang.Boolean NoContent) {
        this.mNoContent = NoContent;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Passes the same owner on to all three included bindings.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field ids 0, 1 and 2 are the no-content, network-problem and loading includes; the
     * return value says whether the change needs a rebind, and unknown ids give false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncNoContentView((ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) object, fieldId);
            case 1 :
                return onChangeIncNetworkProblem((ir.selvilin.irana.databinding.PartialNetworkProblemBinding) object, fieldId);
            case 2 :
                return onChangeIncLoadingView((ir.selvilin.irana.databinding.PartialLoadingViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts: it sets bit 0x1 and returns true, and any other field id is ignored.
     */
    private boolean onChangeIncNoContentView(ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding IncNoContentView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x2 for fieldId 0 of the network-problem include; any other field id returns false.
     */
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
    /**
     * Bit 0x4 for fieldId 0 of the loading include; any other field id returns false.
     */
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

    /**
     * Copies and zeroes mDirtyFlags under the lock, so a bit set by a setter during this pass
     * survives for the next one; the four values are read after the copy.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        // Each result stays 0 unless its block runs, and it is applied only under the same mask,
        // so an untouched view keeps its current visibility.
        int incLoadingViewViewVISIBLEViewGONE = 0;
        int incNetworkProblemViewVISIBLEViewGONE = 0;
        int recyclerViewVISIBLEViewGONE = 0;
        int incNoContentViewViewVISIBLEViewGONE = 0;

        // Mask 0x88 is the loading bit 0x8 or invalidate-all 0x80. Example: after setLoading(true)
        // only 0x8 is set, so only this block runs and yields VISIBLE, and the other three views
        // are left alone.
        if ((dirtyFlags & 0x88L) != 0) {

                    // read ViewDataBinding.safeUnbox(loading)
                    boolean loadingUnboxed = ViewDataBinding.safeUnbox(loading);
                // Adds a true or false marker bit to the local copy only; mDirtyFlags is not
                // changed here.
                if ((dirtyFlags & 0x88L) != 0) {
                    if (loadingUnboxed) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // safeUnbox turns null into false, so a loading value that was never set gives
                    // GONE.
                    incLoadingViewViewVISIBLEViewGONE = ((loadingUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0x90 is the networkProblem bit 0x10 or invalidate-all.
        if ((dirtyFlags & 0x90L) != 0) {

                    // read ViewDataBinding.safeUnbox(networkProblem)
                    boolean networkProblemUnboxed = ViewDataBinding.safeUnbox(networkProblem);
                if ((dirtyFlags & 0x90L) != 0) {
                    if (networkProblemUnboxed) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    incNetworkProblemViewVISIBLEViewGONE = ((networkProblemUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0xa0 is the fetchResult bit 0x20 or invalidate-all; one result serves both the list
        // and the button.
        if ((dirtyFlags & 0xa0L) != 0) {

                    // read ViewDataBinding.safeUnbox(fetchResult)
                    boolean fetchResultUnboxed = ViewDataBinding.safeUnbox(fetchResult);
                if ((dirtyFlags & 0xa0L) != 0) {
                    if (fetchResultUnboxed) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    recyclerViewVISIBLEViewGONE = ((fetchResultUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0xc0 is the noContent bit 0x40 or invalidate-all.
        if ((dirtyFlags & 0xc0L) != 0) {

                    // read ViewDataBinding.safeUnbox(noContent)
                    boolean noContentUnboxed = ViewDataBinding.safeUnbox(noContent);
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (noContentUnboxed) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    incNoContentViewViewVISIBLEViewGONE = ((noContentUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            // The button follows the list: fetchResult true shows both, while false or null hides
            // both.
            this.btnAdd.setVisibility(recyclerViewVISIBLEViewGONE);
            this.recyclerView.setVisibility(recyclerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            // An included layout is shown or hidden through its root view.
            this.incLoadingView.getRoot().setVisibility(incLoadingViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.incNetworkProblem.getRoot().setVisibility(incNetworkProblemViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.incNoContentView.getRoot().setVisibility(incNoContentViewViewVISIBLEViewGONE);
        }
        // Included layouts run their own pending bindings after this layout's views are set, in
        // the order network problem, loading, no content.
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
        flag 8 (0x100L): fetchResult false
        flag 9 (0x200L): fetchResult true
        flag 10 (0x400L): loading false
        flag 11 (0x800L): loading true
        flag 12 (0x1000L): networkProblem false
        flag 13 (0x2000L): networkProblem true
        flag 14 (0x4000L): noContent false
        flag 15 (0x8000L): noContent true
    flag mapping end*/
}
