/*
 * Connects a smaller form of the row_chat_image_send layout to the fields of
 * RowChatImageSendBinding and binds no variables. Only twelve ids are mapped, so mapBindings fills
 * an array of 13 whose slot 0 is the root RelativeLayout. The private constructor passes null for
 * ivCancelUpload, ivMessageStatusTicksImageSend and tvEmojiReactionImageSend, which users of the
 * shared fields must allow for. As in RowChatImageSendBindingImpl, a dirty flag guarded by the
 * instance lock is set by invalidateAll, cleared by executeBindings and read by
 * hasPendingBindings.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class RowChatImageSendBindingLdltrImpl extends RowChatImageSendBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chatMessageView, 1);
        sViewsWithIds.put(R.id.cv_image_message_send, 2);
        sViewsWithIds.put(R.id.iv_image_message_send, 3);
        sViewsWithIds.put(R.id.ivDismiss, 4);
        sViewsWithIds.put(R.id.btnReSend, 5);
        sViewsWithIds.put(R.id.llFileSize, 6);
        sViewsWithIds.put(R.id.tvFileSize, 7);
        sViewsWithIds.put(R.id.pb_loading_image, 8);
        sViewsWithIds.put(R.id.pb_download_image, 9);
        // From here the slots differ from RowChatImageSendBindingImpl: text_message_time_send is
        // 10 rather than 11, because the reaction view has no entry in this table.
        sViewsWithIds.put(R.id.text_message_time_send, 10);
        sViewsWithIds.put(R.id.pb_pending_send, 11);
        sViewsWithIds.put(R.id.iv_sending_failed, 12);
    }
    /**
     * Starts at -1 so every bit reads as dirty until invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public RowChatImageSendBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the 12 mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RowChatImageSendBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass argument order. The three fields with no slot receive null,
        // and messageLayout takes slot 0, the root.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) null
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) null
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[9]
            , (android.widget.ProgressBar) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) null
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root's layout tag and then stores this binding on the root, so bind on the
        // same view returns this instance.
        this.messageLayout.setTag(null);
        setRootTag(root);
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
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
