/*
 * Shows or hides four parts of the online-consultation screen, each from one nullable Boolean: a
 * RecyclerView and three included layouts for loading, network problem and no content. Each setter
 * stores its value, sets a bit in mDirtyFlags under the object lock and asks for a rebind.
 * executeBindings later takes and clears those bits, and only touches the views whose bits were
 * set. Invalidation, the lifecycle owner, pending-binding checks and binding runs are all passed
 * on to the three included bindings. A null value counts as false, so its view is GONE.
 */
package ir.selvilin.irana.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ir.selvilin.irana.R;

public class FragmentOnlineConsultationBindingImpl extends FragmentOnlineConsultationBinding {

    /**
     * Included-layout table, built once in the static block and read by the public constructor's
     * mapBindings call.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so no bound view is looked up by resource id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // The includes sit inside slot 0, the root RelativeLayout. Slots 2, 3 and 4 receive the
        // network-problem, loading and no-content bindings, in the same order as the names and
        // layout ids.
        sIncludes.setIncludes(0,
                new String[]{"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
                new int[]{2, 3, 4},
                new int[]{R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_content_problem});
        sViewsWithIds = null;
    }

    /**
     * Root view, kept only so its tag can be cleared; it has no bound expressions.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentOnlineConsultationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0, the RecyclerView at 1 and the three included bindings at 2 to
        // 4. The private constructor casts each slot to its type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOnlineConsultationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are declared, matching ids 0 to 2 in onFieldChange. The slot order
        // differs from the parameter order: loading is slot 3 but is passed first.
        super(bindingComponent, root, 3
              , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
              , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
              , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
              , (androidx.recyclerview.widget.RecyclerView) bindings[1]
              );
        // Marks each included binding as contained by this one; executeBindings then runs them
        // itself through executeBindingsOn.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags that mapBindings read to find these views.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Forces a first full pass, so all four visibilities are computed even though no setter
        // has been called; with every value still null, all four views start GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is part of every visibility mask (0x88, 0x90, 0xa0, 0xc0), so this one
                // bit makes all four blocks in executeBindings run.
                mDirtyFlags = 0x80L;
        }
        // The included bindings are invalidated too, so their own content is rebound in the same
        // pass.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        // Schedules executeBindings instead of running it now, so several changes made before that
        // pass are merged into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own dirty bits are read under the same lock the setters use. If they are clear, an
        // included binding that is still waiting to bind also counts as pending.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 27, 30, 17 and 31 are the same ids each setter passes to notifyPropertyChanged. Any
        // other id changes nothing and returns false. A non-null value that is not a Boolean
        // throws ClassCastException at the cast.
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
     * Sets bit 0x8, so only the loading block (mask 0x88) reacts. The field is written before the
     * bit is set under the lock, so the pass that clears the bit reads the new value.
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
     * Sets bit 0x10, which only the network-problem mask 0x90 reads.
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
     * Sets bit 0x20; mask 0xa0 drives the RecyclerView itself, not an included layout.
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
     * Sets bit 0x40, read by mask 0xc0 for the no-content include.
     */
    public void setNoContent(@Nullable java.lang.Boolean NoContent) {
        this.mNoContent = NoContent;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner, so anything they observe follows the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0, 1 and 2 are the no-content, network-problem and loading bindings. An
        // unknown id returns false, so no rebind is requested.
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
        // Only field id 0 marks this include dirty (bit 0x1); any other id returns false. Bit 0x1
        // is in no visibility mask, so by itself it changes no visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above, with bit 0x2 for the network-problem include.
     */
    private boolean onChangeIncNetworkProblem(ir.selvilin.irana.databinding.PartialNetworkProblemBinding IncNetworkProblem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule again, with bit 0x4 for the loading include.
     */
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
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so every decision in this pass uses one consistent
        // set of values.
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        int loadingVisibility = 0;
        int networkProblemVisibility = 0;
        int fetchResultVisibility = 0;
        int noContentVisibility = 0;

        // Runs when loading changed (0x8) or after invalidateAll (0x80). Example: after
        // setLoading(true) the snapshot is 0x8, and 0x8 & 0x88 = 0x8, so loadingVisibility becomes
        // VISIBLE. Since 0x8 & 0x90 = 0, the network view keeps its current visibility.
        if ((dirtyFlags & 0x88L) != 0) {
                // safeUnbox turns null into false, so an unset value hides the view instead of
                // throwing.
                boolean safeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            if((dirtyFlags & 0x88L) != 0) {
                if(safeUnboxLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                loadingVisibility = ((safeUnboxLoading) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs for bit 0x10 or 0x80; null or false gives GONE.
        if ((dirtyFlags & 0x90L) != 0) {
                boolean safeUnboxNetworkProblem = ViewDataBinding.safeUnbox(networkProblem);
            if((dirtyFlags & 0x90L) != 0) {
                if(safeUnboxNetworkProblem) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                networkProblemVisibility = ((safeUnboxNetworkProblem) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs for bit 0x20 or 0x80; its result goes to the RecyclerView.
        if ((dirtyFlags & 0xa0L) != 0) {
                boolean safeUnboxFetchResult = ViewDataBinding.safeUnbox(fetchResult);
            if((dirtyFlags & 0xa0L) != 0) {
                if(safeUnboxFetchResult) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                fetchResultVisibility = ((safeUnboxFetchResult) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs for bit 0x40 or 0x80 and decides the no-content include.
        if ((dirtyFlags & 0xc0L) != 0) {
                boolean safeUnboxNoContent = ViewDataBinding.safeUnbox(noContent);
            if((dirtyFlags & 0xc0L) != 0) {
                if(safeUnboxNoContent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                noContentVisibility = ((safeUnboxNoContent) ? (View.VISIBLE) : (View.GONE));
        }
        // Each view is written only under the same mask that computed its value. A skipped block
        // leaves its local at 0, which equals View.VISIBLE, and that value is never applied.
        if ((dirtyFlags & 0x88L) != 0) {
            this.incLoadingView.getRoot().setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            this.incNetworkProblem.getRoot().setVisibility(networkProblemVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.incNoContentView.getRoot().setVisibility(noContentVisibility);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.recyclerView.setVisibility(fetchResultVisibility);
        }
        // Runs any pending bindings of the included layouts after this binding's own views are
        // set. Each include acts only on its own dirty state.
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
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(fetchResult) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(fetchResult) ? View.VISIBLE : View.GONE
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(loading) ? View.VISIBLE : View.GONE
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(loading) ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(networkProblem) ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): androidx.databinding.ViewDataBinding.safeUnbox(networkProblem) ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): androidx.databinding.ViewDataBinding.safeUnbox(noContent) ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): androidx.databinding.ViewDataBinding.safeUnbox(noContent) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
