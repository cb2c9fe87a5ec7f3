/*
 * Declares typed references to the twelve views of fragment_wallet_payment, among them the confirm
 * button, close icon, progress bar, discount and score rows and the price, balance and shortage
 * texts, plus one bindable Boolean, mIsLoading. A subclass implements setIsLoading and applies it
 * to the views; getIsLoading only returns the stored field. The static inflate and bind factories
 * create or attach an instance through ViewDataBinding, and the overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent().
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import ir.selvilin.irana.R;

/**
 * Views of the wallet payment sheet; isLoading shows the progress bar.
 */
public abstract class FragmentWalletPaymentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnConfirmPayment;

  @NonNull
  public final ImageView imvClose;

  @NonNull
  public final ProgressBar pbWalletPayment;

  @NonNull
  public final RelativeLayout rlDiscountRow;

  @NonNull
  public final RelativeLayout rlScoreRow;

  @NonNull
  public final TextView tvDiscountAmount;

  @NonNull
  public final TextView tvFinalPrice;

  @NonNull
  public final TextView tvScoreAmount;

  @NonNull
  public final TextView tvShortageInfo;

  @NonNull
  public final TextView tvTilePrice;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView tvWalletPaymentTitle;

  /**
   * Nullable and null until setIsLoading is first called, so callers of getIsLoading must handle
   * null.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * Views are passed in alphabetical field order; with seven TextViews in a row, a swapped
   * argument in a subclass would still compile and bind the wrong view.
   */
  protected FragmentWalletPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnConfirmPayment, ImageView imvClose, ProgressBar pbWalletPayment, RelativeLayout rlDiscountRow, RelativeLayout rlScoreRow, TextView tvDiscountAmount, TextView tvFinalPrice, TextView tvScoreAmount, TextView tvShortageInfo, TextView tvTilePrice, TextView tvWalletBalance, TextView tvWalletPaymentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmPayment = btnConfirmPayment;
    this.imvClose = imvClose;
    this.pbWalletPayment = pbWalletPayment;
    this.rlDiscountRow = rlDiscountRow;
    this.rlScoreRow = rlScoreRow;
    this.tvDiscountAmount = tvDiscountAmount;
    this.tvFinalPrice = tvFinalPrice;
    this.tvScoreAmount = tvScoreAmount;
    this.tvShortageInfo = tvShortageInfo;
    this.tvTilePrice = tvTilePrice;
    this.tvWalletBalance = tvWalletBalance;
    this.tvWalletPaymentTitle = tvWalletPaymentTitle;
  }

  /**
   * Abstract so the subclass can mark its dirty bit and request a rebind besides storing the
   * value.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters to the inflated view.
   */
  @NonNull
  public static FragmentWalletPaymentBinding inflate(@NonNull LayoutInflater inflater,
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
  public static FragmentWalletPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWalletPaymentBinding>inflateInternal(inflater, R.layout.fragment_wallet_payment, root, attachToRoot, component);
  }

  /**
   * No parent is given, so no container layout parameters apply.
   */
  @NonNull
  public static FragmentWalletPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalletPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWalletPaymentBinding>inflateInternal(inflater, R.layout.fragment_wallet_payment, null, false, component);
  }

  /**
   * Attaches to a view already inflated from fragment_wallet_payment rather than inflating a new
   * one.
   */
  public static FragmentWalletPaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWalletPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result of bind for the fragment_wallet_payment layout id to this type.
    return (FragmentWalletPaymentBinding)bind(component, view, R.layout.fragment_wallet_payment);
  }
}
