/*
 * Fills the repository field of a StoreCatalogFragment that has already been constructed. On each
 * call, injectMembers asks the held provider for a StoreCatalogRepository and passes it to the
 * static injectRepository, which can also be called directly with a repository already in hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.data.repository.store.StoreCatalogRepository;

import javax.inject.Provider;

public final class StoreCatalogFragment_MembersInjector implements MembersInjector<StoreCatalogFragment> {
  private final Provider<StoreCatalogRepository> repositoryProvider;

  public StoreCatalogFragment_MembersInjector(Provider<StoreCatalogRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<StoreCatalogFragment> create(
      Provider<StoreCatalogRepository> repositoryProvider) {
    return new StoreCatalogFragment_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(StoreCatalogFragment instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(StoreCatalogFragment instance,
      StoreCatalogRepository repository) {
    // This assignment compiles only while the fragment's field stays visible to this package, so
    // making it private breaks injection.
    instance.repository = repository;
  }
}
