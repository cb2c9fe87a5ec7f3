/*
 * Builds ReceiptNewCartRepository from a ShopApi, an AppDatabase and a ShopDatabase, each taken
 * from its provider when get() runs. Unlike the products repository factory, it passes no dao,
 * only the api and the two databases in the constructor's order api, db, shopDb. create() wraps
 * the providers without resolving them, and newInstance() builds directly from values already in
 * hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;

import javax.inject.Provider;

public final class ReceiptNewCartRepository_Factory implements Factory<ReceiptNewCartRepository> {
  private final Provider<ShopApi> apiProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<ShopDatabase> shopDbProvider;

  public ReceiptNewCartRepository_Factory(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopDatabase> shopDbProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.shopDbProvider = shopDbProvider;
  }

  @Override
  public ReceiptNewCartRepository get() {
    // Each call resolves all three providers and returns a new repository.
    return newInstance(apiProvider.get(), dbProvider.get(), shopDbProvider.get());
  }

  public static ReceiptNewCartRepository_Factory create(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopDatabase> shopDbProvider) {
    return new ReceiptNewCartRepository_Factory(apiProvider, dbProvider, shopDbProvider);
  }

  public static ReceiptNewCartRepository newInstance(ShopApi api, AppDatabase db,
      ShopDatabase shopDb) {
    return new ReceiptNewCartRepository(api, db, shopDb);
  }
}
