/*
 * Supplies ShopCartRepository instances to Dagger, built from a ShopApi, an AppDatabase, a
 * ShopDatabase and a MainShopRepository. The four providers are held from construction. Each get()
 * call resolves all four and passes the results to newInstance, which calls the repository
 * constructor directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.repository.shop.MainShopRepository;

import javax.inject.Provider;

public final class ShopCartRepository_Factory implements Factory<ShopCartRepository> {
  private final Provider<ShopApi> apiProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<ShopDatabase> shopDbProvider;

  private final Provider<MainShopRepository> mainShopRepositoryProvider;

  public ShopCartRepository_Factory(Provider<ShopApi> apiProvider, Provider<AppDatabase> dbProvider,
      Provider<ShopDatabase> shopDbProvider,
      Provider<MainShopRepository> mainShopRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.shopDbProvider = shopDbProvider;
    this.mainShopRepositoryProvider = mainShopRepositoryProvider;
  }

  @Override
  public ShopCartRepository get() {
    // Providers are read in constructor parameter order: api, db, shopDb, then mainShopRepository.
    // If any of them throws, no repository is built. newInstance can also be called on its own
    // with ready-made values, without going through the providers.
    return newInstance(apiProvider.get(), dbProvider.get(), shopDbProvider.get(), mainShopRepositoryProvider.get());
  }

  public static ShopCartRepository_Factory create(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopDatabase> shopDbProvider,
      Provider<MainShopRepository> mainShopRepositoryProvider) {
    return new ShopCartRepository_Factory(apiProvider, dbProvider, shopDbProvider, mainShopRepositoryProvider);
  }

  public static ShopCartRepository newInstance(ShopApi api, AppDatabase db, ShopDatabase shopDb,
      MainShopRepository mainShopRepository) {
    return new ShopCartRepository(api, db, shopDb, mainShopRepository);
  }
}
