/*
 * Declares typed references to the nine views of fragment_shopping_cart and seven bindable values:
 * a loading flag, coin and score names, whether score payment is on, the score to pay, its money
 * total and the cart list adapter. Subclasses implement the setters, which store the value and
 * schedule a rebind; the getters here only return the stored fields. The static inflate and bind
 * methods create or attach an instance through ViewDataBinding, and the overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.shop.cart.ShoppingCartAdapter;

/**
 * Views of the legacy shopping cart and the variables for paying part of it with points.
 */
public abstract class FragmentShoppingCartBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnShopGoProfile;

  @NonNull
  public final CheckedTextView chScoreToPay;

  @NonNull
  public final ConstraintLayout clRootLayout;

  @NonNull
  public final LinearLayout llScoreToPayCtn;

  @NonNull
  public final ProgressBar pbShoppingCart;

  @NonNull
  public final RelativeLayout rlScoreToPayContainer;

  @NonNull
  public final RecyclerView rvShoppingList;

  @NonNull
  public final TextView tvScoreToPay;

  @NonNull
  public final TextView tvScoreToPayTitle;

  /**
   * Nullable Boolean that stays null until setLoading runs; FragmentShoppingCartBindingImpl treats
   * null as false.
   */
  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected String mCoinName;

  @Bindable
  protected String mScoreName;

  @Bindable
  protected Boolean mScorePayEnable;

  /**
   * The two int values start at 0 before any setter runs, unlike the Boolean and String values,
   * which start null.
   */
  @Bindable
  protected int mScoreToPay;

  @Bindable
  protected int mTotalScoreToMoney;

  /**
   * Null until setShoppingAdapter runs; the subclass hands it to rvShoppingList as is.
   */
  @Bindable
  protected ShoppingCartAdapter mShoppingAdapter;

  /**
   * Views arrive in alphabetical field order, and a subclass must pass them in exactly this order;
   * several share a type, so a swapped pair such as the two TextViews would still compile but bind
   * the wrong view.
   */
  protected FragmentShoppingCartBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton btnShopGoProfile, CheckedTextView chScoreToPay, ConstraintLayout clRootLayout, LinearLayout llScoreToPayCtn, ProgressBar pbShoppingCart, RelativeLayout rlScoreToPayContainer, RecyclerView rvShoppingList, TextView tvScoreToPay, TextView tvScoreToPayTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShopGoProfile = btnShopGoProfile;
    this.chScoreToPay = chScoreToPay;
    this.clRootLayout = clRootLayout;
    this.llScoreToPayCtn = llScoreToPayCtn;
    this.pbShoppingCart = pbShoppingCart;
    this.rlScoreToPayContainer = rlScoreToPayContainer;
    this.rvShoppingList = rvShoppingList;
    this.tvScoreToPay = tvScoreToPay;
    this.tvScoreToPayTitle = tvScoreToPayTitle;
  }

  /**
   * Abstract so the subclass can mark its dirty bit and request a rebind besides storing mLoading.
   */
  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setCoinName(@Nullable String coinName);

  @Nullable
  public String getCoinName() {
    return mCoinName;
  }

  public abstract void setScoreName(@Nullable String scoreName);

  @Nullable
  public String getScoreName() {
    return mScoreName;
  }

  public abstract void setScorePayEnable(@Nullable Boolean scorePayEnable);

  @Nullable
  public Boolean getScorePayEnable() {
    return mScorePayEnable;
  }

  /**
   * Takes a primitive int, so a null from setVariable must already be unboxed before it reaches
   * here.
   */
  public abstract void setScoreToPay(int scoreToPay);

  public int getScoreToPay() {
    return mScoreToPay;
  }

  public abstract void setTotalScoreToMoney(int totalScoreToMoney);

  public int getTotalScoreToMoney() {
    return mTotalScoreToMoney;
  }

  public abstract void setShoppingAdapter(@Nullable ShoppingCartAdapter shoppingAdapter);

  @Nullable
  public ShoppingCartAdapter getShoppingAdapter() {
    return mShoppingAdapter;
  }

  /**
   * Inflates fragment_shopping_cart; with attachToRoot false, root only supplies layout parameters
   * and the new view is not added to it.
   */
  @NonNull
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShoppingCartBinding>inflateInternal(inflater, R.layout.fragment_shopping_cart, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container.
   */
  @NonNull
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentShoppingCartBinding>inflateInternal(inflater, R.layout.fragment_shopping_cart, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_shopping_cart instead of inflating a new tree.
   */
  public static FragmentShoppingCartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShoppingCartBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentShoppingCartBinding)bind(component, view, R.layout.fragment_shopping_cart);
  }
}
