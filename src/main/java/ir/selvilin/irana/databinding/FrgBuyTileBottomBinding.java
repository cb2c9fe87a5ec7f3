/*
 * Holds a reference to each view of the buy-tile payment layout and three Boolean bindable values,
 * and leaves the setters abstract for a subclass. The constructor only copies the references it
 * receives. The static inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * bind with the frg_buy_tile_bottom layout and cast the result to this type. They use
 * DataBindingUtil.getDefaultComponent() when no component is passed. Getters return the protected
 * fields unchanged.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import ir.selvilin.irana.R;

/**
 * Views of the buy-tile payment sheet and its three visibility variables. The score and shipping
 * views are absent from the layout-ldltr variant, so those fields may be null.
 */
public abstract class FrgBuyTileBottomBinding extends ViewDataBinding {
  @NonNull
  public final TextView JTextView2;

  @NonNull
  public final TextView JTextView3;

  @NonNull
  public final TextView JTextView4;

  @NonNull
  public final LottieAnimationView animRedirecting;

  @NonNull
  public final MaterialButton btnCheckDiscount;

  @NonNull
  public final MaterialCardView cvBankPaymentCnt;

  @NonNull
  public final MaterialCardView cvPlanPaymentCnt;

  @NonNull
  public final MaterialCardView cvQrCodePaymentCnt;

  @Nullable
  public final MaterialCardView cvUseScore;

  @NonNull
  public final MaterialCardView cvWalletPaymentCnt;

  /**
   * The text of this field is not written by this class, so it must be read from the view itself.
   */
  @NonNull
  public final EditText eTvDiscountCode;

  @NonNull
  public final FrameLayout flCheckCountBtnCnt;

  @NonNull
  public final FrameLayout flEditDiscountCode;

  @NonNull
  public final ImageView imageH;

  @NonNull
  public final ImageView imageHistory;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final AppCompatImageView imvCloseBuyDialog;

  @NonNull
  public final ImageView imvRial;

  /**
   * Like cvUseScore, this field may be null, so any method call on it needs a null check first.
   */
  @Nullable
  public final ImageView imvScoreIcon;

  @NonNull
  public final ImageView ivPlanPayChevron;

  @NonNull
  public final ImageView ivPlanPayIcon;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat2;

  @NonNull
  public final LinearLayout llPaymentMethodsCnt;

  @NonNull
  public final MaterialCardView materialCardView2;

  @NonNull
  public final MaterialCardView mlDiscountRemain;

  @NonNull
  public final RadioGroup rgCommerceOffers;

  @NonNull
  public final RelativeLayout rlBuyTileParent;

  /**
   * Calling isChecked() without a null check throws NullPointerException when this field is null.
   */
  @Nullable
  public final SwitchMaterial swUseScore;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvFinalPrice;

  @NonNull
  public final TextView tvPayWayTitle;

  @NonNull
  public final LinearLayout tvPayWayTitleCnt;

  @NonNull
  public final TextView tvPlanPayTitle;

  @NonNull
  public final TextView tvRealPrice;

  @NonNull
  public final TextView tvRemainValue;

  @Nullable
  public final TextView tvScoreInfo;

  @Nullable
  public final TextView tvStoreShipping;

  @NonNull
  public final TextView tvToman;

  @Nullable
  public final TextView tvUseScoreTitle;

  @NonNull
  public final TextView txtAcceptDiscount;

  @NonNull
  public final TextView txtPayDesc;

  /**
   * This is a boxed Boolean, so it can be true, false or null. It starts null, and
   * getRedirectingToPayment returns it without unboxing, so a caller that unboxes it directly
   * risks a NullPointerException.
   */
  @Bindable
  protected Boolean mRedirectingToPayment;

  /**
   * This is also a nullable Boolean, and the same null rule holds for getShowDiscount and for
   * mCheckingDiscountCode below.
   */
  @Bindable
  protected Boolean mShowDiscount;

  @Bindable
  protected Boolean mCheckingDiscountCode;

