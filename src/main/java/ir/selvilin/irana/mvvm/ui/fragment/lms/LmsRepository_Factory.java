/*
 * Supplies LmsRepository objects to Dagger. get() pulls an AppOnAPI from apiProvider on each call
 * and hands it to newInstance, so no repository is reused by this factory. create only wraps the
 * given provider.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.AppOnAPI;

import javax.inject.Provider;

public final class LmsRepository_Factory implements Factory<LmsRepository> {
  private final Provider<AppOnAPI> apiProvider;

  public LmsRepository_Factory(Provider<AppOnAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LmsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static LmsRepository_Factory create(Provider<AppOnAPI> apiProvider) {
    return new LmsRepository_Factory(apiProvider);
  }

  public static LmsRepository newInstance(AppOnAPI api) {
    return new LmsRepository(api);
  }
}
