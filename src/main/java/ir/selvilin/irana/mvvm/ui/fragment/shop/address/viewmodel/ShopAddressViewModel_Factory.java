/*
 * Supplies ShopAddressViewModel instances built from the Application, the address repository, the
 * shop database, the address DAO and a SavedStateHandle. create only keeps the five providers. get
 * resolves them all and forwards them to newInstance, the single constructor call site. This
 * factory takes ShopDatabase, while the repository factory takes AppDatabase, so the view model
 * and its repository receive different database types.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao;
import ir.selvilin.irana.mvvm.ui.fragment.shop.address.repository.ShopAddressRepository;

import javax.inject.Provider;

public final class ShopAddressViewModel_Factory implements Factory<ShopAddressViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<ShopAddressRepository> repositoryProvider;

  private final Provider<ShopDatabase> dbProvider;

  private final Provider<ShopAddressDao> daoProvider;

  private final Provider<SavedStateHandle> stateProvider;

  public ShopAddressViewModel_Factory(Provider<Application> appProvider,
      Provider<ShopAddressRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopAddressDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.dbProvider = dbProvider;
    this.daoProvider = daoProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ShopAddressViewModel get() {
    // Every call resolves all five providers again, so the SavedStateHandle is whatever the
    // provider gives for this request, not one captured when the factory was made.
    return newInstance(appProvider.get(), repositoryProvider.get(), dbProvider.get(), daoProvider.get(), stateProvider.get());
  }

  public static ShopAddressViewModel_Factory create(Provider<Application> appProvider,
      Provider<ShopAddressRepository> repositoryProvider, Provider<ShopDatabase> dbProvider,
      Provider<ShopAddressDao> daoProvider, Provider<SavedStateHandle> stateProvider) {
    return new ShopAddressViewModel_Factory(appProvider, repositoryProvider, dbProvider, daoProvider, stateProvider);
  }

  /**
   * The argument order must match the ShopAddressViewModel constructor exactly, and any change to
   * that constructor needs the same change here.
   */
  public static ShopAddressViewModel newInstance(Application app, ShopAddressRepository repository,
      ShopDatabase db, ShopAddressDao dao, SavedStateHandle state) {
    return new ShopAddressViewModel(app, repository, db, dao, state);
  }
}
