/*
 * Concrete mini profile binding that maps the inflated view tree into an eight-slot array and
 * passes each slot to the base constructor. Each slot goes in the position its field expects. One
 * dirty flag records whether a rebind is pending. There are no variables and no observed fields,
 * so executeBindings only clears the flag and never writes to a view.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class MiniProfileViewBindingImpl extends MiniProfileViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids take slots 1 to 7 and slot 0 is the root, giving 8 slots in all.
        sViewsWithIds.put(R.id.fl_preview_image, 1);
        sViewsWithIds.put(R.id.cardView, 2);
        sViewsWithIds.put(R.id.iv_preview_image, 3);
        sViewsWithIds.put(R.id.btn_open_private_chat, 4);
        sViewsWithIds.put(R.id.btn_rtc_call, 5);
        sViewsWithIds.put(R.id.btnRtcVoiceCall, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
    }

    public MiniProfileViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MiniProfileViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes follow the id map, not the parameter order. For example, btnOpenPrivateChat
        // is the first argument but comes from slot 4, and the root in slot 0 becomes
        // miniProfileBack.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            );
        // miniProfileBack is the root view, so this clears the root's tag before setRootTag
        // attaches this binding to it.
        this.miniProfileBack.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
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
                // Any non-zero value counts as pending, including the all-ones starting value.
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This zeroes the flag under the same lock as invalidateAll. An invalidation that
            // lands before this is cleared, and one that lands after stays pending.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
