/*
 * Binds row_chat_file_send in the same way as RowChatFileSendBindingImpl, but here the mapped
 * views fill only 15 slots. The id table has 13 entries for slots 2 to 14, and four base fields
 * get null instead of a view. The dirty-flag cycle matches the other class: invalidateAll sets
 * mDirtyFlags to 1, executeBindings sets it back to 0, and no view is written during a pass.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class RowChatFileSendBindingLdltrImpl extends RowChatFileSendBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 11 match RowChatFileSendBindingImpl. After that, text_message_time_send is 12,
     * pb_pending_send is 13 and iv_sending_failed is 14. The casts below must follow this table,
     * not the other class's.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fileContainer, 2);
        sViewsWithIds.put(R.id.iv_file_show, 3);
        sViewsWithIds.put(R.id.btn_re_upload, 4);
        sViewsWithIds.put(R.id.iv_file_download_send, 5);
        sViewsWithIds.put(R.id.ivDismiss, 6);
        sViewsWithIds.put(R.id.pb_loading_download_send, 7);
        sViewsWithIds.put(R.id.pb_circle_progress, 8);
        sViewsWithIds.put(R.id.text_message_body, 9);
        sViewsWithIds.put(R.id.llFileSize, 10);
        sViewsWithIds.put(R.id.tvFileSize, 11);
        sViewsWithIds.put(R.id.text_message_time_send, 12);
        sViewsWithIds.put(R.id.pb_pending_send, 13);
        sViewsWithIds.put(R.id.iv_sending_failed, 14);
    }

    /**
     * Starts at -1 and is set to 1 by the constructor's invalidateAll. executeBindings sets it
     * back to 0.
     */
    private long mDirtyFlags = -1L;

    public RowChatFileSendBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot, 14 for iv_sending_failed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    // This layout variant lacks the resend, cancel, status and reaction views, so they are passed as null.
    private RowChatFileSendBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: textMessageTimeSend reads slot 12 and pbPendingSend reads slot 13 here,
        // while RowChatFileSendBindingImpl reads slots 13 and 14 for them.
        super(bindingComponent, root, 0
            , null
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , null
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , null
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , null
            , (android.widget.TextView) bindings[11]
            );
        // Slots 0 and 1 are absent from sViewsWithIds, so mapBindings finds them by tag. Their
        // tags are cleared once the views are mapped.
        this.chatMessageView.setTag(null);
        this.messageLayout.setTag(null);
        // Lets a later bind call on this root return this binding rather than map the views again.
        setRootTag(root);
        // Leaves mDirtyFlags at 1 and schedules a pass, so hasPendingBindings is true until that
        // pass runs.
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
            // True only while the flags are nonzero, which means from invalidateAll until the next
            // executeBindings.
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
        // No fields are observed, so nothing can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags only. No view state is set here.
            mDirtyFlags = 0;
        }
    }
}
