/*
 * Builds TicketingCreateViewModel from a TicketingRepository for the injection graph. create wraps
 * a repository provider in a new factory, and newInstance builds the view model from a repository
 * the caller already holds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository;

import javax.inject.Provider;

public final class TicketingCreateViewModel_Factory implements Factory<TicketingCreateViewModel> {
  private final Provider<TicketingRepository> repositoryProvider;

  public TicketingCreateViewModel_Factory(Provider<TicketingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TicketingCreateViewModel get() {
    // Each call asks the provider for a repository again and returns a new view model, because
    // this factory holds no instance.
    return newInstance(repositoryProvider.get());
  }

  public static TicketingCreateViewModel_Factory create(
      Provider<TicketingRepository> repositoryProvider) {
    return new TicketingCreateViewModel_Factory(repositoryProvider);
  }

  public static TicketingCreateViewModel newInstance(TicketingRepository repository) {
    return new TicketingCreateViewModel(repository);
  }
}
