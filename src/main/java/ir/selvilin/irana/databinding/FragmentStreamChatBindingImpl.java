/*
 * Wires the views of the stream chat fragment layout to the base binding's fields and keeps one
 * nested tab-bar binding in step with it. The constructor maps the inflated tree into an
 * eleven-slot array, hands the slots to the superclass, then registers the nested binding as its
 * only observed field. Dirty bits in mDirtyFlags, read and written only under a lock on this
 * object, decide when a bind is due, and invalidate, pending-check, lifecycle and bind calls are
 * each forwarded to the nested binding.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

public class FragmentStreamChatBindingImpl extends FragmentStreamChatBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: 0 is the root, 1 the container that holds the include, 2 the included tab
        // bar, and 3 to 10 the views with ids listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"partial_chat_tab_bar"},
            new int[] {2},
            new int[] { ir.selvilin.irana.R.layout.partial_chat_tab_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ir.selvilin.irana.R.id.selection_toolbar, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_delete_selection, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_close_selection, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textview_selection_count, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.swipeRefreshLayout, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.viewPager_chat_content, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.fab_search, 9);
        sViewsWithIds.put(ir.selvilin.irana.R.id.fab_new_message_options, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentStreamChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentStreamChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single nested binding; each
        // cast picks a slot by index, e.g. R.id.button_close_selection maps to slot 5, and
        // bindings[5] is passed first as the close-selection ImageView.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (ir.selvilin.irana.databinding.PartialChatTabBarBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            );
        // Registers the nested binding so that its changes reach onFieldChange as local field 0.
        setContainedBinding(this.includedChatTabBar);
        // Clears the tags that let mapBindings find these views; setRootTag then stores this
        // binding on the root view.
        this.layoutMainContainer.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag value with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the nested binding too means hasPendingBindings and the next pass both
        // cover it.
        includedChatTabBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedChatTabBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Stores nothing and returns true for every id and value, null included.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedChatTabBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedChatTabBar((ir.selvilin.irana.databinding.PartialChatTabBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedChatTabBar(ir.selvilin.irana.databinding.PartialChatTabBarBinding IncludedChatTabBar, int fieldId) {
        // Only a whole-binding change marks flag 0; any other field id returns false and leaves
        // the flags alone, e.g. flags of 0x2 after invalidateAll become 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the nested pass, which runs outside the lock, so a change
            // raised during that pass sets them again instead of being erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(includedChatTabBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedChatTabBar
        flag 1 (0x2L): null
    flag mapping end*/
}
