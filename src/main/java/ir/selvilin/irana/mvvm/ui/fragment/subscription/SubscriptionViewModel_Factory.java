/*
 * Builds SubscriptionViewModel from a CommercePlanRepository for the injection graph. create wraps
 * a repository provider in a new factory, and newInstance builds the view model from a repository
 * the caller already holds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.subscription;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.commerce.CommercePlanRepository;

import javax.inject.Provider;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<CommercePlanRepository> repositoryProvider;

  public SubscriptionViewModel_Factory(Provider<CommercePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Each call asks the provider again and returns a new view model, because nothing is cached in
    // this factory.
    return newInstance(repositoryProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<CommercePlanRepository> repositoryProvider) {
    return new SubscriptionViewModel_Factory(repositoryProvider);
  }

  public static SubscriptionViewModel newInstance(CommercePlanRepository repository) {
    return new SubscriptionViewModel(repository);
  }
}
