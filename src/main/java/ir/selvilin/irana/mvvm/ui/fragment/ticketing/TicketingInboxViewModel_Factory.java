/*
 * Builds TicketingInboxViewModel from a TicketingRepository for the injection graph. create wraps
 * a repository provider in a new factory, and newInstance builds the view model from a repository
 * the caller already holds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository;

import javax.inject.Provider;

public final class TicketingInboxViewModel_Factory implements Factory<TicketingInboxViewModel> {
  private final Provider<TicketingRepository> repositoryProvider;

  public TicketingInboxViewModel_Factory(Provider<TicketingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TicketingInboxViewModel get() {
    // Each call asks the provider for a repository again and returns a new view model, because
    // this factory holds no instance.
    return newInstance(repositoryProvider.get());
  }

  public static TicketingInboxViewModel_Factory create(
      Provider<TicketingRepository> repositoryProvider) {
    return new TicketingInboxViewModel_Factory(repositoryProvider);
  }

  public static TicketingInboxViewModel newInstance(TicketingRepository repository) {
    return new TicketingInboxViewModel(repository);
  }
}
