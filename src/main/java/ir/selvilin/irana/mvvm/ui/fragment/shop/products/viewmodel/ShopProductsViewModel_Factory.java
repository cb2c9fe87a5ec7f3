/*
 * Supplies ShopProductsViewModel instances from five providers: an Application, a
 * ShopProductsRepository, a ShopDatabase, a ShopProductsDao and a SavedStateHandle. Each value
 * goes straight to the view model constructor. The repository provider can itself be a
 * ShopProductsRepository_Factory, so resolving one view model can chain into building a repository
 * from api, database and dao providers. create() stores the providers without resolving them, and
 * newInstance() is the direct path when all five values are already at hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao;
import ir.selvilin.irana.mvvm.ui.fragment.shop.products.repository.ShopProductsRepository;

import javax.inject.Provider;

public final class ShopProductsViewModel_Factory implements Factory<ShopProductsViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<ShopProductsRepository> repositoryProvider;

  private final Provider<ShopDatabase> dbProvider;

  private final Provider<ShopProductsDao> daoProvider;

  private final Provider<SavedStateHandle> stateProvider;

  public ShopProductsViewModel_Factory(Provider<Application> appProvider,
      Provider<ShopProductsRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopProductsDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.dbProvider = dbProvider;
    this.daoProvider = daoProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ShopProductsViewModel get() {
    // The providers are resolved only when get() runs, not in the constructor, and each call
    // returns a new view model instance.
    return newInstance(appProvider.get(), repositoryProvider.get(), dbProvider.get(), daoProvider.get(), stateProvider.get());
  }

  public static ShopProductsViewModel_Factory create(Provider<Application> appProvider,
      Provider<ShopProductsRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopProductsDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    return new ShopProductsViewModel_Factory(appProvider, repositoryProvider, dbProvider, daoProvider, stateProvider);
  }

  public static ShopProductsViewModel newInstance(Application app,
      ShopProductsRepository repository, ShopDatabase db, ShopProductsDao dao,
      SavedStateHandle state) {
    return new ShopProductsViewModel(app, repository, db, dao, state);
  }
}
