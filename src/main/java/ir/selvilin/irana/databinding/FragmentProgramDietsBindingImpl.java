/*
 * Implements the fragment_program_diets binding by recording which inputs changed in a bit mask
 * and applying only those changes on the next binding pass. Each setter stores its Boolean, sets
 * its bit in mDirtyFlags under the object lock, notifies property observers and requests a rebind.
 * executeBindings later takes and clears the mask, turns each changed Boolean into VISIBLE or
 * GONE, and applies that to the matching views. Invalidation, pending checks, the lifecycle owner
 * and binding passes are all forwarded to the three included bindings, and their changes arrive
 * through onFieldChange.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentProgramDietsBindingImpl extends FragmentProgramDietsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are six binding slots in total. Slots 3, 4 and 5 are the included partial layouts,
        // all placed under slot 0, the root view.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_contetnt_no_reload"},
            new int[] {3, 4, 5},
            new int[] {R.layout.partial_network_problem, R.layout.partial_loading_view, R.layout.partial_no_contetnt_no_reload});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentProgramDietsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of six objects in slot order, which the
        // private constructor casts to each field's type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentProgramDietsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots map as 0 root RelativeLayout, 1 recyclerView, 2 btnAdd, 3 network problem, 4
        // loading and 5 no content. The 3 passed here is the number of observed local fields, one
        // per included binding, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[4]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // The tags on the mapped views are cleared after lookup, and setRootTag then associates
        // the root with this binding.
        this.btnAdd.setTag(null);
        // Marking the includes as contained ties them to this binding, whose executeBindings runs
        // their pending bindings itself.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Ends by scheduling a full pass. That pass gives every view its first visibility from the
        // variables, which are still null; safeUnbox turns null into false, so all of them start
        // GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the catch-all bit. Every mask in executeBindings includes it, so this
                // single value forces all four visibility updates. It replaces the all-ones
                // starting value rather than being OR-ed into it.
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
            // Pending work anywhere counts, in this binding or in any include. The includes are
            // only asked when this binding's own mask is zero.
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
        // Returns false for an id this layout does not handle, so the caller can tell the variable
        // was ignored. A value that is not a Boolean makes the cast throw ClassCastException.
        boolean variableSet = true;
        // loading
        if (27 == variableId) {
            setLoading((Boolean) variable);
        }
        // networkProblem
        else if (30 == variableId) {
            setNetworkProblem((Boolean) variable);
        }
        // fetchResult
        else if (17 == variableId) {
            setFetchResult((Boolean) variable);
        }
        // noContent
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
        // The field is written before the dirty bit is set, so a pass that sees bit 0x8 also reads
        // the new value.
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner keeps the included bindings on the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order of the observed includes: 0 is no content, 1 is network
        // problem and 2 is loading. Any other id is reported as unhandled.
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
    // field id 0 means the whole included binding changed
    private boolean onChangeIncNoContentView(ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding IncNoContentView, int fieldId) {
        // Sets bit 0x1, which makes hasPendingBindings report work, and returns true to say the
        // change was handled.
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
        synchronized(this) {
            // Copying and then clearing the mask under the lock means a setter that runs during
            // this pass sets a fresh bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = mLoading;
        java.lang.Boolean networkProblem = mNetworkProblem;
        java.lang.Boolean fetchResult = mFetchResult;
        java.lang.Boolean noContent = mNoContent;
        int loadingIntVisibilityGone = 0;
        int networkProblemIntVisibilityGone = 0;
        boolean noContentBoolean = false;
        int fetchResultIntVisibilityGone = 0;
        int noContentIntVisibilityGone = 0;
        boolean fetchResultBoolean = false;
        boolean networkProblemBoolean = false;
        boolean loadingBoolean = false;

            // Each mask pairs one variable bit with 0x80. For example, if only setLoading(true)
            // has run since the last pass, the mask is 0x8. Then 0x8 & 0x88 is non-zero and the
            // loading view becomes VISIBLE, while 0x8 & 0x90, 0xa0 and 0xc0 are all zero, so the
            // other views are left as they were.
            if ((dirtyFlags & 0x88L) != 0) {
                // read loading
                loadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(loading);
                if((dirtyFlags & 0x88L) != 0) {
                    if(loadingBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                // read loading ? View.VISIBLE : View.GONE
                loadingIntVisibilityGone = ((loadingBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // networkProblem follows the same pattern under mask 0x90. safeUnbox counts a null
            // value as false, so the network problem view stays GONE until true is set.
            if ((dirtyFlags & 0x90L) != 0) {
                // read networkProblem
                networkProblemBoolean = androidx.databinding.ViewDataBinding.safeUnbox(networkProblem);
                if((dirtyFlags & 0x90L) != 0) {
                    if(networkProblemBoolean) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                // read networkProblem ? View.VISIBLE : View.GONE
                networkProblemIntVisibilityGone = ((networkProblemBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // fetchResult, under mask 0xa0, drives two views at once: the add button and the list
            // are shown or hidden together below.
            if ((dirtyFlags & 0xa0L) != 0) {
                // read fetchResult
                fetchResultBoolean = androidx.databinding.ViewDataBinding.safeUnbox(fetchResult);
                if((dirtyFlags & 0xa0L) != 0) {
                    if(fetchResultBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read fetchResult ? View.VISIBLE : View.GONE
                fetchResultIntVisibilityGone = ((fetchResultBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0xc0L) != 0) {
                // read noContent
                noContentBoolean = androidx.databinding.ViewDataBinding.safeUnbox(noContent);

                if((dirtyFlags & 0xc0L) != 0) {
                    if(noContentBoolean) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                // read noContent ? View.VISIBLE : View.GONE
                noContentIntVisibilityGone = ((noContentBoolean) ? (View.VISIBLE) : (View.GONE));
            }
        // View setters run only for the masks that matched, so a pass started by one setter
        // touches only that setter's views.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.btnAdd.setVisibility(fetchResultIntVisibilityGone);
            this.recyclerView.setVisibility(fetchResultIntVisibilityGone);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.incLoadingView.getRoot().setVisibility(loadingIntVisibilityGone);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.incNetworkProblem.getRoot().setVisibility(networkProblemIntVisibilityGone);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.incNoContentView.getRoot().setVisibility(noContentIntVisibilityGone);
        }
        // Runs any pending bindings of the included layouts within this pass, after their root
        // visibility has been set above.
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
