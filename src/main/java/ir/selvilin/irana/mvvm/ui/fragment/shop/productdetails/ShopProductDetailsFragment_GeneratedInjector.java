/*
 * Lets a component inject dependencies into a given ShopProductDetailsFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails;

public interface ShopProductDetailsFragment_GeneratedInjector {
  void injectShopProductDetailsFragment(ShopProductDetailsFragment fragment);
}
