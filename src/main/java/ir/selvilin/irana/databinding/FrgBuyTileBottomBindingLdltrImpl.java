/*
 * Gives the same visibility binding as FrgBuyTileBottomBindingImpl to a layout with six fewer
 * mapped views. mapBindings fills 40 slots, and the base class receives null where
 * FrgBuyTileBottomBindingImpl passes its slots 14 and 23 to 27. Three nullable Booleans drive the
 * visibility of btnCheckDiscount, tvRealPrice and three views held here. Setters mark dirty bits
 * under the object lock and request a rebind, and executeBindings consumes all pending bits in one
 * pass.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.R;

/**
 * Dirty bits: 0x1 is redirectingToPayment, 0x2 is showDiscount, 0x4 is checkingDiscountCode, and
 * 0x8 is set by invalidateAll. Each mask in executeBindings is one variable's bit plus 0x8.
 */
public class FrgBuyTileBottomBindingLdltrImpl extends FrgBuyTileBottomBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Covers slots 6 to 39. The indices are packed, so from tvDiscount (14) onward they differ
        // from FrgBuyTileBottomBindingImpl's, which puts tvStoreShipping and the score views in
        // between.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imvCloseBuyDialog, 6);
        sViewsWithIds.put(R.id.materialCardView2, 7);
        sViewsWithIds.put(R.id.JTextView2, 8);
        sViewsWithIds.put(R.id.txt_pay_desc, 9);
        sViewsWithIds.put(R.id.linearLayoutCompat2, 10);
        sViewsWithIds.put(R.id.imvRial, 11);
        sViewsWithIds.put(R.id.tvToman, 12);
        sViewsWithIds.put(R.id.tvFinalPrice, 13);
        sViewsWithIds.put(R.id.tvDiscount, 14);
        sViewsWithIds.put(R.id.rgCommerceOffers, 15);
        sViewsWithIds.put(R.id.flEditDiscountCode, 16);
        sViewsWithIds.put(R.id.imageView8, 17);
        sViewsWithIds.put(R.id.eTvDiscountCode, 18);
        sViewsWithIds.put(R.id.flCheckCountBtnCnt, 19);
        sViewsWithIds.put(R.id.mlDiscountRemain, 20);
        sViewsWithIds.put(R.id.tvRemainValue, 21);
        sViewsWithIds.put(R.id.txt_accept_discount, 22);
        sViewsWithIds.put(R.id.tvPayWayTitleCnt, 23);
        sViewsWithIds.put(R.id.tvPayWayTitle, 24);
        sViewsWithIds.put(R.id.llPaymentMethodsCnt, 25);
        sViewsWithIds.put(R.id.cvPlanPaymentCnt, 26);
        sViewsWithIds.put(R.id.ivPlanPayIcon, 27);
        sViewsWithIds.put(R.id.tvPlanPayTitle, 28);
        sViewsWithIds.put(R.id.ivPlanPayChevron, 29);
        sViewsWithIds.put(R.id.cvWalletPaymentCnt, 30);
        sViewsWithIds.put(R.id.imageHistory, 31);
        sViewsWithIds.put(R.id.imageH, 32);
        sViewsWithIds.put(R.id.cvQrCodePaymentCnt, 33);
        sViewsWithIds.put(R.id.imageView9, 34);
        sViewsWithIds.put(R.id.JTextView3, 35);
        sViewsWithIds.put(R.id.cvBankPaymentCnt, 36);
        sViewsWithIds.put(R.id.imageView10, 37);
        sViewsWithIds.put(R.id.JTextView4, 38);
        sViewsWithIds.put(R.id.animRedirecting, 39);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    /**
     * Slot 4, shown only while checkingDiscountCode is true.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    /**
     * Slot 5, shown only while redirectingToPayment is true.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView5;

    public FrgBuyTileBottomBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is one past the highest slot index, 39; it has to change together with sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private FrgBuyTileBottomBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each null argument marks a view this layout does not contain: cvUseScore, imvScoreIcon,
        // swUseScore, tvScoreInfo, tvStoreShipping and tvUseScoreTitle in the order of
        // FrgBuyTileBottomBindingImpl. Reading those base-class fields through this variant yields
        // null.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[38]
            , (com.airbnb.lottie.LottieAnimationView) bindings[39]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[36]
            , (com.google.android.material.card.MaterialCardView) bindings[26]
            , (com.google.android.material.card.MaterialCardView) bindings[33]
            , (com.google.android.material.card.MaterialCardView) null
            , (com.google.android.material.card.MaterialCardView) bindings[30]
            , (android.widget.EditText) bindings[18]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) null
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[27]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (android.widget.LinearLayout) bindings[25]
            , (com.google.android.material.card.MaterialCardView) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (android.widget.RadioGroup) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.switchmaterial.SwitchMaterial) null
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) null
            , (android.widget.TextView) null
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) null
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags of the views in slots 0 to 5 once mapBindings has used them to find
        // those views.
        this.btnCheckDiscount.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rlBuyTileParent.setTag(null);
        this.tvRealPrice.setTag(null);
        // Links this binding to root, so binding lookups on that view return this instance.
        setRootTag(root);
        // Ensures the first pass sets all three visibilities before any variable has been
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is enough on its own, because every mask in executeBindings includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True as long as any bit set since the last executeBindings remains.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An id other than the three handled leaves variableSet false and changes nothing; a
        // non-Boolean value for a handled id fails at the cast.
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
        // Store, mark the bit, notify, then request a rebind; the visibility change itself waits
        // for executeBindings.
        this.mRedirectingToPayment = RedirectingToPayment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable maps to this setter.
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
        // Reading and zeroing in one locked step keeps a concurrent setter's bit for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Null values count as false in the safeUnbox calls below.
        java.lang.Boolean redirectingToPayment = mRedirectingToPayment;
        java.lang.Boolean showDiscount = mShowDiscount;
        java.lang.Boolean checkingDiscountCode = mCheckingDiscountCode;
        int mboundView5Value = 0;
        int mboundView2ViewVISIBLEViewGONE = 0;
        int tvRealPriceViewVISIBLEViewGONE = 0;
        int btnCheckDiscountViewGONEViewVISIBLE = 0;
        int mboundView4ViewVISIBLEViewGONE = 0;
        // Bit 0x1 or 0x8: mboundView5 is VISIBLE only for a true redirectingToPayment; false or
        // null gives GONE.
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
        // Bit 0x2 or 0x8: mboundView2 and tvRealPrice always end up with the same visibility.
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
        // Bit 0x4 or 0x8: with checkingDiscountCode true, btnCheckDiscount becomes GONE and
        // mboundView4 VISIBLE; false or null swaps them.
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
        // Applies values only under the masks that computed them. For mDirtyFlags 0x4, only this
        // pair changes, and mboundView2, tvRealPrice and mboundView5 keep their current
        // visibility.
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
