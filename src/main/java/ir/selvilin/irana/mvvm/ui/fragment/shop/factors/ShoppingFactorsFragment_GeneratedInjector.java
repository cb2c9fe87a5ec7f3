/*
 * Declares the injection entry point that fills a ShoppingFactorsFragment's fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors;

public interface ShoppingFactorsFragment_GeneratedInjector {
  void injectShoppingFactorsFragment(ShoppingFactorsFragment shoppingFactorsFragment);
}
