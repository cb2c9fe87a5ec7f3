/*
 * Builds HomeViewModel instances for Dagger from three providers: an Application, a HomeRepository
 * and a Gson named xGson. Each get call builds a new view model. newInstance does the same from
 * values already resolved.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.home.HomeRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<Gson> xGsonProvider;

  public HomeViewModel_Factory(Provider<Application> appProvider,
      Provider<HomeRepository> homeRepositoryProvider, Provider<Gson> xGsonProvider) {
    this.appProvider = appProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.xGsonProvider = xGsonProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are queried in constructor order, and every call resolves them again.
    return newInstance(appProvider.get(), homeRepositoryProvider.get(), xGsonProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Application> appProvider,
      Provider<HomeRepository> homeRepositoryProvider, Provider<Gson> xGsonProvider) {
    return new HomeViewModel_Factory(appProvider, homeRepositoryProvider, xGsonProvider);
  }

  // The argument order must follow HomeViewModel's constructor: application, repository, then
  // Gson.
  public static HomeViewModel newInstance(Application app, HomeRepository homeRepository,
      Gson xGson) {
    return new HomeViewModel(app, homeRepository, xGson);
  }
}
