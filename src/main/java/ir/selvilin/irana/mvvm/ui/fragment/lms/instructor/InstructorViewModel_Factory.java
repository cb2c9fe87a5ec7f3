/*
 * Builds InstructorViewModel objects for Dagger from an InstructorRepository. On each get() it
 * requests a repository from repositoryProvider and passes it to newInstance, which calls the
 * constructor. Sharing of the repository is decided by the provider, not here. create stores the
 * provider, and newInstance serves callers that already hold a repository.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstructorViewModel_Factory implements Factory<InstructorViewModel> {
  private final Provider<InstructorRepository> repositoryProvider;

  public InstructorViewModel_Factory(Provider<InstructorRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InstructorViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static InstructorViewModel_Factory create(
      Provider<InstructorRepository> repositoryProvider) {
    return new InstructorViewModel_Factory(repositoryProvider);
  }

  public static InstructorViewModel newInstance(InstructorRepository repository) {
    return new InstructorViewModel(repository);
  }
}
