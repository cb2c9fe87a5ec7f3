/*
 * Sets the shopDb field of a ShoppingFactorsFragment. injectMembers takes a ShopDatabase from the
 * provider and hands it to the static injectShopDb.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ShoppingFactorsFragment_MembersInjector implements MembersInjector<ShoppingFactorsFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ShoppingFactorsFragment_MembersInjector(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  public static MembersInjector<ShoppingFactorsFragment> create(
      Provider<ShopDatabase> shopDbProvider) {
    return new ShoppingFactorsFragment_MembersInjector(shopDbProvider);
  }

  @Override
  public void injectMembers(ShoppingFactorsFragment instance) {
    injectShopDb(instance, shopDbProvider.get());
  }

  /**
   * Static so that ShoppingFactorsFragment_Factory can call it right after building a fragment. It
   * writes the field directly, overwriting any earlier value.
   */
  public static void injectShopDb(ShoppingFactorsFragment instance, ShopDatabase shopDb) {
    instance.shopDb = shopDb;
  }
}
