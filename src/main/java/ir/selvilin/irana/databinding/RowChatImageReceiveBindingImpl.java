/*
 * Locates the views of row_chat_image_receive and passes them to RowChatImageReceiveBinding.
 * mapBindings fills 15 slots: slot 0 is messageLayout, slot 1 is chatMessageView, and slots 2 to
 * 14 come from the sViewsWithIds table. The private constructor casts each slot to its field type.
 * Nothing is bound, so invalidateAll, requestRebind and executeBindings only move mDirtyFlags
 * between 1 and 0.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class RowChatImageReceiveBindingImpl extends RowChatImageReceiveBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * 13 entries, one for each slot from 2 to 14.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imv_message_avatar, 2);
        sViewsWithIds.put(R.id.tv_user_name, 3);
        sViewsWithIds.put(R.id.iv_image_message_receive, 4);
        sViewsWithIds.put(R.id.fl_media_progress_receive, 5);
        sViewsWithIds.put(R.id.pb_loading_image, 6);
        sViewsWithIds.put(R.id.pb_image_progress_receive, 7);
        sViewsWithIds.put(R.id.iv_media_download, 8);
        sViewsWithIds.put(R.id.iv_media_cancel, 9);
        sViewsWithIds.put(R.id.tv_media_progress_percent, 10);
        sViewsWithIds.put(R.id.llFileSize, 11);
        sViewsWithIds.put(R.id.tvFileSize, 12);
        sViewsWithIds.put(R.id.tvEmojiReactionImageReceived, 13);
        sViewsWithIds.put(R.id.text_message_time_receive, 14);
    }

    /**
     * -1 has every bit set. The constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public RowChatImageReceiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot, 14 for text_message_time_receive.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RowChatImageReceiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor's parameters, not the slots: flMediaProgressReceive
        // comes second but reads slot 5, and imvMessageAvatar reads slot 2. A mismatched index
        // binds the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        // Slots 0 and 1 have no id entry, so mapBindings finds them by tag. Their tags are cleared
        // afterwards.
        this.chatMessageView.setTag(null);
        this.messageLayout.setTag(null);
        // Stores this binding on the root, so a later bind on the same view returns it.
        setRootTag(root);
        // Sets the flags to 1 and schedules a pass, so hasPendingBindings is true right after
        // construction.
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
            // Returns true only between invalidateAll and the next executeBindings. The flags are
            // read under the same lock that guards their writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags. Views keep whatever callers set through the fields.
            mDirtyFlags = 0;
        }
    }
}
