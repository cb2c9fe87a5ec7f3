/*
 * Constructs ExamRunnerViewModel from an ExamAttemptRepository. get takes a repository from the
 * stored provider on each call and passes it to newInstance, which runs the constructor, so every
 * get yields a distinct view model.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.exam.ExamAttemptRepository;

import javax.inject.Provider;

public final class ExamRunnerViewModel_Factory implements Factory<ExamRunnerViewModel> {
  private final Provider<ExamAttemptRepository> repositoryProvider;

  public ExamRunnerViewModel_Factory(Provider<ExamAttemptRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExamRunnerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ExamRunnerViewModel_Factory create(
      Provider<ExamAttemptRepository> repositoryProvider) {
    return new ExamRunnerViewModel_Factory(repositoryProvider);
  }

  /**
   * Bypasses the provider entirely, so a caller can pass any repository it already holds.
   */
  public static ExamRunnerViewModel newInstance(ExamAttemptRepository repository) {
    return new ExamRunnerViewModel(repository);
  }
}
