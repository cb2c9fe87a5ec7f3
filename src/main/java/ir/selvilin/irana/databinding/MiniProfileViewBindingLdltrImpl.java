/*
 * Second concrete binding for mini_profile_view. It has the same id-to-slot map, the same
 * eight-slot array and the same dirty-flag handling as MiniProfileViewBindingImpl, so both expose
 * identical fields through the base class. A change to the layout's ids has to be made in both
 * classes. Otherwise one of them hands the base constructor a view of the wrong type and the cast
 * throws.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class MiniProfileViewBindingLdltrImpl extends MiniProfileViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Seven ids fill slots 1 to 7 behind the root in slot 0, and mapBindings below is sized 8
        // to match.
        sViewsWithIds.put(R.id.fl_preview_image, 1);
        sViewsWithIds.put(R.id.cardView, 2);
        sViewsWithIds.put(R.id.iv_preview_image, 3);
        sViewsWithIds.put(R.id.btn_open_private_chat, 4);
        sViewsWithIds.put(R.id.btn_rtc_call, 5);
        sViewsWithIds.put(R.id.btnRtcVoiceCall, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
    }

    public MiniProfileViewBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MiniProfileViewBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order matches the other implementation: flPreviewImage is 1, cardView 2,
        // ivPreviewImage 3, the three buttons 4 to 6 and tvUserName 7.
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
        // miniProfileBack is the root taken from slot 0. Its tag is cleared before setRootTag
        // stores this binding on it.
        this.miniProfileBack.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is used, because there are no variables or fields to track
                // separately.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field because the base was built with 0 local fields and nothing
        // is observed.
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
            // There is nothing to write. Clearing the flag ends the pending state that
            // invalidateAll started.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
