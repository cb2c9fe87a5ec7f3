/*
 * Concrete binding for five chat tabs, each made of a LinearLayout container, an ImageView icon
 * and a TextView label. The public constructor looks the views up by id into a sixteen-slot array,
 * and the private constructor casts them into the base class fields. No expression is evaluated
 * afterwards: setVariable rejects every id, onFieldChange watches nothing, and each binding pass
 * only clears the dirty flags.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of partial_chat_tab_bar (no variables).
 */
public class PartialChatTabBarBindingImpl extends PartialChatTabBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each tab takes three consecutive slots, container then icon then label: all at 1 to 3,
        // personal 4 to 6, group 7 to 9, channel 10 to 12, unread 13 to 15. Slot 0 is the root,
        // which is found without an id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ir.selvilin.irana.R.id.tab_all, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_tab_all, 2);
        sViewsWithIds.put(ir.selvilin.irana.R.id.label_tab_all, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tab_personal, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_tab_personal, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.label_tab_personal, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tab_group, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_tab_group, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.label_tab_group, 9);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tab_channel, 10);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_tab_channel, 11);
        sViewsWithIds.put(ir.selvilin.irana.R.id.label_tab_channel, 12);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tab_unread, 13);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_tab_unread, 14);
        sViewsWithIds.put(ir.selvilin.irana.R.id.label_tab_unread, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PartialChatTabBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen covers slot 0 for the root plus the fifteen ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private PartialChatTabBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in three groups, icons, then labels, then tab containers, each ordered all,
        // channel, group, personal, unread. That is why the slot indices jump: the channel icon is
        // slot 11 and the group icon slot 8.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has found it; setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass runs and clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value reports pending work; 0x1 replaces the all-ones starting
                // value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Every id is rejected, so a caller setting a variable gets false and nothing is
            // stored.
            variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the local field count passed up is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass; there are no expressions to evaluate.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts as all ones, so the binding counts as pending even before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