  /**
   * Parameter order must match the order in which the subclass passes its views. Many neighbouring
   * parameters share a type (TextView, ImageView, MaterialCardView), so a swap compiles but binds
   * the wrong view. The nullable views may arrive as null and are stored as given.
   */
  protected FrgBuyTileBottomBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView JTextView2, TextView JTextView3, TextView JTextView4, LottieAnimationView animRedirecting, MaterialButton btnCheckDiscount, MaterialCardView cvBankPaymentCnt, MaterialCardView cvPlanPaymentCnt, MaterialCardView cvQrCodePaymentCnt, MaterialCardView cvUseScore, MaterialCardView cvWalletPaymentCnt, EditText eTvDiscountCode, FrameLayout flCheckCountBtnCnt, FrameLayout flEditDiscountCode, ImageView imageH, ImageView imageHistory, ImageView imageView10, ImageView imageView8, ImageView imageView9, AppCompatImageView imvCloseBuyDialog, ImageView imvRial, ImageView imvScoreIcon, ImageView ivPlanPayChevron, ImageView ivPlanPayIcon, LinearLayoutCompat linearLayoutCompat2, LinearLayout llPaymentMethodsCnt, MaterialCardView materialCardView2, MaterialCardView mlDiscountRemain, RadioGroup rgCommerceOffers, RelativeLayout rlBuyTileParent, SwitchMaterial swUseScore, TextView tvDiscount, TextView tvFinalPrice, TextView tvPayWayTitle, LinearLayout tvPayWayTitleCnt, TextView tvPlanPayTitle, TextView tvRealPrice, TextView tvRemainValue, TextView tvScoreInfo, TextView tvStoreShipping, TextView tvToman, TextView tvUseScoreTitle, TextView txtAcceptDiscount, TextView txtPayDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.JTextView2 = JTextView2;
    this.JTextView3 = JTextView3;
    this.JTextView4 = JTextView4;
    this.animRedirecting = animRedirecting;
    this.btnCheckDiscount = btnCheckDiscount;
    this.cvBankPaymentCnt = cvBankPaymentCnt;
    this.cvPlanPaymentCnt = cvPlanPaymentCnt;
    this.cvQrCodePaymentCnt = cvQrCodePaymentCnt;
    this.cvUseScore = cvUseScore;
    this.cvWalletPaymentCnt = cvWalletPaymentCnt;
    this.eTvDiscountCode = eTvDiscountCode;
    this.flCheckCountBtnCnt = flCheckCountBtnCnt;
    this.flEditDiscountCode = flEditDiscountCode;
    this.imageH = imageH;
    this.imageHistory = imageHistory;
    this.imageView10 = imageView10;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imvCloseBuyDialog = imvCloseBuyDialog;
    this.imvRial = imvRial;
    this.imvScoreIcon = imvScoreIcon;
    this.ivPlanPayChevron = ivPlanPayChevron;
    this.ivPlanPayIcon = ivPlanPayIcon;
    this.linearLayoutCompat2 = linearLayoutCompat2;
    this.llPaymentMethodsCnt = llPaymentMethodsCnt;
    this.materialCardView2 = materialCardView2;
    this.mlDiscountRemain = mlDiscountRemain;
    this.rgCommerceOffers = rgCommerceOffers;
    this.rlBuyTileParent = rlBuyTileParent;
    this.swUseScore = swUseScore;
    this.tvDiscount = tvDiscount;
    this.tvFinalPrice = tvFinalPrice;
    this.tvPayWayTitle = tvPayWayTitle;
    this.tvPayWayTitleCnt = tvPayWayTitleCnt;
    this.tvPlanPayTitle = tvPlanPayTitle;
    this.tvRealPrice = tvRealPrice;
    this.tvRemainValue = tvRemainValue;
    this.tvScoreInfo = tvScoreInfo;
    this.tvStoreShipping = tvStoreShipping;
    this.tvToman = tvToman;
    this.tvUseScoreTitle = tvUseScoreTitle;
    this.txtAcceptDiscount = txtAcceptDiscount;
    this.txtPayDesc = txtPayDesc;
  }

  /**
   * The setter is abstract, so the subclass decides how the value reaches the views; the getter
   * reflects the new value only if that subclass stores it in mRedirectingToPayment.
   */
  public abstract void setRedirectingToPayment(@Nullable Boolean redirectingToPayment);

  @Nullable
  public Boolean getRedirectingToPayment() {
    return mRedirectingToPayment;
  }

  public abstract void setShowDiscount(@Nullable Boolean showDiscount);

  @Nullable
  public Boolean getShowDiscount() {
    return mShowDiscount;
  }

  public abstract void setCheckingDiscountCode(@Nullable Boolean checkingDiscountCode);

  @Nullable
  public Boolean getCheckingDiscountCode() {
    return mCheckingDiscountCode;
  }

  @NonNull
  public static FrgBuyTileBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the view is added to root; with false,
    // root only supplies layout parameters, as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FrgBuyTileBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrgBuyTileBottomBinding>inflateInternal(inflater, R.layout.frg_buy_tile_bottom, root, attachToRoot, component);
  }

  @NonNull
  public static FrgBuyTileBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgBuyTileBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root element's layout attributes are not resolved against a
    // container.
    return ViewDataBinding.<FrgBuyTileBottomBinding>inflateInternal(inflater, R.layout.frg_buy_tile_bottom, null, false, component);
  }

  public static FrgBuyTileBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgBuyTileBottomBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated frg_buy_tile_bottom layout; the cast assumes the
    // returned binding is of this type.
    return (FrgBuyTileBottomBinding)bind(component, view, R.layout.frg_buy_tile_bottom);
  }
}
