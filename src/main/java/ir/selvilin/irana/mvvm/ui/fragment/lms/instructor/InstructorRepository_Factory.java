/*
 * Builds InstructorRepository objects for Dagger. Each get() asks apiProvider for an AppOnAPI and
 * passes it through newInstance to the constructor, so repeated calls give separate repositories.
 * create wraps a provider into a factory, and newInstance builds from an api already available.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.api.AppOnAPI;

import javax.inject.Provider;

public final class InstructorRepository_Factory implements Factory<InstructorRepository> {
  private final Provider<AppOnAPI> apiProvider;

  public InstructorRepository_Factory(Provider<AppOnAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public InstructorRepository get() {
    return newInstance(apiProvider.get());
  }

  public static InstructorRepository_Factory create(Provider<AppOnAPI> apiProvider) {
    return new InstructorRepository_Factory(apiProvider);
  }

  public static InstructorRepository newInstance(AppOnAPI api) {
    return new InstructorRepository(api);
  }
}
