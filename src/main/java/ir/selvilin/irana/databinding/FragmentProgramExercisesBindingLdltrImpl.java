/*
 * Drives the visibility of an add button, a list and three included partial layouts from four
 * nullable Boolean states: loading, network problem, fetch result and no content. Each setter
 * stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings later
 * copies and clears those bits under the instance lock. It recomputes only the visibilities whose
 * bits are set, then runs the pending bindings of the three includes. invalidateAll,
 * hasPendingBindings and setLifecycleOwner also pass on to the includes, so the parent and its
 * children stay in step.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentProgramExercisesBindingLdltrImpl extends FragmentProgramExercisesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 6 matches the six slots that mapBindings fills. setIncludes on index 0 says the
        // root view holds three included layouts. Their bindings go into slots 3, 4 and 5, in the
        // same order as the layout names and resource ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"partial_network_problem", "partial_loading_view", "partial_no_contetnt_no_reload"},
            new int[] {3, 4, 5},
            new int[] {R.layout.partial_network_problem,
                R.layout.partial_loading_view,
                R.layout.partial_no_contetnt_no_reload});
        // No view is looked up by id alone, so every view used here comes from a tagged slot or an
        // include slot.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentProgramExercisesBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills six slots: 0 is the RelativeLayout root, 1 the
        // RecyclerView, 2 the FloatingActionButton, and 3 to 5 the include bindings. The private
        // constructor casts each slot by that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentProgramExercisesBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields. It matches the three includes that
        // onFieldChange handles as ids 0 to 2.
        super(bindingComponent, root, 3
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (ir.selvilin.irana.databinding.PartialLoadingViewBinding) bindings[4]
            , (ir.selvilin.irana.databinding.PartialNetworkProblemBinding) bindings[3]
            , (ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Tags on the bound views are cleared once their slots have been read into fields.
        this.btnAdd.setTag(null);
        // Registers each include as a child of this binding, so its changes reach onFieldChange.
        setContainedBinding(this.incLoadingView);
        setContainedBinding(this.incNetworkProblem);
        setContainedBinding(this.incNoContentView);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Forces a full first bind before any setter runs. All four Booleans are still null at
        // that point and unbox to false, so every dependent view starts GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x80 is the invalidateAll bit, and every mask in
                // executeBindings (0x88, 0x90, 0xa0, 0xc0) contains it, so this bit alone makes
                // all four blocks run.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated as well, so their own expressions are evaluated again on
        // the next pass.
        incNetworkProblem.invalidateAll();
        incLoadingView.invalidateAll();
        incNoContentView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This is read under the same lock the setters use. The binding counts as pending if its
        // own bits are nonzero or if any include reports pending work.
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
        boolean variableSet = true;
        // Each known id goes to one typed setter. An unknown id returns false and changes nothing.
        // A value that is not a Boolean fails the cast with a ClassCastException.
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
        // The value is stored before its bit is set. A rebind that runs right after therefore
        // reads the new value. The other three setters follow the same steps with bits 0x10, 0x20
        // and 0x40.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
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
        // Passes the owner to every include as well, so the children observe the same lifecycle as
        // the parent.
        super.setLifecycleOwner(lifecycleOwner);
        incNetworkProblem.setLifecycleOwner(lifecycleOwner);
        incLoadingView.setLifecycleOwner(lifecycleOwner);
        incNoContentView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0, 1 and 2 are incNoContentView, incNetworkProblem and incLoadingView.
        // Only fieldId 0 sets a bit (0x1, 0x2 or 0x4) and returns true. No executeBindings mask
        // tests those bits, so they only make hasPendingBindings report work.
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
        // The flags are copied and cleared in one locked step. A setter that runs during binding
        // then sets a fresh bit and causes another pass, instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Loading = mLoading;
        java.lang.Boolean NetworkProblem = mNetworkProblem;
        java.lang.Boolean FetchResult = mFetchResult;
        java.lang.Boolean NoContent = mNoContent;
        int incLoadingViewViewVISIBLEIncLoadingViewViewGONE = 0;
        int incNetworkProblemViewVISIBLEIncNetworkProblemViewGONE = 0;
        int recyclerViewViewVISIBLERecyclerViewViewGONE = 0;
        int btnAddViewVISIBLEBtnAddViewGONE = 0;
        int incNoContentViewViewVISIBLEIncNoContentViewViewGONE = 0;

        // Mask 0x88 means the Loading bit 0x8 or the invalidateAll bit 0x80. safeUnbox turns null
        // into false. Example: setLoading(true) leaves 0x8 set, this block runs and gives
        // View.VISIBLE.
        if ((dirtyFlags & 0x88L) != 0) {

                    // read Loading
                    boolean LoadingJavaLangBooleanFalse = ViewDataBinding.safeUnbox(Loading);
                if((dirtyFlags & 0x88L) != 0) {
                    if(LoadingJavaLangBooleanFalse) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read Loading ? View.VISIBLE : View.GONE
                    incLoadingViewViewVISIBLEIncLoadingViewViewGONE = ((LoadingJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x90 covers the NetworkProblem bit 0x10 and invalidateAll. A null or false value
        // gives GONE.
        if ((dirtyFlags & 0x90L) != 0) {

                    // read NetworkProblem
                    boolean NetworkProblemJavaLangBooleanFalse = ViewDataBinding.safeUnbox(NetworkProblem);
                if((dirtyFlags & 0x90L) != 0) {
                    if(NetworkProblemJavaLangBooleanFalse) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read NetworkProblem ? View.VISIBLE : View.GONE
                    incNetworkProblemViewVISIBLEIncNetworkProblemViewGONE = ((NetworkProblemJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // FetchResult controls two views, so the list and the add button are always shown or
        // hidden together.
        if ((dirtyFlags & 0xa0L) != 0) {

                    // read FetchResult
                    boolean FetchResultJavaLangBooleanFalse = ViewDataBinding.safeUnbox(FetchResult);
                if((dirtyFlags & 0xa0L) != 0) {
                    if(FetchResultJavaLangBooleanFalse) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read FetchResult ? View.VISIBLE : View.GONE
                    recyclerViewViewVISIBLERecyclerViewViewGONE = ((FetchResultJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read FetchResult ? View.VISIBLE : View.GONE
                    btnAddViewVISIBLEBtnAddViewGONE = ((FetchResultJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc0 covers the NoContent bit 0x40 and invalidateAll.
        if ((dirtyFlags & 0xc0L) != 0) {

                    // read NoContent
                    boolean NoContentJavaLangBooleanFalse = ViewDataBinding.safeUnbox(NoContent);
                if((dirtyFlags & 0xc0L) != 0) {
                    if(NoContentJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read NoContent ? View.VISIBLE : View.GONE
                    incNoContentViewViewVISIBLEIncNoContentViewViewGONE = ((NoContentJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each view write uses the same mask as the block that computed its value. Without that, a
        // view could receive the local's default 0, which equals View.VISIBLE.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.btnAdd.setVisibility(btnAddViewVISIBLEBtnAddViewGONE);
            this.recyclerView.setVisibility(recyclerViewViewVISIBLERecyclerViewViewGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.incLoadingView.getRoot().setVisibility(incLoadingViewViewVISIBLEIncLoadingViewViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.incNetworkProblem.getRoot().setVisibility(incNetworkProblemViewVISIBLEIncNetworkProblemViewGONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.incNoContentView.getRoot().setVisibility(incNoContentViewViewVISIBLEIncNoContentViewViewGONE);
        }
        // The includes are flushed after the parent's visibilities are set. Their pending bindings
        // run now, not on a later frame.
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
        flag 3 (0x8L): Loading
        flag 4 (0x10L): NetworkProblem
        flag 5 (0x20L): FetchResult
        flag 6 (0x40L): NoContent
        flag 7 (0x80L): invalidateAll
        flag 8 (0x100L): FetchResult ? View.VISIBLE : View.GONE
        flag 9 (0x200L): FetchResult ? View.VISIBLE : View.GONE
        flag 10 (0x400L): Loading ? View.VISIBLE : View.GONE
        flag 11 (0x800L): Loading ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): NetworkProblem ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): NetworkProblem ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): NoContent ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): NoContent ? View.VISIBLE : View.GONE
    flag mapping end*/
}
