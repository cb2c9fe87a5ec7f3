/*
 * Builds MultiRouletteRepository objects for Dagger. Each get() call asks apiProvider for an
 * AppOnAPI and passes it through newInstance to the constructor, so every call yields a new
 * repository. The static create and newInstance let callers wrap a provider or build directly from
 * an api they already hold.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.AppOnAPI;

import javax.inject.Provider;

public final class MultiRouletteRepository_Factory implements Factory<MultiRouletteRepository> {
  private final Provider<AppOnAPI> apiProvider;

  public MultiRouletteRepository_Factory(Provider<AppOnAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MultiRouletteRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MultiRouletteRepository_Factory create(Provider<AppOnAPI> apiProvider) {
    return new MultiRouletteRepository_Factory(apiProvider);
  }

  public static MultiRouletteRepository newInstance(AppOnAPI api) {
    return new MultiRouletteRepository(api);
  }
}
