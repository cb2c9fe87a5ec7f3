/*
 * Drives the visibility of the exercises list, its add button and three included status layouts
 * from four nullable Boolean variables. A setter stores its value, ORs one bit into mDirtyFlags
 * and requests a rebind. executeBindings takes a copy of the bits and clears them under the lock,
 * then updates only the views whose bit, or the invalidate-all bit 0x80, is in that copy. The
 * included bindings are attached once in the constructor and then share this binding's
 * invalidation, pending checks, lifecycle owner and execution. mDirtyFlags is only touched inside
 * synchronized(this), so setter and rebind threads do not lose each other's bits.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentProgramExercisesBindingImpl extends FragmentProgramExercisesBinding  {

    /**
     * Six slots; the includes under slot 0 fill slots 3, 4 and 5, matched by position to the
     * layout names and resource ids.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so no view is mapped to a slot by its id.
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
     * Maps the inflated root into six slots, with sIncludes placing the three includes, and passes
     * them to the private constructor.
     */
    public FragmentProgramExercisesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Casts need slot 0 to be a RelativeLayout, 1 a RecyclerView, 2 a FloatingActionButton and 3
     * to 5 the included bindings, or ClassCastException follows; 3 local fields match
     * onFieldChange ids 0 to 2.
     */
    private FragmentProgramExercisesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[4]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.btnAdd.setTag(null);
        // Includes are attached to this binding as container before any rebind is requested.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // The root is tagged with this binding before invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting exactly 0x80 drops the all-ones starting value; since every mask below contains
     * 0x80, the next pass recomputes all four visibilities, and the includes are invalidated first
     * so their work is due in the same pass.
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
     * Own dirty bits are checked under the lock, then each include in turn; the first true ends
     * the check.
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
     * Ids 27, 30, 17 and 31 go to setLoading, setNetworkProblem, setFetchResult and setNoContent.
     * Other ids return false and change nothing; a non-Boolean value throws ClassCastException,
     * while null passes.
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
     * The field is written before bit 0x8, so the rebind sees the new value; then property 27 is
     * reported and a rebind requested.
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
     * Bit 0x10 and property 30; only the network-problem layout depends on it.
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
     * Bit 0x20 and property 17; both the RecyclerView and btnAdd depend on it.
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
     * Bit 0x40 and property 31; only the no-content layout depends on it.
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
     * The owner set here is given to all three includes as well.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Ids 0, 1 and 2 are the no-content, network-problem and loading includes; true asks for a
     * rebind, and other ids give false.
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
     * fieldId 0 sets bit 0x1 and returns true; any other field id returns false.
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
     * fieldId 0 sets bit 0x2; any other field id returns false.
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
     * fieldId 0 sets bit 0x4; any other field id returns false.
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
     * The copy and reset happen together under the lock, so a bit set after the copy stays in
     * mDirtyFlags for the following pass.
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
        // Results stay 0 unless computed, and each is applied only under the mask that computed
        // it.
        int incLoadingViewViewVISIBLEViewGONE = 0;
        int incNetworkProblemViewVISIBLEViewGONE = 0;
        int recyclerViewVISIBLEViewGONE = 0;
        int incNoContentViewViewVISIBLEViewGONE = 0;

        // 0x88 is loading (0x8) or invalidate-all (0x80). Example: after invalidateAll, 0x80 &
        // 0x88 is nonzero, so all four blocks run; a null loading value unboxes to false and the
        // loading view becomes GONE.
        if ((dirtyFlags & 0x88L) != 0) {

                    // read ViewDataBinding.safeUnbox(loading)
                    boolean loadingUnboxed = ViewDataBinding.safeUnbox(loading);
                // Only the local copy gets the true or false marker bit.
                if ((dirtyFlags & 0x88L) != 0) {
                    if (loadingUnboxed) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    incLoadingViewViewVISIBLEViewGONE = ((loadingUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x90 covers the networkProblem bit 0x10 and invalidate-all.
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
        // 0xa0 covers the fetchResult bit 0x20 and invalidate-all; its result is used for two
        // views.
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
        // 0xc0 covers the noContent bit 0x40 and invalidate-all.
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

            // The add button is shown only together with the list, when fetchResult is true.
            this.btnAdd.setVisibility(recyclerViewVISIBLEViewGONE);
            this.recyclerView.setVisibility(recyclerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            // Each included layout's visibility is set on its root view.
            this.incLoadingView.getRoot().setVisibility(incLoadingViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.incNetworkProblem.getRoot().setVisibility(incNetworkProblemViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.incNoContentView.getRoot().setVisibility(incNoContentViewViewVISIBLEViewGONE);
        }
        // Pending work in the includes runs last, in the order network problem, loading, no
        // content.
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
