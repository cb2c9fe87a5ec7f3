/*
 * Maps the loading flag and the list adapter onto the receipt cart views. Loading shows the
 * spinner animation and hides and disables the pay button; clearing it does the reverse. The
 * adapter is attached to the list. Setters store a value, set one dirty bit and request a rebind.
 * executeBindings copies and clears the bits under the instance lock and updates only the views
 * whose mask matches. Nothing is observed, so every update comes through a setter.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentReceiptCartBindingLdltrImpl extends FragmentReceiptCartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 6 receive the price TextViews by id. No expression writes to them here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_receipt_total_price, 4);
        sViewsWithIds.put(R.id.tv_receipt_price_from_score, 5);
        sViewsWithIds.put(R.id.tv_receipt_payable_price, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentReceiptCartBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills seven slots: 0 is the root, 1 the list, 2 the pay button, 3 the
        // animation, and 4 to 6 the price texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentReceiptCartBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observed fields. The slots are cast in the order of the parent
        // constructor's parameters, so slot 6 becomes the payable price text.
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
        // The first full bind runs with loading still null, which counts as false: the button is
        // visible and enabled and the animation is GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 appears in both masks below, so a full invalidate refreshes both the loading
                // views and the adapter.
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
        // An unknown id leaves the state unchanged and returns false. A value of the wrong type
        // fails the cast.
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
        // The value is stored before bit 0x1 is set, so any rebind that follows reads the new
        // value.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setReceiptCartAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartAdapter ReceiptCartAdapter) {
        // Bit 0x2 limits the refresh to the adapter; the loading views are left as they are.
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
        // Copying and clearing the flags in one locked step keeps a setter call made mid-bind from
        // being wiped out.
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

        // Mask 0x5 covers the Loading bit and invalidateAll. Example with null: safeUnbox gives
        // false, so the button is VISIBLE, clickable and enabled and the animation is GONE.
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
            // Both properties follow !loading, so the hidden button also cannot take clicks.
            this.btnShopGoPay.setClickable(LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX);
            this.btnShopGoPay.setEnabled(LoadingJavaLangBooleanFalseBtnShopGoPayClickableBtnShopGoPayClickableAndroidX);
            this.btnShopGoPay.setVisibility(btnShopGoPayViewINVISIBLEBtnShopGoPayViewVISIBLE);
        }
        // Runs when the adapter bit or the invalidateAll bit is set. A null adapter detaches
        // whatever adapter the list held.
        if ((dirtyFlags & 0x6L) != 0) {

            this.rvReceiptCartList.setAdapter(ReceiptCartAdapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this always returns false.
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
