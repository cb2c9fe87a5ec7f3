/*
 * Creates a ShoppingCartFragment with its no-argument constructor and then sets its shopDb field.
 * It reuses the members injector's static setter, so both paths assign the field the same way.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ShoppingCartFragment_Factory implements Factory<ShoppingCartFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ShoppingCartFragment_Factory(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  @Override
  public ShoppingCartFragment get() {
    ShoppingCartFragment instance = newInstance();
    // Only after this line is shopDb set; a caller that uses newInstance alone gets a fragment
    // with shopDb unset.
    ShoppingCartFragment_MembersInjector.injectShopDb(instance, shopDbProvider.get());
    return instance;
  }

  public static ShoppingCartFragment_Factory create(Provider<ShopDatabase> shopDbProvider) {
    return new ShoppingCartFragment_Factory(shopDbProvider);
  }

  public static ShoppingCartFragment newInstance() {
    return new ShoppingCartFragment();
  }
}
