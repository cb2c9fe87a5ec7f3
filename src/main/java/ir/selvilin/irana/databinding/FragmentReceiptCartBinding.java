/*
 * Declares the view fields and the two bindable variables of the receipt cart layout: a loading
 * flag and the list adapter. Subclasses implement the abstract setters, which store the value and
 * schedule a rebind. The getters return whatever was last stored, which is null until a setter
 * runs. The static factories inflate fragment_receipt_cart or bind an existing view and return
 * this type.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptCartAdapter;

public abstract class FragmentReceiptCartBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animLoading;

  @NonNull
  public final AppCompatButton btnShopGoPay;

  @NonNull
  public final RecyclerView rvReceiptCartList;

  @NonNull
  public final TextView tvReceiptPayablePrice;

  @NonNull
  public final TextView tvReceiptPriceFromScore;

  @NonNull
  public final TextView tvReceiptTotalPrice;

  /**
   * Written only by the subclass setter. It stays null until set, and a null value detaches the
   * adapter from the list on the next bind.
   */
  @Bindable
  protected ReceiptCartAdapter mReceiptCartAdapter;

  /**
   * A null value is treated as false when the bindings are applied.
   */
  @Bindable
  protected Boolean mLoading;

  protected FragmentReceiptCartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animLoading, AppCompatButton btnShopGoPay, RecyclerView rvReceiptCartList,
      TextView tvReceiptPayablePrice, TextView tvReceiptPriceFromScore,
      TextView tvReceiptTotalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animLoading = animLoading;
    this.btnShopGoPay = btnShopGoPay;
    this.rvReceiptCartList = rvReceiptCartList;
    this.tvReceiptPayablePrice = tvReceiptPayablePrice;
    this.tvReceiptPriceFromScore = tvReceiptPriceFromScore;
    this.tvReceiptTotalPrice = tvReceiptTotalPrice;
  }

  /**
   * This is abstract so the implementation can set its dirty bit and request a rebind along with
   * storing the value.
   */
  public abstract void setReceiptCartAdapter(@Nullable ReceiptCartAdapter receiptCartAdapter);

  @Nullable
  public ReceiptCartAdapter getReceiptCartAdapter() {
    return mReceiptCartAdapter;
  }

  /**
   * Implementations must update mLoading, because getLoading reads that field directly.
   */
  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  @NonNull
  public static FragmentReceiptCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReceiptCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_receipt_cart. The returned binding is already tied to the inflated root
    // view.
    return ViewDataBinding.<FragmentReceiptCartBinding>inflateInternal(inflater, R.layout.fragment_receipt_cart, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReceiptCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReceiptCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached. The caller must add the root view itself.
    return ViewDataBinding.<FragmentReceiptCartBinding>inflateInternal(inflater, R.layout.fragment_receipt_cart, null, false, component);
  }

  public static FragmentReceiptCartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReceiptCartBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only if the view is the root of fragment_receipt_cart.
    return (FragmentReceiptCartBinding)bind(component, view, R.layout.fragment_receipt_cart);
  }
}
