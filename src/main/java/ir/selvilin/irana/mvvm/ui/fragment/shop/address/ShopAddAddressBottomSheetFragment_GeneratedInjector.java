/*
 * Declares the single method through which a ShopAddAddressBottomSheetFragment receives its
 * injected fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address;

public interface ShopAddAddressBottomSheetFragment_GeneratedInjector {
  void injectShopAddAddressBottomSheetFragment(
      ShopAddAddressBottomSheetFragment shopAddAddressBottomSheetFragment);
}
