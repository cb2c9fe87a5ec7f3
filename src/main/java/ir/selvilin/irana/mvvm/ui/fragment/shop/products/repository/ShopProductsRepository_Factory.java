/*
 * Builds a ShopProductsRepository by taking one value from each of four providers and passing them
 * to the repository constructor in the order api, db, shopDb, productsDao. get() asks every
 * provider again on each call. Whether the api, databases and dao are shared between repositories
 * therefore depends on how those providers are scoped, not on this class. create() only stores the
 * providers. newInstance() is for callers that already hold the four values.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.products.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao;

import javax.inject.Provider;

public final class ShopProductsRepository_Factory implements Factory<ShopProductsRepository> {
  private final Provider<ShopApi> apiProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<ShopDatabase> shopDbProvider;

  private final Provider<ShopProductsDao> productsDaoProvider;

  public ShopProductsRepository_Factory(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopDatabase> shopDbProvider,
      Provider<ShopProductsDao> productsDaoProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.shopDbProvider = shopDbProvider;
    this.productsDaoProvider = productsDaoProvider;
  }

  @Override
  public ShopProductsRepository get() {
    // Nothing is cached here, so every call returns a new repository.
    return newInstance(apiProvider.get(), dbProvider.get(), shopDbProvider.get(), productsDaoProvider.get());
  }

  public static ShopProductsRepository_Factory create(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopDatabase> shopDbProvider,
      Provider<ShopProductsDao> productsDaoProvider) {
    return new ShopProductsRepository_Factory(apiProvider, dbProvider, shopDbProvider, productsDaoProvider);
  }

  public static ShopProductsRepository newInstance(ShopApi api, AppDatabase db,
      ShopDatabase shopDb, ShopProductsDao productsDao) {
    return new ShopProductsRepository(api, db, shopDb, productsDao);
  }
}
