/*
 * Creates BaseViewModel objects for injection from an Application and a BaseRepository, both held
 * as providers and read only when get is called.
 */
package ir.selvilin.irana.mvvm.ui.base;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.BaseRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseViewModel_Factory implements Factory<BaseViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<BaseRepository> baseRepoProvider;

  public BaseViewModel_Factory(Provider<Application> appProvider,
      Provider<BaseRepository> baseRepoProvider) {
    this.appProvider = appProvider;
    this.baseRepoProvider = baseRepoProvider;
  }

  @Override
  public BaseViewModel get() {
    // No caching: every get resolves both providers and builds a new ViewModel, while newInstance
    // serves callers already holding both arguments.
    return newInstance(appProvider.get(), baseRepoProvider.get());
  }

  public static BaseViewModel_Factory create(Provider<Application> appProvider,
      Provider<BaseRepository> baseRepoProvider) {
    return new BaseViewModel_Factory(appProvider, baseRepoProvider);
  }

  public static BaseViewModel newInstance(Application app, BaseRepository baseRepo) {
    return new BaseViewModel(app, baseRepo);
  }
}
