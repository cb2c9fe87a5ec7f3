/*
 * Builds ShopAddressRepository instances from an API client, the app database and an address DAO.
 * create only stores the three providers. get pulls one value from each and passes them to
 * newInstance, the only place the repository constructor is called.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;
import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao;

import javax.inject.Provider;

public final class ShopAddressRepository_Factory implements Factory<ShopAddressRepository> {
  private final Provider<ShopApi> apiProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<ShopAddressDao> addressDaoProvider;

  public ShopAddressRepository_Factory(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopAddressDao> addressDaoProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.addressDaoProvider = addressDaoProvider;
  }

  @Override
  public ShopAddressRepository get() {
    // The providers are read in constructor order: API, database, then DAO. Nothing is looked up
    // until get runs, so making the factory itself creates no dependency.
    return newInstance(apiProvider.get(), dbProvider.get(), addressDaoProvider.get());
  }

  public static ShopAddressRepository_Factory create(Provider<ShopApi> apiProvider,
      Provider<AppDatabase> dbProvider, Provider<ShopAddressDao> addressDaoProvider) {
    return new ShopAddressRepository_Factory(apiProvider, dbProvider, addressDaoProvider);
  }

  public static ShopAddressRepository newInstance(ShopApi api, AppDatabase db,
      ShopAddressDao addressDao) {
    return new ShopAddressRepository(api, db, addressDao);
  }
}
