/*
 * Builds FormMakerViewModel instances for Dagger by pulling an Application and a
 * FormMakerRepository from their providers. Each get call returns a new view model. The static
 * newInstance lets callers pass both dependencies in directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.formmaker.FormMakerRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FormMakerViewModel_Factory implements Factory<FormMakerViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<FormMakerRepository> formMakerRepositoryProvider;

  public FormMakerViewModel_Factory(Provider<Application> appProvider,
      Provider<FormMakerRepository> formMakerRepositoryProvider) {
    this.appProvider = appProvider;
    this.formMakerRepositoryProvider = formMakerRepositoryProvider;
  }

  @Override
  public FormMakerViewModel get() {
    // Both providers are queried on every call, in argument order: first the application, then the
    // repository.
    return newInstance(appProvider.get(), formMakerRepositoryProvider.get());
  }

  // Only stores the providers; nothing is resolved until get is called.
  public static FormMakerViewModel_Factory create(Provider<Application> appProvider,
      Provider<FormMakerRepository> formMakerRepositoryProvider) {
    return new FormMakerViewModel_Factory(appProvider, formMakerRepositoryProvider);
  }

  public static FormMakerViewModel newInstance(Application app,
      FormMakerRepository formMakerRepository) {
    return new FormMakerViewModel(app, formMakerRepository);
  }
}
