/*
 * Shows or hides a few views of the buy dialog layout based on three nullable Boolean variables.
 * The public constructor has mapBindings collect 46 view slots; the private constructor passes
 * them to the base class, keeps three extra views of its own, and calls invalidateAll to force a
 * first pass. Each setter stores its value, sets one dirty bit under the object lock and requests
 * a rebind. executeBindings later takes and clears all pending bits at once and updates only the
 * views whose bit, or the full-refresh bit 0x8, is set. setVariable reaches the same setters by
 * numeric id.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.R;

/**
 * Bits of mDirtyFlags are 0x1 for redirectingToPayment, 0x2 for showDiscount, 0x4 for
 * checkingDiscountCode and 0x8 for invalidateAll. Each mask tested in executeBindings is one
 * variable's bit ORed with 0x8: 0x9, 0xa and 0xc.
 */
public class FrgBuyTileBottomBindingImpl extends FrgBuyTileBottomBinding {

    /**
     * No included sub-layouts are bound here, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout view ids to their index in the bindings array, covering slots 6 to 45. Slots
        // 0 to 5 are not listed; mapBindings fills them from the tags those views carry, and the
        // constructor clears those tags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imvCloseBuyDialog, 6);
        sViewsWithIds.put(R.id.materialCardView2, 7);
        sViewsWithIds.put(R.id.JTextView2, 8);
        sViewsWithIds.put(R.id.txt_pay_desc, 9);
        sViewsWithIds.put(R.id.linearLayoutCompat2, 10);
        sViewsWithIds.put(R.id.imvRial, 11);
        sViewsWithIds.put(R.id.tvToman, 12);
        sViewsWithIds.put(R.id.tvFinalPrice, 13);
        sViewsWithIds.put(R.id.tvStoreShipping, 14);
        sViewsWithIds.put(R.id.tvDiscount, 15);
        sViewsWithIds.put(R.id.rgCommerceOffers, 16);
        sViewsWithIds.put(R.id.flEditDiscountCode, 17);
        sViewsWithIds.put(R.id.imageView8, 18);
        sViewsWithIds.put(R.id.eTvDiscountCode, 19);
        sViewsWithIds.put(R.id.flCheckCountBtnCnt, 20);
        sViewsWithIds.put(R.id.mlDiscountRemain, 21);
        sViewsWithIds.put(R.id.tvRemainValue, 22);
        sViewsWithIds.put(R.id.cvUseScore, 23);
        sViewsWithIds.put(R.id.imvScoreIcon, 24);
        sViewsWithIds.put(R.id.tvUseScoreTitle, 25);
        sViewsWithIds.put(R.id.tvScoreInfo, 26);
        sViewsWithIds.put(R.id.swUseScore, 27);
        sViewsWithIds.put(R.id.txt_accept_discount, 28);
        sViewsWithIds.put(R.id.tvPayWayTitleCnt, 29);
        sViewsWithIds.put(R.id.tvPayWayTitle, 30);
        sViewsWithIds.put(R.id.llPaymentMethodsCnt, 31);
        sViewsWithIds.put(R.id.cvPlanPaymentCnt, 32);
        sViewsWithIds.put(R.id.ivPlanPayIcon, 33);
        sViewsWithIds.put(R.id.tvPlanPayTitle, 34);
        sViewsWithIds.put(R.id.ivPlanPayChevron, 35);
        sViewsWithIds.put(R.id.cvWalletPaymentCnt, 36);
        sViewsWithIds.put(R.id.imageHistory, 37);
        sViewsWithIds.put(R.id.imageH, 38);
        sViewsWithIds.put(R.id.cvQrCodePaymentCnt, 39);
        sViewsWithIds.put(R.id.imageView9, 40);
        sViewsWithIds.put(R.id.JTextView3, 41);
        sViewsWithIds.put(R.id.cvBankPaymentCnt, 42);
        sViewsWithIds.put(R.id.imageView10, 43);
        sViewsWithIds.put(R.id.JTextView4, 44);
        sViewsWithIds.put(R.id.animRedirecting, 45);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    /**
     * Slot 4, visible only while checkingDiscountCode is true, the opposite of btnCheckDiscount.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    /**
     * Slot 5, visible only while redirectingToPayment is true.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView5;

    /**
     * The count 46 must be one more than the highest slot in sViewsWithIds (45); adding a mapped
     * view means growing both.
     */
    public FrgBuyTileBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * The argument order must match the base constructor's parameters exactly, since each cast
     * picks its view by slot index. The 0 means no observable fields are tracked, which is why
     * onFieldChange returns false.
     */
    private FrgBuyTileBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[44]
            , (com.airbnb.lottie.LottieAnimationView) bindings[45]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[42]
            , (com.google.android.material.card.MaterialCardView) bindings[32]
            , (com.google.android.material.card.MaterialCardView) bindings[39]
            , (com.google.android.material.card.MaterialCardView) bindings[23]
            , (com.google.android.material.card.MaterialCardView) bindings[36]
            , (android.widget.EditText) bindings[19]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[40]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (android.widget.LinearLayout) bindings[31]
            , (com.google.android.material.card.MaterialCardView) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (android.widget.RadioGroup) bindings[16]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[27]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags on the views in slots 0 to 5, including mboundView2 in slot 2, once
        // mapBindings has used them to locate those views.
        this.btnCheckDiscount.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rlBuyTileParent.setTag(null);
        this.tvRealPrice.setTag(null);
        // Attaches this binding to the root view, so a later bind on that view returns this object
        // instead of building a new one.
        setRootTag(root);
        // Forces the first executeBindings to apply all three visibilities even though no setter
        // has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone matches every mask in executeBindings, so any
                // pending per-variable bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from a setter or from invalidateAll, means executeBindings has not yet
            // consumed the latest change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on numeric variable ids, each the same id its setter passes to
        // notifyPropertyChanged. A value that is not a Boolean throws ClassCastException; an
        // unknown id returns false and changes nothing.
        boolean variableSet = true;
        if (45 == variableId) {
            setRedirectingToPayment((java.lang.Boolean) variable);
        }
        else if (58 == variableId) {
            setShowDiscount((java.lang.Boolean) variable);
        }
        else if (8 == variableId) {
            setCheckingDiscountCode((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRedirectingToPayment(@Nullable java.lang.Boolean RedirectingToPayment) {
        // The value is stored before its bit is set. Several setter calls before one frame merge
        // into a single pass: setShowDiscount followed by setCheckingDiscountCode leaves
        // mDirtyFlags at 0x6.
        this.mRedirectingToPayment = RedirectingToPayment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners, then schedules executeBindings; no view changes happen
        // synchronously here.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setShowDiscount(@Nullable java.lang.Boolean ShowDiscount) {
        this.mShowDiscount = ShowDiscount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    @Override
    public void setCheckingDiscountCode(@Nullable java.lang.Boolean CheckingDiscountCode) {
        this.mCheckingDiscountCode = CheckingDiscountCode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a setter that runs during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released; safeUnbox turns a null value into false.
        java.lang.Boolean redirectingToPayment = mRedirectingToPayment;
        java.lang.Boolean showDiscount = mShowDiscount;
        java.lang.Boolean checkingDiscountCode = mCheckingDiscountCode;
        int mboundView5Value = 0;
        int mboundView2ViewVISIBLEViewGONE = 0;
        int tvRealPriceViewVISIBLEViewGONE = 0;
        int btnCheckDiscountViewGONEViewVISIBLE = 0;
        int mboundView4ViewVISIBLEViewGONE = 0;
        // Runs when bit 0x1 or 0x8 is set. For example, redirectingToPayment null unboxes to
        // false, so mboundView5 becomes GONE.
        if ((dirtyFlags & 0x9L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment)
            boolean redirectingToPaymentJavaLangObjectNullBooleanBoolean = androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment);
            if((dirtyFlags & 0x9L) != 0) {
                if(redirectingToPaymentJavaLangObjectNullBooleanBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(redirectingToPayment) ? android.view.View.VISIBLE : android.view.View.GONE
                mboundView5Value = ((redirectingToPaymentJavaLangObjectNullBooleanBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs on bit 0x2 or 0x8; this one flag gives mboundView2 and tvRealPrice the same
        // visibility.
        if ((dirtyFlags & 0xaL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(showDiscount)
            boolean showDiscountJavaLangObjectNullBooleanBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showDiscount);
            if((dirtyFlags & 0xaL) != 0) {
                if(showDiscountJavaLangObjectNullBooleanBoolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(showDiscount) ? android.view.View.VISIBLE : android.view.View.GONE
                mboundView2ViewVISIBLEViewGONE = ((showDiscountJavaLangObjectNullBooleanBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(showDiscount) ? android.view.View.VISIBLE : android.view.View.GONE
                tvRealPriceViewVISIBLEViewGONE = ((showDiscountJavaLangObjectNullBooleanBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs on bit 0x4 or 0x8. btnCheckDiscount and mboundView4 get opposite values: while
        // checking is true the button is GONE and mboundView4 VISIBLE, and when checking is false
        // or null it is the reverse.
        if ((dirtyFlags & 0xcL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode)
            boolean checkingDiscountCodeJavaLangObjectNullBooleanBoolean = androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode);
            if((dirtyFlags & 0xcL) != 0) {
                if(checkingDiscountCodeJavaLangObjectNullBooleanBoolean) {
                        dirtyFlags |= 0x820L;
                }
                else {
                        dirtyFlags |= 0x410L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode) ? android.view.View.GONE : android.view.View.VISIBLE
                btnCheckDiscountViewGONEViewVISIBLE = ((checkingDiscountCodeJavaLangObjectNullBooleanBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(checkingDiscountCode) ? android.view.View.VISIBLE : android.view.View.GONE
                mboundView4ViewVISIBLEViewGONE = ((checkingDiscountCodeJavaLangObjectNullBooleanBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are touched only under the same masks that computed their values, so the zero
        // defaults above never reach a view. Trace 0x6: the 0x9 branch is skipped, mboundView2 and
        // tvRealPrice follow showDiscount, and this pair follows checkingDiscountCode.
        if ((dirtyFlags & 0xcL) != 0) {
            this.btnCheckDiscount.setVisibility(btnCheckDiscountViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(mboundView4ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView2.setVisibility(mboundView2ViewVISIBLEViewGONE);
            this.tvRealPrice.setVisibility(tvRealPriceViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView5.setVisibility(mboundView5Value);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
