/*
 * Declares the views of the custom payment layout as public final fields, plus two nullable
 * Boolean properties, redirectingToPayment and checkingDiscountCode, whose setters a subclass must
 * supply. The static inflate and bind methods are the entry points. Each inflates or attaches to
 * R.layout.fragment_custom_payment through ViewDataBinding, which builds the concrete subclass and
 * fills these fields through the protected constructor. Callers read views from the fields and set
 * the two properties to change which views are visible. The getters only return what the last
 * setter stored.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.selvilin.irana.R;

public abstract class FragmentCustomPaymentBinding extends ViewDataBinding {
  /**
   * Field names follow the view ids in the layout. Each field is assigned exactly once, in the
   * constructor, and is annotated non-null.
   */
  @NonNull
  public final MaterialButton btnCheckDiscount;

  @NonNull
  public final MaterialButton btnConfirmPayment;

  @NonNull
  public final MaterialCardView cvBankPayMethod;

  @NonNull
  public final MaterialCardView cvUseScore;

  @NonNull
  public final MaterialCardView cvWalletPayMethod;

  @NonNull
  public final EditText eTvDiscountCode;

  @NonNull
  public final TextInputEditText etCustomAmount;

  @NonNull
  public final FrameLayout flCheckCountBtnCnt;

  @NonNull
  public final FrameLayout flEditDiscountCode;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final AppCompatImageView imvCloseDialog;

  @NonNull
  public final ImageView imvScoreIcon;

  @NonNull
  public final ImageView ivBankPayIcon;

  @NonNull
  public final ImageView ivWalletPayIcon;

  @NonNull
  public final LinearLayout llPayMethods;

  @NonNull
  public final LinearLayout llSuggestedPrices;

  @NonNull
  public final MaterialCardView mcvPrice1;

  @NonNull
  public final MaterialCardView mcvPrice2;

  @NonNull
  public final MaterialCardView mcvPrice3;

  @NonNull
  public final ProgressBar pbPayment;

  @NonNull
  public final ConstraintLayout rlCustomPaymentParent;

  @NonNull
  public final RelativeLayout rlFinalPrice;

  @NonNull
  public final SwitchMaterial swUseScore;

  @NonNull
  public final TextInputLayout tilCustomAmount;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvFinalPrice;

  @NonNull
  public final TextView tvPayMethodsTitle;

  @NonNull
  public final TextView tvPrice1;

  @NonNull
  public final TextView tvPrice2;

  @NonNull
  public final TextView tvPrice3;

  @NonNull
  public final TextView tvRealPrice;

  @NonNull
  public final TextView tvScoreInfo;

  @NonNull
  public final TextView tvUseScoreTitle;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView tvWalletInsufficient;

  @NonNull
  public final TextView tvWalletPayLabel;

  /**
   * Null until a setter runs. The subclass treats null as false when it computes visibility.
   */
  @Bindable
  protected Boolean mRedirectingToPayment;

  /**
   * Written only through the subclass setter, which also marks the binding dirty.
   * getCheckingDiscountCode reads it back unchanged.
   */
  @Bindable
  protected Boolean mCheckingDiscountCode;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track. The view arguments
   * must match, one by one, the casts the subclass makes from its bindings array.
   */
  protected FragmentCustomPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCheckDiscount, MaterialButton btnConfirmPayment,
      MaterialCardView cvBankPayMethod, MaterialCardView cvUseScore, MaterialCardView cvWalletPayMethod,
      EditText eTvDiscountCode, TextInputEditText etCustomAmount, FrameLayout flCheckCountBtnCnt,
      FrameLayout flEditDiscountCode, ImageView imageView8, AppCompatImageView imvCloseDialog,
      ImageView imvScoreIcon, ImageView ivBankPayIcon, ImageView ivWalletPayIcon,
      LinearLayout llPayMethods, LinearLayout llSuggestedPrices, MaterialCardView mcvPrice1,
      MaterialCardView mcvPrice2, MaterialCardView mcvPrice3, ProgressBar pbPayment,
      ConstraintLayout rlCustomPaymentParent, RelativeLayout rlFinalPrice, SwitchMaterial swUseScore,
      TextInputLayout tilCustomAmount, TextView tvDialogTitle, TextView tvFinalPrice,
      TextView tvPayMethodsTitle, TextView tvPrice1, TextView tvPrice2, TextView tvPrice3,
      TextView tvRealPrice, TextView tvScoreInfo, TextView tvUseScoreTitle, TextView tvWalletBalance,
      TextView tvWalletInsufficient, TextView tvWalletPayLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheckDiscount = btnCheckDiscount;
    this.btnConfirmPayment = btnConfirmPayment;
    this.cvBankPayMethod = cvBankPayMethod;
    this.cvUseScore = cvUseScore;
    this.cvWalletPayMethod = cvWalletPayMethod;
    this.eTvDiscountCode = eTvDiscountCode;
    this.etCustomAmount = etCustomAmount;
    this.flCheckCountBtnCnt = flCheckCountBtnCnt;
    this.flEditDiscountCode = flEditDiscountCode;
    this.imageView8 = imageView8;
    this.imvCloseDialog = imvCloseDialog;
    this.imvScoreIcon = imvScoreIcon;
    this.ivBankPayIcon = ivBankPayIcon;
    this.ivWalletPayIcon = ivWalletPayIcon;
    this.llPayMethods = llPayMethods;
    this.llSuggestedPrices = llSuggestedPrices;
    this.mcvPrice1 = mcvPrice1;
    this.mcvPrice2 = mcvPrice2;
    this.mcvPrice3 = mcvPrice3;
    this.pbPayment = pbPayment;
    this.rlCustomPaymentParent = rlCustomPaymentParent;
    this.rlFinalPrice = rlFinalPrice;
    this.swUseScore = swUseScore;
    this.tilCustomAmount = tilCustomAmount;
    this.tvDialogTitle = tvDialogTitle;
    this.tvFinalPrice = tvFinalPrice;
    this.tvPayMethodsTitle = tvPayMethodsTitle;
    this.tvPrice1 = tvPrice1;
    this.tvPrice2 = tvPrice2;
    this.tvPrice3 = tvPrice3;
    this.tvRealPrice = tvRealPrice;
    this.tvScoreInfo = tvScoreInfo;
    this.tvUseScoreTitle = tvUseScoreTitle;
    this.tvWalletBalance = tvWalletBalance;
    this.tvWalletInsufficient = tvWalletInsufficient;
    this.tvWalletPayLabel = tvWalletPayLabel;
  }

  /**
   * Implementations store the value, set a dirty bit and request a rebind. The new value therefore
   * reaches the views on the next binding pass, not during this call.
   */
  public abstract void setRedirectingToPayment(@Nullable Boolean redirectingToPayment);

  @Nullable
  public Boolean getRedirectingToPayment() {
    // Returns null if the property was never set or was set to null.
    return mRedirectingToPayment;
  }

  /**
   * As with redirectingToPayment, null is accepted and read as false during binding.
   */
  public abstract void setCheckingDiscountCode(@Nullable Boolean checkingDiscountCode);

  @Nullable
  public Boolean getCheckingDiscountCode() {
    // Returns whatever the last setter stored, including null.
    return mCheckingDiscountCode;
  }

  @NonNull
  public static FragmentCustomPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated tree is added to root; otherwise root only supplies
    // layout params. The layout id tells ViewDataBinding which binding class to build.
    return ViewDataBinding.<FragmentCustomPaymentBinding>inflateInternal(inflater, R.layout.fragment_custom_payment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent, so the result is not attached to any
    // view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root's XML layout params are not applied until the caller adds the
    // view somewhere.
    return ViewDataBinding.<FragmentCustomPaymentBinding>inflateInternal(inflater, R.layout.fragment_custom_payment, null, false, component);
  }

  public static FragmentCustomPaymentBinding bind(@NonNull View view) {
    // Attaches a binding to a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if the view was inflated from fragment_custom_payment. For any other
    // layout, the binding built is of a different class.
    return (FragmentCustomPaymentBinding)bind(component, view, R.layout.fragment_custom_payment);
  }
}
