/*
 * Builds the chat toolbar binding by walking the root once with mapBindings into an eleven-slot
 * array, keyed by the id-to-slot table in the static block. It passes the slots to the parent
 * constructor in that constructor's parameter order. Slot 0, the Toolbar root, is kept here rather
 * than in the parent. There are no variables or observed fields, so setVariable refuses every id
 * and executeBindings only clears the one-bit mask. hasPendingBindings is true while the mask is
 * non-zero, that is from construction or invalidateAll until the next pass.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of chat_action_bar (no variables).
 */
public class ChatActionBarBindingImpl extends ChatActionBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ir.selvilin.irana.R.id.chatActionBarCnt, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.llChatActionBar, 2);
        sViewsWithIds.put(ir.selvilin.irana.R.id.ivMemberPic, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.llChatTitle, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvMemberName, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvChatStatus, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.ivVideoCall, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.ivCall, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icGroupInfo, 9);
        // ivMainDrawer takes slot 10, the highest, which fixes the array size of 11 passed below.
        sViewsWithIds.put(ir.selvilin.irana.R.id.ivMainDrawer, 10);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.Toolbar mboundView0;

    public ChatActionBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChatActionBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters: icGroupInfo is slot 9 but the second view
        // argument, and tvMemberName (slot 5) comes last.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // The root is cast to the appcompat Toolbar, so the layout's top element must be that
        // class or construction throws ClassCastException.
        this.mboundView0 = (androidx.appcompat.widget.Toolbar) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass, which, with nothing bound, only clears the mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Overwrites the initial true: no id can match, because the layout has no variables.
            variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set, so a pending binding is reported before the first pass even though
     * nothing is bound.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
