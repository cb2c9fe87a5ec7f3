/*
 * Supplies ShopCategoryRemoteMediator instances from four providers: the shop API, the shop
 * database, its category DAO and an integer id. The constructor and create only store the
 * providers, so nothing is resolved until get() runs. Each get() resolves all four and hands them
 * to newInstance in the constructor's parameter order, returning a new mediator every time.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.paging;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.ShopApi;
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao;

import javax.inject.Provider;

public final class ShopCategoryRemoteMediator_Factory implements Factory<ShopCategoryRemoteMediator> {
  private final Provider<ShopApi> apiProvider;

  private final Provider<ShopDatabase> dbProvider;

  private final Provider<ShopCategoryDao> daoProvider;

  /**
   * Boxed Integer provider whose value is unboxed into the int id parameter of newInstance, so a
   * null from this provider throws NullPointerException inside get().
   */
  private final Provider<Integer> idProvider;

  public ShopCategoryRemoteMediator_Factory(Provider<ShopApi> apiProvider,
      Provider<ShopDatabase> dbProvider, Provider<ShopCategoryDao> daoProvider,
      Provider<Integer> idProvider) {
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.daoProvider = daoProvider;
    this.idProvider = idProvider;
  }

  @Override
  public ShopCategoryRemoteMediator get() {
    return newInstance(apiProvider.get(), dbProvider.get(), daoProvider.get(), idProvider.get());
  }

  public static ShopCategoryRemoteMediator_Factory create(Provider<ShopApi> apiProvider,
      Provider<ShopDatabase> dbProvider, Provider<ShopCategoryDao> daoProvider,
      Provider<Integer> idProvider) {
    return new ShopCategoryRemoteMediator_Factory(apiProvider, dbProvider, daoProvider, idProvider);
  }

  public static ShopCategoryRemoteMediator newInstance(ShopApi api, ShopDatabase db,
      ShopCategoryDao dao, int id) {
    return new ShopCategoryRemoteMediator(api, db, dao, id);
  }
}
