/*
 * Keeps the rating dialog's send controls in step with a sending flag and holds a tile value
 * beside it. Each setter stores its value, ORs one bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the bits and updates only the views whose own bit, or the
 * all bit 0x4, is set. The constructor maps the views before calling invalidateAll, so the first
 * pass finds every view in place.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of dialog_rating and its variables sending, tileData.
 */
public class DialogRatingBindingImpl extends DialogRatingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array; slot 0 is the root, so the six ids take
        // slots 1 to 6 and mapBindings is given a length of 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvRateTitleDialog, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.rbRateStar, 2);
        sViewsWithIds.put(ir.selvilin.irana.R.id.edRateCommentTxt, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.flSendBtnCnt, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.btnSendRate, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.pbSendRate, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogRatingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogRatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.RatingBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag drops the marker mapBindings looked for, and setRootTag then
        // ties the root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces one full pass, so the button and progress bar get a state even if sending is
        // never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x4 alone already covers every view: each
                // mask in executeBindings includes it.
                mDirtyFlags = 0x4L;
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
        // Returns false for ids the layout does not declare; a value of the wrong type fails at
        // the cast.
        boolean variableSet = true;
        if (BR.sending == variableId) {
            setSending((java.lang.Boolean) variable);
        }
        else if (BR.tileData == variableId) {
            setTileData((ir.selvilin.irana.model.TileAdapterModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSending(@Nullable java.lang.Boolean sending) {
        this.mSending = sending;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sending);
        super.requestRebind();
    }

    public void setTileData(@Nullable ir.selvilin.irana.model.TileAdapterModel tileData) {
        this.mTileData = tileData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tileData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0 in the constructor), so a field change
        // never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the setters' lock, so a bit set while this pass runs is
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean sendingValue = mSending;
        // 0x5 is the sending bit 0x1 plus the all bit 0x4. Right after construction the flags are
        // 0x4, and 0x4 & 0x5 is non-zero, so this branch runs.
        if ((dirtyFlags & 0x5L) != 0) {
            // Null counts as false, which hides the progress bar and enables the button.
            if (sendingValue != null && sendingValue) { pbSendRate.setVisibility(android.view.View.VISIBLE); btnSendRate.setEnabled(false); } else { pbSendRate.setVisibility(android.view.View.GONE); btnSendRate.setEnabled(true); }
        }
        ir.selvilin.irana.model.TileAdapterModel tileDataValue = mTileData;
        if ((dirtyFlags & 0x6L) != 0) {
            // The tile is kept for the rating it belongs to; nothing in the layout shows it.
        }
    }

    /**
     * This initializer runs right after the super call, and the constructor's invalidateAll then
     * replaces the all-ones value with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
