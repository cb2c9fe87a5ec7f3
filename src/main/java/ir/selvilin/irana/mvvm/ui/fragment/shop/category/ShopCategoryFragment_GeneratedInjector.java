/*
 * Declares the method that hands a ShopCategoryFragment its injected fields.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category;

public interface ShopCategoryFragment_GeneratedInjector {
  void injectShopCategoryFragment(ShopCategoryFragment shopCategoryFragment);
}
