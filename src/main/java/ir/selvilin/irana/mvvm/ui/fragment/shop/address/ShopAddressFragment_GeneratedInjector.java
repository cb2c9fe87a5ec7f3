/*
 * Declares the method that hands a ShopAddressFragment its injected fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address;

public interface ShopAddressFragment_GeneratedInjector {
  void injectShopAddressFragment(ShopAddressFragment shopAddressFragment);
}
