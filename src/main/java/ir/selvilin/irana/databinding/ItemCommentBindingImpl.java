/*
 * Fills the user name, comment text and date of an item_comment row from a Comment, using a
 * two-bit dirty mask to decide when to rewrite them. setComment stores the model and sets bit 0x1,
 * while invalidateAll sets 0x2, and both request a rebind. executeBindings then snapshots and
 * clears the mask under the object's lock and copies the three strings only when either bit was
 * set. The other six views are only handed to the base class.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of item_comment and its variables comment.
 */
public class ItemCommentBindingImpl extends ItemCommentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 9 come from ids. Slot 0 is reserved for the root LinearLayout, which is found
        // by its tag.
        sViewsWithIds.put(ir.selvilin.irana.R.id.image_user, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.comment_body, 2);
        sViewsWithIds.put(ir.selvilin.irana.R.id.text_user_name, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.text_comment, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.comment_actions, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.text_date, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.btn_reply, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.btn_view_all_replies, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.line_horizontal, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // The root is kept in a private field, and its tag is cleared once mapBindings has used
        // it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which wipes a pending 0x1. That is harmless, because
                // 0x2 alone passes the 0x3 test and the pass rereads mComment.
                mDirtyFlags = 0x2L;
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
        // Only BR.comment is handled. Other ids return false, and a value that is not a Comment
        // throws ClassCastException at the cast.
        if (BR.comment == variableId) {
            setComment((ir.selvilin.irana.v2.data.model.db.comment.Comment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setComment(@Nullable ir.selvilin.irana.v2.data.model.db.comment.Comment comment) {
        this.mComment = comment;
        synchronized(this) {
            // OR keeps a pending 0x2, so both requests survive until the next pass. mComment is
            // written before the flag, so that pass sees the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.selvilin.irana.v2.data.model.db.comment.Comment commentValue = mComment;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null comment skips all three writes, so the views keep whatever text they had
            // before. Example: setComment(c) leaves the mask at 0x1, and 0x1 & 0x3 is 1, so
            // getFullName, getText and getDate are written to the three views.
            if (commentValue != null) { textUserName.setText(commentValue.getFullName()); textComment.setText(commentValue.getText()); textDate.setText(commentValue.getDate()); }
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
