/*
 * Supplies ShopCartViewModel instances to Dagger from an Application, a ShopCartRepository, a
 * ShopDatabase and a SavedStateHandle. get() resolves each provider at call time and hands the
 * values to newInstance, which calls the view model constructor.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase;
import ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.repository.ShopCartRepository;

import javax.inject.Provider;

public final class ShopCartViewModel_Factory implements Factory<ShopCartViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<ShopCartRepository> repositoryProvider;

  private final Provider<ShopDatabase> shopDbProvider;

  /**
   * The SavedStateHandle is held as a provider, not as a value, so each get() uses whatever handle
   * the provider yields at that moment.
   */
  private final Provider<SavedStateHandle> stateProvider;

  public ShopCartViewModel_Factory(Provider<Application> appProvider,
      Provider<ShopCartRepository> repositoryProvider, Provider<ShopDatabase> shopDbProvider,
      Provider<SavedStateHandle> stateProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.shopDbProvider = shopDbProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ShopCartViewModel get() {
    // The repository is obtained before the view model constructor runs, so a failure while
    // resolving it stops construction.
    return newInstance(appProvider.get(), repositoryProvider.get(), shopDbProvider.get(), stateProvider.get());
  }

  public static ShopCartViewModel_Factory create(Provider<Application> appProvider,
      Provider<ShopCartRepository> repositoryProvider, Provider<ShopDatabase> shopDbProvider,
      Provider<SavedStateHandle> stateProvider) {
    return new ShopCartViewModel_Factory(appProvider, repositoryProvider, shopDbProvider, stateProvider);
  }

  public static ShopCartViewModel newInstance(Application app, ShopCartRepository repository,
      ShopDatabase shopDb, SavedStateHandle state) {
    return new ShopCartViewModel(app, repository, shopDb, state);
  }
}
