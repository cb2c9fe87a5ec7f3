/*
 * Sets the shopDb field of an existing ShoppingCartFragment from a ShopDatabase provider. Its
 * static injectShopDb setter is also called by the fragment factory.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.cart;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ShoppingCartFragment_MembersInjector implements MembersInjector<ShoppingCartFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ShoppingCartFragment_MembersInjector(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  public static MembersInjector<ShoppingCartFragment> create(
      Provider<ShopDatabase> shopDbProvider) {
    return new ShoppingCartFragment_MembersInjector(shopDbProvider);
  }

  @Override
  public void injectMembers(ShoppingCartFragment instance) {
    // The provider is queried on each injection, so injecting the same fragment twice replaces
    // shopDb with the provider's latest value.
    injectShopDb(instance, shopDbProvider.get());
  }

  public static void injectShopDb(ShoppingCartFragment instance, ShopDatabase shopDb) {
    instance.shopDb = shopDb;
  }
}
