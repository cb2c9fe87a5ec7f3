/*
 * Lets a component inject dependencies into a given ShopCartFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart;

public interface ShopCartFragment_GeneratedInjector {
  void injectShopCartFragment(ShopCartFragment fragment);
}
