/*
 * Locates the views of row_chat_file_send and hands them to RowChatFileSendBinding. The public
 * constructor calls mapBindings to fill a 19-slot array. Views listed in sViewsWithIds are found
 * by id, and slots 0 and 1 hold messageLayout and chatMessageView. The private constructor then
 * casts each slot into a base field. No variables or observables are bound, so the cycle of
 * invalidateAll, requestRebind and executeBindings only sets and clears mDirtyFlags and never
 * writes to a view.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class RowChatFileSendBindingImpl extends RowChatFileSendBinding  {

    /**
     * With no include layouts, mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. The 17 entries cover slots 2 to 18.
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
        sViewsWithIds.put(R.id.tvEmojiReactionFileSend, 12);
        sViewsWithIds.put(R.id.text_message_time_send, 13);
        sViewsWithIds.put(R.id.pb_pending_send, 14);
        sViewsWithIds.put(R.id.ivMessageStatusTicksFileSend, 15);
        sViewsWithIds.put(R.id.iv_sending_failed, 16);
        sViewsWithIds.put(R.id.ivCancelUpload, 17);
        sViewsWithIds.put(R.id.btnReSend, 18);
    }

    /**
     * Starts at -1, with every bit set. The constructor's invalidateAll then sets it to 1, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public RowChatFileSendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the highest slot, 18 for btnReSend, plus one. A smaller count would leave no room
        // for that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private RowChatFileSendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: the first
        // argument, btnReSend, comes from slot 18, and messageLayout comes from slot 0. A wrong
        // index either binds the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Slots 0 and 1 have no entry in sViewsWithIds, so mapBindings finds those views through
        // their tags. The tags are cleared once mapping is done.
        this.chatMessageView.setTag(null);
        this.messageLayout.setTag(null);
        // Stores this binding on the root view, so a later bind call on the same view can return
        // it instead of mapping again.
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings is true right after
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
            // Reads the flags under the same lock used to write them. It returns true after
            // construction, when the flags are 1, and false once executeBindings has set them to
            // 0.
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
        // With a local field count of 0, nothing is observed, so no change can ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags and does nothing else. Since no expressions are bound, each view
            // shows only what callers set through the public fields.
            mDirtyFlags = 0;
        }
    }
}
