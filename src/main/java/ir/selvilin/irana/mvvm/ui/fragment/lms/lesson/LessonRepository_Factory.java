/*
 * Supplies LessonRepository instances to Dagger: get takes an AppOnAPI from the held provider and
 * passes it to newInstance, which calls the constructor, so every get call returns a new
 * repository.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.AppOnAPI;

import javax.inject.Provider;

public final class LessonRepository_Factory implements Factory<LessonRepository> {
  private final Provider<AppOnAPI> apiProvider;

  public LessonRepository_Factory(Provider<AppOnAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LessonRepository get() {
    // The API is read from the provider each time get runs, not when the factory is built, so the
    // provider's scoping decides which instance is shared.
    return newInstance(apiProvider.get());
  }

  public static LessonRepository_Factory create(Provider<AppOnAPI> apiProvider) {
    return new LessonRepository_Factory(apiProvider);
  }

  public static LessonRepository newInstance(AppOnAPI api) {
    return new LessonRepository(api);
  }
}
