/*
 * Constructs BuyTileViewModel through its constructor from three providers: Application,
 * BuyTileRepository and StoreCatalogRepository. get pulls one value from each, in that order, and
 * hands them to newInstance, which calls the constructor. create and the public constructor both
 * just wrap the same three providers. newInstance can also be called directly with values already
 * in hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository;
import ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository;

import javax.inject.Provider;

public final class BuyTileViewModel_Factory implements Factory<BuyTileViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<BuyTileRepository> buyTileRepositoryProvider;

  private final Provider<StoreCatalogRepository> storeCatalogRepositoryProvider;

  public BuyTileViewModel_Factory(Provider<Application> appProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider,
      Provider<StoreCatalogRepository> storeCatalogRepositoryProvider) {
    this.appProvider = appProvider;
    this.buyTileRepositoryProvider = buyTileRepositoryProvider;
    this.storeCatalogRepositoryProvider = storeCatalogRepositoryProvider;
  }

  @Override
  public BuyTileViewModel get() {
    // All three providers are queried again on each call, so each get returns a new view model
    // built from whatever the providers return at that moment.
    return newInstance(appProvider.get(), buyTileRepositoryProvider.get(), storeCatalogRepositoryProvider.get());
  }

  public static BuyTileViewModel_Factory create(Provider<Application> appProvider,
      Provider<BuyTileRepository> buyTileRepositoryProvider,
      Provider<StoreCatalogRepository> storeCatalogRepositoryProvider) {
    return new BuyTileViewModel_Factory(appProvider, buyTileRepositoryProvider, storeCatalogRepositoryProvider);
  }

  public static BuyTileViewModel newInstance(Application app, BuyTileRepository buyTileRepository,
      StoreCatalogRepository storeCatalogRepository) {
    return new BuyTileViewModel(app, buyTileRepository, storeCatalogRepository);
  }
}
