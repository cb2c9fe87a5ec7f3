/*
 * Applies two variables to the receipt cart views. Loading switches the spinner animation and the
 * pay button's visibility and enabled state. The adapter is attached to the list. Each setter sets
 * one dirty bit and requests a rebind. executeBindings copies and clears the bits under the
 * instance lock and updates only the views whose mask matches. No fields are observed, so data
 * changes reach the views only through the setters.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentReceiptCartBindingImpl extends FragmentReceiptCartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The three price TextViews are found by id and placed in slots 4, 5 and 6. No expression
        // writes to them, so code elsewhere has to fill them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_receipt_total_price, 4);
        sViewsWithIds.put(R.id.tv_receipt_price_from_score, 5);
        sViewsWithIds.put(R.id.tv_receipt_payable_price, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentReceiptCartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 the list, 2 the pay button, 3 the animation, and 4 to 6
        // the price texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentReceiptCartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange is never given anything to handle. The
        // texts are passed in from slot 6 down to slot 4, matching the order of the constructor's
        // parameters.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.animLoading.setTag(null);
        this.btnShopGoPay.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvReceiptCartList.setTag(null);
        setRootTag(root);
        // Schedules a first full bind. Loading is still null at that point, so the button starts
        // visible and enabled and the animation starts GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, 0x5 and 0x6, so this bit alone makes every view update
                // run.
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
        boolean variableSet = true;
        // Id 27 goes to setLoading and id 43 to setReceiptCartAdapter. Any other id returns false.
        if (27 == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (43 == variableId) {
            setReceiptCartAdapter((ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        // The field is written before bit 0x1 is set. A rebind triggered right after therefore
        // sees the new value.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setReceiptCartAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartAdapter ReceiptCartAdapter) {
        // Bit 0x2 marks only the adapter, so a later setLoading does not reattach the adapter.
        this.mReceiptCartAdapter = ReceiptCartAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together means a setter call during binding causes
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Loading = mLoading;
        ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartAdapter ReceiptCartAdapter = mReceiptCartAdapter;
        int animLoadingViewVISIBLEAnimLoadingViewGONE = 0;
        boolean LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX = false;
        int btnShopGoPayViewINVISIBLEBtnShopGoPayViewVISIBLE = 0;
        boolean LoadingJavaLangBooleanFalse = false;

        // Mask 0x5 means the Loading bit or invalidateAll. Example with true: the animation is
        // VISIBLE and the button is INVISIBLE, not clickable and not enabled. With false or null:
        // the animation is GONE and the button is VISIBLE and usable. INVISIBLE keeps the button's
        // space in the layout.
        if ((dirtyFlags & 0x5L) != 0) {

                    // read Loading
                    LoadingJavaLangBooleanFalse = ViewDataBinding.safeUnbox(Loading);
                if((dirtyFlags & 0x5L) != 0) {
                    if(LoadingJavaLangBooleanFalse) {
                            dirtyFlags |= 0x50L;
                    }
                    else {
                            dirtyFlags |= 0x28L;
                    }
                }


                // read Loading ? View.INVISIBLE : View.VISIBLE
                btnShopGoPayViewINVISIBLEBtnShopGoPayViewVISIBLE = ((LoadingJavaLangBooleanFalse) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read !Loading
                LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX = !LoadingJavaLangBooleanFalse;
                // read Loading ? View.VISIBLE : View.GONE
                animLoadingViewVISIBLEAnimLoadingViewGONE = ((LoadingJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x5L) != 0) {

            this.animLoading.setVisibility(animLoadingViewVISIBLEAnimLoadingViewGONE);
            // Clickable and enabled both take !loading, so the button cannot be pressed while it
            // is hidden.
            this.btnShopGoPay.setClickable(LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX);
            this.btnShopGoPay.setEnabled(LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX);
            this.btnShopGoPay.setVisibility(btnShopGoPayViewINVISIBLEBtnShopGoPayViewVISIBLE);
        }
        // Mask 0x6 means the adapter bit or invalidateAll. A null adapter removes any list adapter
        // that was attached before.
        if ((dirtyFlags & 0x6L) != 0) {

            this.rvReceiptCartList.setAdapter(ReceiptCartAdapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, no field change is ever handled here.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Loading
        flag 1 (0x2L): ReceiptCartAdapter
        flag 2 (0x4L): invalidateAll
        flag 3 (0x8L): !Loading
        flag 4 (0x10L): Loading
        flag 5 (0x20L): !Loading
        flag 6 (0x40L): Loading
    flag mapping end*/
}
