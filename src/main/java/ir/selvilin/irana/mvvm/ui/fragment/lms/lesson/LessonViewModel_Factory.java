/*
 * Builds LessonViewModel objects for Dagger from three providers: a lesson repository, a video
 * conference repository and a flashcard progress repository. get resolves each provider and passes
 * the results to newInstance, the one place that calls the constructor. create and the public
 * constructor only store the providers, so nothing is resolved until get runs.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.FlashcardProgressRepository;
import ir.selvilin.irana.mvvm.data.repository.videoconference.VideoConferenceRepository;

import javax.inject.Provider;

public final class LessonViewModel_Factory implements Factory<LessonViewModel> {
  /**
   * The providers are held rather than their values, so each get call asks them again and a scoped
   * provider can return a shared instance.
   */
  private final Provider<LessonRepository> repositoryProvider;

  private final Provider<VideoConferenceRepository> videoConferenceRepositoryProvider;

  private final Provider<FlashcardProgressRepository> flashcardProgressRepositoryProvider;

  public LessonViewModel_Factory(Provider<LessonRepository> repositoryProvider,
      Provider<VideoConferenceRepository> videoConferenceRepositoryProvider,
      Provider<FlashcardProgressRepository> flashcardProgressRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.videoConferenceRepositoryProvider = videoConferenceRepositoryProvider;
    this.flashcardProgressRepositoryProvider = flashcardProgressRepositoryProvider;
  }

  @Override
  public LessonViewModel get() {
    // Arguments are resolved left to right in constructor order; if any provider throws, the build
    // stops before a view model is created.
    return newInstance(repositoryProvider.get(), videoConferenceRepositoryProvider.get(), flashcardProgressRepositoryProvider.get());
  }

  public static LessonViewModel_Factory create(Provider<LessonRepository> repositoryProvider,
      Provider<VideoConferenceRepository> videoConferenceRepositoryProvider,
      Provider<FlashcardProgressRepository> flashcardProgressRepositoryProvider) {
    return new LessonViewModel_Factory(repositoryProvider, videoConferenceRepositoryProvider, flashcardProgressRepositoryProvider);
  }

  /**
   * Lets a caller that already holds the three repositories create the view model directly,
   * without providers.
   */
  public static LessonViewModel newInstance(LessonRepository repository,
      VideoConferenceRepository videoConferenceRepository,
      FlashcardProgressRepository flashcardProgressRepository) {
    return new LessonViewModel(repository, videoConferenceRepository, flashcardProgressRepository);
  }
}
