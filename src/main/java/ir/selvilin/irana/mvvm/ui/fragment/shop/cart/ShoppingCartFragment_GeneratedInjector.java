/*
 * Declares the method that hands a ShoppingCartFragment its injected fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart;

public interface ShoppingCartFragment_GeneratedInjector {
  void injectShoppingCartFragment(ShoppingCartFragment shoppingCartFragment);
}
