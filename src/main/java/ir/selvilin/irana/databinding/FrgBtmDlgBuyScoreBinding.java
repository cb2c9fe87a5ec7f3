/*
 * Declares the view references and the three bindable values of the buy-score dialog, and leaves
 * the setters to a subclass that pushes the values into the views. Each static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with the frg_btm_dlg_buy_score layout,
 * then casts the result to this type. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Getters return the protected fields as they stand.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * Views of the buy-score dialog; coinCount, price and coinName fill the count field and labels.
 */
public abstract class FrgBtmDlgBuyScoreBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnDecreaseScore;

  @NonNull
  public final AppCompatButton btnGoToCart;

  @NonNull
  public final AppCompatButton btnIncreaseScore;

  @NonNull
  public final TextView tvCoinName;

  @NonNull
  public final TextView tvScoreCost;

  @NonNull
  public final EditText tvScoreCount;

  /**
   * Holds the last name passed to the subclass setter; it is null until then, and getCoinName
   * returns it as is.
   */
  @Bindable
  protected String mCoinName;

  /**
   * This is a primitive int, so it reads 0 until set, and the subclass's setVariable turns a null
   * Integer into 0 before storing it.
   */
  @Bindable
  protected int mCoinCount;

  @Bindable
  protected int mPrice;

  /**
   * The subclass supplies the views in this parameter order; the three buttons share a type, so a
   * swap would still compile and bind the wrong view.
   */
  protected FrgBtmDlgBuyScoreBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton btnDecreaseScore, AppCompatButton btnGoToCart, AppCompatButton btnIncreaseScore, TextView tvCoinName, TextView tvScoreCost, EditText tvScoreCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDecreaseScore = btnDecreaseScore;
    this.btnGoToCart = btnGoToCart;
    this.btnIncreaseScore = btnIncreaseScore;
    this.tvCoinName = tvCoinName;
    this.tvScoreCost = tvScoreCost;
    this.tvScoreCount = tvScoreCount;
  }

  public abstract void setCoinName(@Nullable String coinName);

  @Nullable
  public String getCoinName() {
    return mCoinName;
  }

  public abstract void setCoinCount(int coinCount);

  public int getCoinCount() {
    return mCoinCount;
  }

  public abstract void setPrice(int price);

  public int getPrice() {
    return mPrice;
  }

  @NonNull
  public static FrgBtmDlgBuyScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters, as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FrgBtmDlgBuyScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrgBtmDlgBuyScoreBinding>inflateInternal(inflater, R.layout.frg_btm_dlg_buy_score, root, attachToRoot, component);
  }

  @NonNull
  public static FrgBtmDlgBuyScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgBtmDlgBuyScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root element's layout parameters are not resolved against
    // any container.
    return ViewDataBinding.<FrgBtmDlgBuyScoreBinding>inflateInternal(inflater, R.layout.frg_btm_dlg_buy_score, null, false, component);
  }

  public static FrgBtmDlgBuyScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgBtmDlgBuyScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated frg_btm_dlg_buy_score layout; the cast assumes
    // the returned binding is of this type.
    return (FrgBtmDlgBuyScoreBinding)bind(component, view, R.layout.frg_btm_dlg_buy_score);
  }
}
