/*
 * Pushes three values into the buy-score dialog: coinName into one label, price as text into the
 * cost label, and coinCount as text into the editable count field. Each setter stores its value,
 * ORs in its own dirty bit and schedules a rebind. executeBindings takes and clears the bits under
 * lock and writes a view only when its bit or the full-refresh bit 0x8 is set. setVariable routes
 * generic variable ids to the same setters. The constructor's invalidateAll sets 0x8, so the first
 * pass writes all three views.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

public class FrgBtmDlgBuyScoreBindingImpl extends FrgBtmDlgBuyScoreBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the three buttons are looked up by id, at indices 4 to 6; indices 1 to 3 are the
        // bound text views whose tags the constructor clears, and index 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_decrease_score, 4);
        sViewsWithIds.put(R.id.btn_go_to_cart, 5);
        sViewsWithIds.put(R.id.btn_increase_score, 6);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FrgBtmDlgBuyScoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The seven slots cover indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FrgBtmDlgBuyScoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCoinName.setTag(null);
        this.tvScoreCost.setTag(null);
        this.tvScoreCount.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the all-ones starting value leaves only the full-refresh bit, so the
                // next pass rewrites all three views.
                mDirtyFlags = 0x8L;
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
        if (BR.coinName == variableId) {
            setCoinName((java.lang.String) variable);
        }
        else if (BR.coinCount == variableId) {
            // safeUnbox turns a null Integer into 0, so the setter always receives a number; any
            // other type fails the cast.
            setCoinCount(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) variable));
        }
        else if (BR.price == variableId) {
            setPrice(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) variable));
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoinName(@Nullable java.lang.String CoinName) {
        this.mCoinName = CoinName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.coinName);
        super.requestRebind();
    }

    public void setCoinCount(int CoinCount) {
        this.mCoinCount = CoinCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.coinCount);
        super.requestRebind();
    }

    public void setPrice(int Price) {
        this.mPrice = Price;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.price);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, since the constructor passes a count of 0, so nothing
     * outside the setters triggers a rebind.
     */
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
        java.lang.String coinName = mCoinName;
        int coinCount = mCoinCount;
        int price = mPrice;
        // Each mask pairs a variable bit with 0x8. For example, setPrice(250) leaves only 0x4, so
        // 0x9 and 0xa miss and only the cost label is rewritten, as "250".
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvCoinName.setText(coinName);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The count is written only when it differs, so the field's own TextWatcher does not loop.
            String coinCountText = String.valueOf(coinCount);
            if (!coinCountText.contentEquals(this.tvScoreCount.getText())) {
                this.tvScoreCount.setText(coinCountText);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvScoreCost.setText(String.valueOf(price));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): coinName
        flag 1 (0x2L): coinCount
        flag 2 (0x4L): price
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
