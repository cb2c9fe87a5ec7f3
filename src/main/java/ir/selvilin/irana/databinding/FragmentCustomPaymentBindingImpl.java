/*
 * Implements the custom payment binding by turning the two Boolean properties into view
 * visibility. Each setter stores its value, sets a bit in mDirtyFlags (0x1 for
 * redirectingToPayment, 0x2 for checkingDiscountCode) and requests a rebind; a full invalidate
 * sets 0x4. executeBindings later takes and clears those bits under the instance lock and updates
 * only the views whose inputs changed. redirectingToPayment swaps the confirm button for the
 * payment progress bar, and checkingDiscountCode swaps the discount-check button for a separate
 * ImageView. Construction fills the views from the inflated tree and then calls invalidateAll, so
 * the first pass sets all four visibilities.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.R;

public class FragmentCustomPaymentBindingImpl extends FragmentCustomPaymentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 5 through 36 of the bindings array. Slots 0 to 4 hold the root and the
        // four views whose visibility is bound; they are not listed here, and their tags are reset
        // in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imvCloseDialog, 5);
        sViewsWithIds.put(R.id.tvDialogTitle, 6);
        sViewsWithIds.put(R.id.llSuggestedPrices, 7);
        sViewsWithIds.put(R.id.mcvPrice1, 8);
        sViewsWithIds.put(R.id.tvPrice1, 9);
        sViewsWithIds.put(R.id.mcvPrice2, 10);
        sViewsWithIds.put(R.id.tvPrice2, 11);
        sViewsWithIds.put(R.id.mcvPrice3, 12);
        sViewsWithIds.put(R.id.tvPrice3, 13);
        sViewsWithIds.put(R.id.tilCustomAmount, 14);
        sViewsWithIds.put(R.id.etCustomAmount, 15);
        sViewsWithIds.put(R.id.flEditDiscountCode, 16);
        sViewsWithIds.put(R.id.imageView8, 17);
        sViewsWithIds.put(R.id.eTvDiscountCode, 18);
        sViewsWithIds.put(R.id.flCheckCountBtnCnt, 19);
        sViewsWithIds.put(R.id.cvUseScore, 20);
        sViewsWithIds.put(R.id.imvScoreIcon, 21);
        sViewsWithIds.put(R.id.tvUseScoreTitle, 22);
        sViewsWithIds.put(R.id.tvScoreInfo, 23);
        sViewsWithIds.put(R.id.swUseScore, 24);
        sViewsWithIds.put(R.id.rlFinalPrice, 25);
        sViewsWithIds.put(R.id.tvRealPrice, 26);
        sViewsWithIds.put(R.id.tvFinalPrice, 27);
        sViewsWithIds.put(R.id.llPayMethods, 28);
        sViewsWithIds.put(R.id.tvPayMethodsTitle, 29);
        sViewsWithIds.put(R.id.cvBankPayMethod, 30);
        sViewsWithIds.put(R.id.ivBankPayIcon, 31);
        sViewsWithIds.put(R.id.cvWalletPayMethod, 32);
        sViewsWithIds.put(R.id.ivWalletPayIcon, 33);
        sViewsWithIds.put(R.id.tvWalletPayLabel, 34);
        sViewsWithIds.put(R.id.tvWalletBalance, 35);
        sViewsWithIds.put(R.id.tvWalletInsufficient, 36);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView2;

    public FragmentCustomPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 slots cover indices 0 through 36.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private FragmentCustomPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. Slots 1 to 4 and 0 supply the bound buttons, the
        // progress bar and the root; the rest come from the id table.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[30]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (com.google.android.material.card.MaterialCardView) bindings[32]
            , (android.widget.EditText) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[25]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[24]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[34]
            );
        // Once the array is built, the tags of the views filled from the unlisted slots 0 to 4 are
        // reset to null.
        this.btnCheckDiscount.setTag(null);
        this.btnConfirmPayment.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.pbPayment.setTag(null);
        this.rlCustomPaymentParent.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, because the pass it schedules writes to
        // mboundView2 and the other bound views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x5 and 0x6 masks in executeBindings, so one
                // invalidate refreshes both pairs of views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A setter call between two passes leaves a bit set, so this reports true until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45: redirectingToPayment
        if (45 == variableId) {
            // The cast throws ClassCastException if a non-Boolean is passed for this id. Null
            // passes through and is later read as false.
            setRedirectingToPayment((java.lang.Boolean) variable);
        }
        // 8: checkingDiscountCode
        else if (8 == variableId) {
            setCheckingDiscountCode((java.lang.Boolean) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRedirectingToPayment(@Nullable java.lang.Boolean RedirectingToPayment) {
        // The field is written before the dirty bit. The next pass takes the bits and then reads
        // the field, so it sees the new value.
        this.mRedirectingToPayment = RedirectingToPayment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners with id 45, the same id setVariable accepts for this
        // property.
        notifyPropertyChanged(45);
        // Schedules executeBindings instead of running it, so several setter calls in a row can
        // collapse into one pass.
        super.requestRebind();
    }
    @Override
    public void setCheckingDiscountCode(@Nullable java.lang.Boolean CheckingDiscountCode) {
        this.mCheckingDiscountCode = CheckingDiscountCode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses id 8, matching the branch in setVariable; the rebind request follows the same path
        // as the other setter.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked block means a setter running during this pass
            // sets a fresh bit and triggers another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean redirectingToPayment = mRedirectingToPayment;
        java.lang.Boolean checkingDiscountCode = mCheckingDiscountCode;
        int androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewGONEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewINVISIBLEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxRedirectingToPayment = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCode = false;

        // Mask 0x5 matches a redirectingToPayment change (0x1) or an invalidate (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // A null value skips safeUnbox and keeps the default false. Null therefore acts
                // like false: confirm button visible, progress bar gone.
                if (redirectingToPayment != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment)
                    androidxDatabindingViewDataBindingSafeUnboxRedirectingToPayment = androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment);
                }
            // Example: true gives btnConfirmPayment INVISIBLE and pbPayment VISIBLE; false or null
            // gives VISIBLE and GONE. INVISIBLE keeps the button's layout space while the progress
            // bar shows.
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxRedirectingToPayment) {
                        // These bits go into the local copy only; mDirtyFlags was already cleared
                        // above.
                        dirtyFlags |= 0x140L;
                }
                else {
                        dirtyFlags |= 0xa0L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment) ? View.INVISIBLE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewINVISIBLEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxRedirectingToPayment) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxRedirectingToPayment) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 matches a checkingDiscountCode change (0x2) or an invalidate (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                // As above, null keeps false: the check button stays visible and mboundView2 stays
                // gone.
                if (checkingDiscountCode != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode)
                    androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCode = androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode);
                }
            // Example: true hides btnCheckDiscount with GONE and shows mboundView2; false or null
            // does the reverse. Here GONE releases the button's space, unlike the INVISIBLE used
            // for the confirm button.
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCode) {
                        // As with the other property, these bits change only the local copy.
                        dirtyFlags |= 0x410L;
                }
                else {
                        dirtyFlags |= 0x208L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode) ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only for groups whose bits were set, so changing one property leaves
        // the other pair of views untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnCheckDiscount.setVisibility(androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxCheckingDiscountCodeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnConfirmPayment.setVisibility(androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewINVISIBLEViewVISIBLE);
            this.pbPayment.setVisibility(androidxDatabindingViewDataBindingSafeUnboxRedirectingToPaymentViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
