/*
 * Supplies BaseShopViewModel instances to the injector: create stores providers for the
 * Application and BaseShopRepository, and only get resolves them, handing both values to
 * newInstance.
 */
package ir.selvilin.irana.mvvm.ui.base;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseShopViewModel_Factory implements Factory<BaseShopViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<BaseShopRepository> baseShopRepoProvider;

  public BaseShopViewModel_Factory(Provider<Application> appProvider,
      Provider<BaseShopRepository> baseShopRepoProvider) {
    this.appProvider = appProvider;
    this.baseShopRepoProvider = baseShopRepoProvider;
  }

  @Override
  public BaseShopViewModel get() {
    // Resolves the application before the repository, and each call yields a fresh ViewModel with
    // whatever objects the providers return at that moment.
    return newInstance(appProvider.get(), baseShopRepoProvider.get());
  }

  public static BaseShopViewModel_Factory create(Provider<Application> appProvider,
      Provider<BaseShopRepository> baseShopRepoProvider) {
    return new BaseShopViewModel_Factory(appProvider, baseShopRepoProvider);
  }

  public static BaseShopViewModel newInstance(Application app, BaseShopRepository baseShopRepo) {
    return new BaseShopViewModel(app, baseShopRepo);
  }
}
