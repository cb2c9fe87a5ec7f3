/*
 * Builds CourseDetailsViewModel objects for Dagger from a CourseDetailsRepository. get() asks
 * repositoryProvider for a repository on each call and hands it to newInstance, which calls the
 * constructor. Whether repositories are shared across view models depends on that provider. create
 * only stores the provider, and newInstance serves callers with a repository in hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseDetailsViewModel_Factory implements Factory<CourseDetailsViewModel> {
  private final Provider<CourseDetailsRepository> repositoryProvider;

  public CourseDetailsViewModel_Factory(Provider<CourseDetailsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CourseDetailsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CourseDetailsViewModel_Factory create(
      Provider<CourseDetailsRepository> repositoryProvider) {
    return new CourseDetailsViewModel_Factory(repositoryProvider);
  }

  public static CourseDetailsViewModel newInstance(CourseDetailsRepository repository) {
    return new CourseDetailsViewModel(repository);
  }
}
