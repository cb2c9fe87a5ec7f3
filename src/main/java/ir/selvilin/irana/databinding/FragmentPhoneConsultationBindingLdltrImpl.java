/*
 * Implements the phone consultation binding by turning four nullable Boolean variables into view
 * visibility. The loading, network-problem and no-content includes and the RecyclerView are each
 * shown only when loading, networkProblem, noContent and fetchResult, respectively, hold true. A
 * setter records its value, sets a dirty bit and requests a rebind. executeBindings snapshots the
 * bits, recomputes only the affected visibilities and then runs the included bindings. The three
 * included bindings are kept in step by forwarding invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings to them, and changes they report arrive through
 * onFieldChange as dirty bits 0x1 to 0x4.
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

public class FragmentPhoneConsultationBindingLdltrImpl extends FragmentPhoneConsultationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Declares three includes inside the root (slot 0) at slots 2, 3 and 4. Slot 1 is left for
        // the RecyclerView, which gives the 5 slots requested from mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_content_problem"},
            new int[] {2, 3, 4},
            new int[] {ir.selvilin.irana.R.layout.partial_network_problem,
            ir.selvilin.irana.R.layout.partial_loading_view,
            ir.selvilin.irana.R.layout.partial_no_content_problem
            });
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Bit layout: 0x1 no-content include changed, 0x2 network-problem include changed, 0x4 loading
     * include changed, 0x8 loading, 0x10 networkProblem, 0x20 fetchResult, 0x40 noContent, 0x80
     * full invalidation. The -1 start keeps hasPendingBindings true until the constructor's
     * invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot each include is observed under. The three slots match the local
        // field count of 3 passed to the base.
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
        // Only fieldId 0 sets bit 0x1 and returns true, which asks for a rebind. Any other field
        // id returns false. Bit 0x1 is outside the 0xf8 mask, so on its own it changes no
        // visibility.
        switch (fieldId){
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
        // Bit 0x2 works the same way for the network-problem include.
        switch (fieldId){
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
        // Bit 0x4 works the same way for the loading include.
        switch (fieldId){
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    public FragmentPhoneConsultationBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array from the root using the include table, and the private
        // constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentPhoneConsultationBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the loading include, 2 the network-problem include, 4 the no-content include
        // and 1 the RecyclerView. The argument order follows the base constructor, not the slot
        // order.
        super(bindingComponent, root, 3
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[2]
            , (ir.selvilin.irana.databinding.PartialNoContentProblemBinding) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Each include becomes contained in this binding, so its pending work is run from this
        // binding's executeBindings.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Tags on the root and the RecyclerView are cleared after lookup. setRootTag then stores
        // this binding on root so bind can find it again.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any single-variable bits, because 0x80
                // alone already falls inside every mask checked in executeBindings.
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
            // Checks its own bits first, then each include, so pending work inside an include
            // alone still counts.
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
        boolean variableSet = true;
        // Returns false for ids other than 27, 30, 17 and 31 and leaves all state unchanged. A
        // non-Boolean value for a known id throws ClassCastException.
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
        // Null is accepted and is later treated as false by safeUnbox, which hides the loading
        // include.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        // The bit is set under the lock before the rebind request, so the scheduled pass sees it.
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
        // Setting noContent to true shows the no-content include on the next pass. False or null
        // hides it.
        this.mNoContent = NoContent;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passing the owner on gives the includes the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the reset happen together under the lock. A setter that runs while
            // views are being updated leaves its bit for a later pass.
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

        // Skipped when only include bits 0x1 to 0x4 are set. The four visibility ints then stay
        // unused, and no view below is touched.
        if ((dirtyFlags & 0xf8L) != 0) {



                // 0x88 is the loading bit plus full invalidation. Trace: loading = Boolean.TRUE
                // gives safeUnbox true, negated false, so the include is VISIBLE; loading = null
                // gives false, negated true, so it is GONE.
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
                // networkProblem follows the same rule: only TRUE shows the network-problem
                // include.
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
                // 0xa0 pairs fetchResult with full invalidation. A null or false fetchResult hides
                // the RecyclerView.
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
                // For noContent, with mask 0xc0, the negated value is held in a variable named
                // after loading, but it only feeds the no-content visibility.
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
                // Visibilities are chosen only for the groups recomputed above. A group that was
                // not recomputed keeps the default 0, and that value is not applied.
                if ((dirtyFlags & 0x88L) != 0) {

                    incLoadingViewVisibilityInt = ((loadingJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0x90L) != 0) {

                    incNetworkProblemVisibilityInt = ((networkProblemJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0xc0L) != 0) {

                    incNoContentViewVisibilityInt = ((incNoContentViewVisibilityNoContentJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                if ((dirtyFlags & 0xa0L) != 0) {

                    recyclerViewVisibilityInt = ((fetchResultJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        // The same masks guard each setVisibility, so only views whose inputs changed are updated.
        // For example, a lone setFetchResult (0x20) touches just the RecyclerView.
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
        // The included bindings are run after this binding's own view updates.
        executeBindingsOn(incNetworkProblem);
        executeBindingsOn(incLoadingView);
        executeBindingsOn(incNoContentView);
    }
}
