/*
 * Lets a component inject dependencies into a given ShopFilterBottomSheetFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.filter;

public interface ShopFilterBottomSheetFragment_GeneratedInjector {
  void injectShopFilterBottomSheetFragment(ShopFilterBottomSheetFragment fragment);
}
