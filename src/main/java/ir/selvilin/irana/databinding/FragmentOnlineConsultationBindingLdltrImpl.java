/*
 * Maps four nullable Booleans onto the visibility of a RecyclerView and three included layouts:
 * loading, network problem and no content. A setter records its value and sets a dirty bit under
 * the object lock, then requests a rebind. executeBindings takes and clears the bits and
 * recomputes only the visibilities they cover. The included bindings follow this one for
 * invalidation, lifecycle owner, pending checks and binding execution. Null is read as false,
 * which hides the view.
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

public class FragmentOnlineConsultationBindingLdltrImpl extends FragmentOnlineConsultationBinding {

    /**
     * Table of included layouts, filled once in the static block and handed to mapBindings by the
     * public constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null: no bound view is found through a resource-id lookup.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // All three includes live in slot 0, the root RelativeLayout. The names, target slots (2,
        // 3, 4) and layout ids line up index by index: network problem, loading, no content.
        sIncludes.setIncludes(0,
                new String[]{"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
                new int[]{2, 3, 4},
                new int[]{R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_content_problem});
        sViewsWithIds = null;
    }

    /**
     * The layout's root, held only so its tag can be reset; nothing is bound to it.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentOnlineConsultationBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 5 covers the root (0), the RecyclerView (1) and the three includes (2 to 4).
        // mapBindings fills the array and the private constructor casts it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOnlineConsultationBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local fields, the three includes handled by onFieldChange. The
        // loading binding comes from slot 3 but is the first view argument.
        super(bindingComponent, root, 3
              , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
              , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
              , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
              , (androidx.recyclerview.widget.RecyclerView) bindings[1]
              );
        // Each include is recorded as contained by this binding, which later drives it through
        // executeBindingsOn.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Resets the tags that were read to locate these views.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // Links this binding to the root view.
        setRootTag(root);
        // Starts with a full pass, so every visibility is set at least once; with all values null,
        // each view starts GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in all four masks used by executeBindings (0x88, 0x90, 0xa0, 0xc0),
                // so setting only this bit recomputes every visibility.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated as well, so they refresh in the same pass.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        // Only schedules a pass; changes made before it runs are applied together.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checked under the lock shared with the setters. With no own bits set, an include that
        // still needs binding also makes this true.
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
        // Each id matches the one its setter passes to notifyPropertyChanged. Unknown ids return
        // false and change nothing. A non-null, non-Boolean value fails at the cast with
        // ClassCastException.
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
     * Bit 0x8 falls only in mask 0x88, so the next pass touches only the loading view. The field
     * is stored before the bit is set under the lock, so the clearing pass sees the new value.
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
     * Bit 0x10 is read only through mask 0x90.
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
     * Bit 0x20 feeds mask 0xa0, which sets the RecyclerView's visibility rather than an include's.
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
     * Bit 0x40 feeds mask 0xc0 for the no-content include.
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
        // Passed to every include so they observe under the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 2 are the no-content, network-problem and loading includes; any other id
        // returns false and triggers no rebind.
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
        // Field id 0 sets bit 0x1 and reports a change; other ids are ignored. No visibility mask
        // contains 0x1, so no visibility is recomputed from it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same handling, with bit 0x2 for the network-problem include.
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
     * Same handling, with bit 0x4 for the loading include.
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
        // Taking and zeroing the bits in one locked step means a setter called mid-pass marks work
        // for the next pass rather than having it erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The four fields are copied once so the pass works on a single snapshot.
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        int loadingVisibility = 0;
        int networkProblemVisibility = 0;
        int fetchResultVisibility = 0;
        int noContentVisibility = 0;

        // Triggered by 0x8 (loading set) or 0x80 (full pass). Example: after setLoading(false) the
        // snapshot is 0x8, so this block runs and yields GONE; 0x8 & 0xa0 = 0, so the RecyclerView
        // is left alone.
        if ((dirtyFlags & 0x88L) != 0) {
                // A null loading value unboxes to false here, so it never throws.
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
        // Handles 0x10 or 0x80; false or null hides the network-problem include.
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
        // Handles 0x20 or 0x80; true shows the RecyclerView, false or null removes it from layout.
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
        // Handles 0x40 or 0x80 for the no-content include.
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
        // The masks repeat those above, so a view is only written when its value was computed. A
        // skipped block leaves its local at 0, which is View.VISIBLE, and that value is never
        // used.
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
        // After this binding's own views are set, each include runs whatever it still has pending.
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
