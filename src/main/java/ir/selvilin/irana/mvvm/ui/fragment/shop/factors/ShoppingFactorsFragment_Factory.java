/*
 * Builds ShoppingFactorsFragment objects with their shopDb field already set. get() calls the
 * no-argument constructor, then reuses ShoppingFactorsFragment_MembersInjector.injectShopDb to
 * assign a ShopDatabase taken from the provider.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ShoppingFactorsFragment_Factory implements Factory<ShoppingFactorsFragment> {
  private final Provider<ShopDatabase> shopDbProvider;

  public ShoppingFactorsFragment_Factory(Provider<ShopDatabase> shopDbProvider) {
    this.shopDbProvider = shopDbProvider;
  }

  @Override
  public ShoppingFactorsFragment get() {
    ShoppingFactorsFragment instance = newInstance();
    // Injection happens only after construction, so the fragment's constructor cannot rely on
    // shopDb being set.
    ShoppingFactorsFragment_MembersInjector.injectShopDb(instance, shopDbProvider.get());
    return instance;
  }

  public static ShoppingFactorsFragment_Factory create(Provider<ShopDatabase> shopDbProvider) {
    return new ShoppingFactorsFragment_Factory(shopDbProvider);
  }

  public static ShoppingFactorsFragment newInstance() {
    return new ShoppingFactorsFragment();
  }
}
