/*
 * Constructs CustomPaymentViewModel from an Application and a BuyTileRepository. get pulls one
 * value from each stored provider, Application first, and passes them to newInstance, which calls
 * the constructor. create is a static wrapper around the constructor with the same two providers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository;

import javax.inject.Provider;

public final class CustomPaymentViewModel_Factory implements Factory<CustomPaymentViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<BuyTileRepository> buyTileRepositoryProvider;

  public CustomPaymentViewModel_Factory(Provider<Application> appProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider) {
    this.appProvider = appProvider;
    this.buyTileRepositoryProvider = buyTileRepositoryProvider;
  }

  @Override
  public CustomPaymentViewModel get() {
    // A new view model is built on every call, and nothing is cached in this factory.
    return newInstance(appProvider.get(), buyTileRepositoryProvider.get());
  }

  public static CustomPaymentViewModel_Factory create(Provider<Application> appProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider) {
    return new CustomPaymentViewModel_Factory(appProvider, buyTileRepositoryProvider);
  }

  public static CustomPaymentViewModel newInstance(Application app,
      BuyTileRepository buyTileRepository) {
    return new CustomPaymentViewModel(app, buyTileRepository);
  }
}
