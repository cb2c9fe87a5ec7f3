/*
 * Creates ShopCategoryRepository objects from five dependencies: the shop API, the shop database,
 * its category and product DAOs, and the AppDatabase. The factory holds one provider per
 * dependency, and both the constructor and create only store them. get() resolves all five in
 * field order and forwards them to newInstance, which calls the repository constructor with the
 * same argument order. Each get() therefore builds a new repository.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao;

import javax.inject.Provider;

public final class ShopCategoryRepository_Factory implements Factory<ShopCategoryRepository> {
  private final Provider<ShopApi> apiProvider;

  /**
   * Two database providers are kept apart. shopDbProvider feeds the ShopDatabase argument and
   * dbProvider feeds the AppDatabase argument, and because their types differ, mixing them up
   * fails to compile.
   */
  private final Provider<ShopDatabase> shopDbProvider;

  private final Provider<ShopCategoryDao> daoProvider;

  private final Provider<ShopProductsDao> productsDaoProvider;

  private final Provider<AppDatabase> dbProvider;

  public ShopCategoryRepository_Factory(Provider<ShopApi> apiProvider,
      Provider<ShopDatabase> shopDbProvider, Provider<ShopCategoryDao> daoProvider,
      Provider<ShopProductsDao> productsDaoProvider, Provider<AppDatabase> dbProvider) {
    this.apiProvider = apiProvider;
    this.shopDbProvider = shopDbProvider;
    this.daoProvider = daoProvider;
    this.productsDaoProvider = productsDaoProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public ShopCategoryRepository get() {
    return newInstance(apiProvider.get(), shopDbProvider.get(), daoProvider.get(), productsDaoProvider.get(), dbProvider.get());
  }

  public static ShopCategoryRepository_Factory create(Provider<ShopApi> apiProvider,
      Provider<ShopDatabase> shopDbProvider, Provider<ShopCategoryDao> daoProvider,
      Provider<ShopProductsDao> productsDaoProvider, Provider<AppDatabase> dbProvider) {
    return new ShopCategoryRepository_Factory(apiProvider, shopDbProvider, daoProvider, productsDaoProvider, dbProvider);
  }

  public static ShopCategoryRepository newInstance(ShopApi api, ShopDatabase shopDb,
      ShopCategoryDao dao, ShopProductsDao productsDao, AppDatabase db) {
    return new ShopCategoryRepository(api, shopDb, dao, productsDao, db);
  }
}
