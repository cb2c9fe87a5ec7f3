/*
 * Builds CourseDetailsRepository objects for Dagger. Every get() call requests a fresh AppOnAPI
 * from apiProvider and feeds it through newInstance to the constructor, so this factory never
 * caches a repository. create wraps a provider, and newInstance builds one from an api already
 * held.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.AppOnAPI;

import javax.inject.Provider;

public final class CourseDetailsRepository_Factory implements Factory<CourseDetailsRepository> {
  private final Provider<AppOnAPI> apiProvider;

  public CourseDetailsRepository_Factory(Provider<AppOnAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CourseDetailsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static CourseDetailsRepository_Factory create(Provider<AppOnAPI> apiProvider) {
    return new CourseDetailsRepository_Factory(apiProvider);
  }

  public static CourseDetailsRepository newInstance(AppOnAPI api) {
    return new CourseDetailsRepository(api);
  }
}
