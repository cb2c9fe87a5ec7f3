/*
 * Produces ShopCategoryViewModel instances from the Application, the category repository, the shop
 * database, its category DAO and a SavedStateHandle. The providers are stored at construction.
 * get() resolves each one once per call, in field order, and passes them to newInstance, which
 * follows the view model constructor's parameter order. Every call yields a new view model, so
 * reuse and lifetime are left to whoever holds the result.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao;
import ir.selvilin.irana.mvvm.ui.fragment.shop.category.repository.ShopCategoryRepository;

import javax.inject.Provider;

public final class ShopCategoryViewModel_Factory implements Factory<ShopCategoryViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<ShopCategoryRepository> repositoryProvider;

  private final Provider<ShopDatabase> dbProvider;

  private final Provider<ShopCategoryDao> daoProvider;

  /**
   * Resolved inside get(), so each view model receives whatever SavedStateHandle the provider
   * supplies at that moment, not one captured when the factory was built.
   */
  private final Provider<SavedStateHandle> stateProvider;

  public ShopCategoryViewModel_Factory(Provider<Application> appProvider,
      Provider<ShopCategoryRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopCategoryDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.dbProvider = dbProvider;
    this.daoProvider = daoProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ShopCategoryViewModel get() {
    return newInstance(appProvider.get(), repositoryProvider.get(), dbProvider.get(), daoProvider.get(), stateProvider.get());
  }

  public static ShopCategoryViewModel_Factory create(Provider<Application> appProvider,
      Provider<ShopCategoryRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopCategoryDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    return new ShopCategoryViewModel_Factory(appProvider, repositoryProvider, dbProvider, daoProvider, stateProvider);
  }

  public static ShopCategoryViewModel newInstance(Application app,
      ShopCategoryRepository repository, ShopDatabase db, ShopCategoryDao dao,
      SavedStateHandle state) {
    return new ShopCategoryViewModel(app, repository, db, dao, state);
  }
}
