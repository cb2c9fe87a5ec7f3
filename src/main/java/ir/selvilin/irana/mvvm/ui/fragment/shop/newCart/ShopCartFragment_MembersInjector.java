/*
 * Fills a ShopCartFragment's cart products adapter and AppDatabase fields from Dagger providers.
 * injectMembers takes one value from each provider and hands it to a static setter, which writes
 * the fragment's field directly, so those fields must be visible within this package and cannot be
 * private.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart;

import dagger.MembersInjector;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.adapter.ShopCartProductsAdapter;

import javax.inject.Provider;

public final class ShopCartFragment_MembersInjector implements MembersInjector<ShopCartFragment> {
  private final Provider<ShopCartProductsAdapter> cartProductsAdapterProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public ShopCartFragment_MembersInjector(
      Provider<ShopCartProductsAdapter> cartProductsAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.cartProductsAdapterProvider = cartProductsAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<ShopCartFragment> create(
      Provider<ShopCartProductsAdapter> cartProductsAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ShopCartFragment_MembersInjector(cartProductsAdapterProvider, appDatabaseProvider);
  }

  @Override
  public void injectMembers(ShopCartFragment instance) {
    // The adapter is set before the database. If the adapter provider throws, neither field is
    // set; if only the database provider throws, the adapter stays set. Whether a value is shared
    // across fragments depends on the provider's binding.
    injectCartProductsAdapter(instance, cartProductsAdapterProvider.get());
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  public static void injectCartProductsAdapter(ShopCartFragment instance,
      ShopCartProductsAdapter cartProductsAdapter) {
    instance.cartProductsAdapter = cartProductsAdapter;
  }

  public static void injectAppDatabase(ShopCartFragment instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
