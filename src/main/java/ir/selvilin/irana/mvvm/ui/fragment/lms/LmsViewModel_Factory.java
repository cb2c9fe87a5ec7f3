/*
 * Supplies LmsViewModel objects to Dagger. Each get() fetches an LmsRepository from
 * repositoryProvider and passes it to the constructor through newInstance. Whether that repository
 * is shared depends on the provider, not on this factory. create wraps a provider, and newInstance
 * builds from a repository already in hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LmsViewModel_Factory implements Factory<LmsViewModel> {
  private final Provider<LmsRepository> repositoryProvider;

  public LmsViewModel_Factory(Provider<LmsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LmsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static LmsViewModel_Factory create(Provider<LmsRepository> repositoryProvider) {
    return new LmsViewModel_Factory(repositoryProvider);
  }

  public static LmsViewModel newInstance(LmsRepository repository) {
    return new LmsViewModel(repository);
  }
}
