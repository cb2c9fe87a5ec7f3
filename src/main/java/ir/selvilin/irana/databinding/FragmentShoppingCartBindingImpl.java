/*
 * Applies the cart binding's seven variables to the views of fragment_shopping_cart. Each setter
 * stores its value, ORs its own bit into mDirtyFlags under the instance lock, notifies observers
 * and requests a rebind; executeBindings later swaps the flags for zero and updates only the views
 * whose mask overlaps the collected bits. Bit 0x80 marks a full refresh and is part of every mask,
 * so invalidateAll, which the constructor calls, makes every view update on the first pass.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

public class FragmentShoppingCartBindingImpl extends FragmentShoppingCartBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Indices 6 to 8 are found by id and carry no binding expression; the size 9 passed to
        // mapBindings covers indices 0 to 8.
        sViewsWithIds.put(R.id.rl_score_to_pay_container, 6);
        sViewsWithIds.put(R.id.ll_score_to_pay_ctn, 7);
        sViewsWithIds.put(R.id.ch_score_to_pay, 8);
    }

    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentShoppingCartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentShoppingCartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.CheckedTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags of the six views with binding expressions, indices 0 to 5; the id-only
        // views keep theirs.
        this.btnShopGoProfile.setTag(null);
        this.clRootLayout.setTag(null);
        this.pbShoppingCart.setTag(null);
        this.rvShoppingList.setTag(null);
        this.tvScoreToPay.setTag(null);
        this.tvScoreToPayTitle.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping individual bits; none are lost because 0x80
                // alone satisfies every mask in executeBindings.
                mDirtyFlags = 0x80L;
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
        // Dispatches a generic variable id to the typed setter; an unknown id returns false and
        // changes nothing, and a value of the wrong type for a known id throws ClassCastException
        // at the cast.
        boolean variableSet = true;
        if (BR.loading == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (BR.coinName == variableId) {
            setCoinName((java.lang.String) variable);
        }
        else if (BR.scoreName == variableId) {
            setScoreName((java.lang.String) variable);
        }
        else if (BR.scorePayEnable == variableId) {
            setScorePayEnable((java.lang.Boolean) variable);
        }
        else if (BR.scoreToPay == variableId) {
            // A null Integer unboxes to 0 here, so the int field never receives null.
            setScoreToPay(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) variable));
        }
        else if (BR.totalScoreToMoney == variableId) {
            setTotalScoreToMoney(androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) variable));
        }
        else if (BR.shoppingAdapter == variableId) {
            setShoppingAdapter((ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            // Bit 0x1 only reaches the loading block, mask 0x81, so other views are left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }

    public void setCoinName(@Nullable java.lang.String CoinName) {
        this.mCoinName = CoinName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.coinName);
        super.requestRebind();
    }

    public void setScoreName(@Nullable java.lang.String ScoreName) {
        this.mScoreName = ScoreName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.scoreName);
        super.requestRebind();
    }

    public void setScorePayEnable(@Nullable java.lang.Boolean ScorePayEnable) {
        this.mScorePayEnable = ScorePayEnable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.scorePayEnable);
        super.requestRebind();
    }

    public void setScoreToPay(int ScoreToPay) {
        this.mScoreToPay = ScoreToPay;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.scoreToPay);
        super.requestRebind();
    }

    public void setTotalScoreToMoney(int TotalScoreToMoney) {
        this.mTotalScoreToMoney = TotalScoreToMoney;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.totalScoreToMoney);
        super.requestRebind();
    }

    public void setShoppingAdapter(@Nullable ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartAdapter ShoppingAdapter) {
        this.mShoppingAdapter = ShoppingAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.shoppingAdapter);
        super.requestRebind();
    }

    /**
     * No observable fields are tracked, so field changes never trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs after this point sets
            // its bit again for the next pass instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local so every view in this pass sees the same values.
        java.lang.Boolean loading = mLoading;
        java.lang.String coinName = mCoinName;
        java.lang.String scoreName = mScoreName;
        java.lang.Boolean scorePayEnable = mScorePayEnable;
        int scoreToPay = mScoreToPay;
        int totalScoreToMoney = mTotalScoreToMoney;
        ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartAdapter shoppingAdapter = mShoppingAdapter;
        if ((dirtyFlags & 0x81L) != 0) {
            // A null loading counts as false: the button is enabled and the progress bar hidden.
            boolean loadingValue = androidx.databinding.ViewDataBinding.safeUnbox(loading);
            this.pbShoppingCart.setVisibility(loadingValue ? android.view.View.VISIBLE : android.view.View.GONE);
            this.btnShopGoProfile.setEnabled(!loadingValue);
        }
        // A null coinName leaves the title empty.
        if ((dirtyFlags & 0x82L) != 0) {
            this.tvScoreToPayTitle.setText(coinName);
        }
        // Mask 0xbc joins scoreName, scorePayEnable, scoreToPay, totalScoreToMoney and the
        // full-refresh bit, since one text shows them all; for example setScoreToPay(50) sets
        // 0x10, and 0x10 & 0xbc is nonzero while 0x81, 0x82 and 0xc0 give zero, so only this block
        // runs. The money part is integer division by ten, so a totalScoreToMoney of 12345 shows
        // 1234.
        if ((dirtyFlags & 0xbcL) != 0) {
            // For example 50 points worth 5000 rial show as "50 امتیاز (5000 تومان)"; totals are in rial.
            this.tvScoreToPay.setText(scoreToPay + " " + (scoreName == null ? "" : scoreName) + " (" + (totalScoreToMoney / 10) + " تومان)");
            // A null or false scorePayEnable dims the text to half opacity; only true gives full
            // opacity.
            this.tvScoreToPay.setAlpha(androidx.databinding.ViewDataBinding.safeUnbox(scorePayEnable) ? 1f : 0.5f);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // A null adapter detaches whatever adapter the list had.
            this.rvShoppingList.setAdapter(shoppingAdapter);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loading
        flag 1 (0x2L): coinName
        flag 2 (0x4L): scoreName
        flag 3 (0x8L): scorePayEnable
        flag 4 (0x10L): scoreToPay
        flag 5 (0x20L): totalScoreToMoney
        flag 6 (0x40L): shoppingAdapter
        flag 7 (0x80L): null
    flag mapping end*/
    //end
}
