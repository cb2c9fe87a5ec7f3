/*
 * Builds WelcomeViewModel objects for Dagger from an Application, a WelcomeRepository and a
 * BuyTileRepository provider. get resolves all three and hands them to newInstance, the one place
 * that calls the constructor; create and the constructor only store the providers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository;

import javax.inject.Provider;

public final class WelcomeViewModel_Factory implements Factory<WelcomeViewModel> {
  /**
   * Providers are stored rather than values, so each get call reads them again.
   */
  private final Provider<Application> appProvider;

  private final Provider<WelcomeRepository> reposProvider;

  private final Provider<BuyTileRepository> buyTileRepositoryProvider;

  public WelcomeViewModel_Factory(Provider<Application> appProvider,
      Provider<WelcomeRepository> reposProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider) {
    this.appProvider = appProvider;
    this.reposProvider = reposProvider;
    this.buyTileRepositoryProvider = buyTileRepositoryProvider;
  }

  @Override
  public WelcomeViewModel get() {
    // Arguments follow the constructor's order; if any provider throws, no view model is built.
    return newInstance(appProvider.get(), reposProvider.get(), buyTileRepositoryProvider.get());
  }

  public static WelcomeViewModel_Factory create(Provider<Application> appProvider,
      Provider<WelcomeRepository> reposProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider) {
    return new WelcomeViewModel_Factory(appProvider, reposProvider, buyTileRepositoryProvider);
  }

  /**
   * Lets a caller that already holds the three objects create the view model without providers.
   */
  public static WelcomeViewModel newInstance(Application app, WelcomeRepository repos,
      BuyTileRepository buyTileRepository) {
    return new WelcomeViewModel(app, repos, buyTileRepository);
  }
}
