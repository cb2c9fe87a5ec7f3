/*
 * Builds FlashcardRunnerViewModel instances for Dagger, taking one FlashcardRunnerRepository from
 * the held provider for each call to get.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.flashcard.FlashcardRunnerRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FlashcardRunnerViewModel_Factory implements Factory<FlashcardRunnerViewModel> {
  private final Provider<FlashcardRunnerRepository> repositoryProvider;

  public FlashcardRunnerViewModel_Factory(
      Provider<FlashcardRunnerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FlashcardRunnerViewModel get() {
    // A new view model is built on every call, and the repository is fetched from its provider at
    // that moment rather than stored in the factory.
    return newInstance(repositoryProvider.get());
  }

  public static FlashcardRunnerViewModel_Factory create(
      Provider<FlashcardRunnerRepository> repositoryProvider) {
    return new FlashcardRunnerViewModel_Factory(repositoryProvider);
  }

  // Lets callers build the view model with a repository they already have, skipping the provider.
  public static FlashcardRunnerViewModel newInstance(FlashcardRunnerRepository repository) {
    return new FlashcardRunnerViewModel(repository);
  }
}
