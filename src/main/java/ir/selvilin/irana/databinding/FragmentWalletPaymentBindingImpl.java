/*
 * Binds the wallet payment screen layout to one nullable Boolean, isLoading, which shows or hides
 * the progress bar. The constructor resolves thirteen view slots through mapBindings, hands the
 * typed views to the base class and calls invalidateAll, so the first pass of executeBindings
 * writes every bound view. setIsLoading records its change as a dirty bit and schedules a rebind.
 * executeBindings then takes and clears those bits under the object's lock and touches only the
 * views whose bits are set. hasPendingBindings reads the same bits, so it stays true from a setter
 * call until the next executeBindings.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

public class FragmentWalletPaymentBindingImpl extends FragmentWalletPaymentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 0 and 1, the root LinearLayout and the ProgressBar, are not in this table; the
        // constructor clears their tags after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imvClose, 2);
        sViewsWithIds.put(R.id.tvWalletPaymentTitle, 3);
        sViewsWithIds.put(R.id.tvTilePrice, 4);
        sViewsWithIds.put(R.id.rlDiscountRow, 5);
        sViewsWithIds.put(R.id.tvDiscountAmount, 6);
        sViewsWithIds.put(R.id.rlScoreRow, 7);
        sViewsWithIds.put(R.id.tvScoreAmount, 8);
        sViewsWithIds.put(R.id.tvFinalPrice, 9);
        sViewsWithIds.put(R.id.btnConfirmPayment, 10);
        sViewsWithIds.put(R.id.tvWalletBalance, 11);
        sViewsWithIds.put(R.id.tvShortageInfo, 12);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentWalletPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 slots cover indices 0 to 12, and 12 is the highest index in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentWalletPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbWalletPayment.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the all-ones starting value with 0x2 leaves only the full-refresh bit,
                // which the 0x3 mask in executeBindings honours.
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
        // Ids other than isLoading return false, and a value that is not a Boolean fails the cast.
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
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
            // A setter call that lands while the bindings run sets its bit again, so it gets a
            // pass of its own.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLoading = mIsLoading;
        int isLoadingViewVISIBLEViewGONE = 0;
        // For example, setIsLoading(true) leaves 0x1, and 0x1 & 0x3 is nonzero, so the bar turns
        // VISIBLE; false gives GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null isLoading counts as false.
            isLoadingViewVISIBLEViewGONE = (androidx.databinding.ViewDataBinding.safeUnbox(isLoading)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            this.pbWalletPayment.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLoading
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
