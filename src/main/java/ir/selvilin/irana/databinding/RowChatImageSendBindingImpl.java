/*
 * Connects the views of row_chat_image_send to the fields of RowChatImageSendBinding and binds no
 * variables. The static table gives each view id a slot in the array that mapBindings fills while
 * it walks the view tree. Slot 0 is the root RelativeLayout, so an array of 16 holds the fifteen
 * listed ids plus the root. The private constructor casts each slot into the matching superclass
 * field and then marks the binding dirty. The dirty flag is the only state: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it, all under the instance lock.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class RowChatImageSendBindingImpl extends RowChatImageSendBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the indexes read in the private constructor. If one changes
        // without the other, a field gets the wrong view, and a mismatched type throws
        // ClassCastException.
        sViewsWithIds.put(R.id.chatMessageView, 1);
        sViewsWithIds.put(R.id.cv_image_message_send, 2);
        sViewsWithIds.put(R.id.iv_image_message_send, 3);
        sViewsWithIds.put(R.id.ivDismiss, 4);
        sViewsWithIds.put(R.id.btnReSend, 5);
        sViewsWithIds.put(R.id.llFileSize, 6);
        sViewsWithIds.put(R.id.tvFileSize, 7);
        sViewsWithIds.put(R.id.pb_loading_image, 8);
        sViewsWithIds.put(R.id.pb_download_image, 9);
        sViewsWithIds.put(R.id.tvEmojiReactionImageSend, 10);
        sViewsWithIds.put(R.id.text_message_time_send, 11);
        sViewsWithIds.put(R.id.pb_pending_send, 12);
        sViewsWithIds.put(R.id.iv_sending_failed, 13);
        sViewsWithIds.put(R.id.ivCancelUpload, 14);
        sViewsWithIds.put(R.id.ivMessageStatusTicksImageSend, 15);
    }
    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll narrows it to
     * 1.
     */
    private long mDirtyFlags = -1L;

    public RowChatImageSendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 sizes the slot array: the 15 ids in sViewsWithIds plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private RowChatImageSendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not the slot numbers. For example,
        // btnReSend is first but reads slot 5, and messageLayout reads slot 0, the root.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[9]
            , (android.widget.ProgressBar) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root's layout tag once the views are mapped. setRootTag then stores this
        // binding on the root, so a later bind on the same view returns it.
        this.messageLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first binding pass.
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
