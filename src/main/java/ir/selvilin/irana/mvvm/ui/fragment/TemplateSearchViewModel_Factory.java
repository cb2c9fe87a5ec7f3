/*
 * Creates TemplateSearchViewModel instances from an Application and a TemplateSearchRepository:
 * create stores the two providers, get resolves them, and newInstance runs the constructor.
 */
package ir.selvilin.irana.mvvm.ui.fragment;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TemplateSearchViewModel_Factory implements Factory<TemplateSearchViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<TemplateSearchRepository> repositoryProvider;

  public TemplateSearchViewModel_Factory(Provider<Application> appProvider,
      Provider<TemplateSearchRepository> repositoryProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TemplateSearchViewModel get() {
    // Resolves the application first, then the repository; nothing is cached, so two get calls
    // give two distinct ViewModels, each with a repository from its own provider call.
    return newInstance(appProvider.get(), repositoryProvider.get());
  }

  public static TemplateSearchViewModel_Factory create(Provider<Application> appProvider,
      Provider<TemplateSearchRepository> repositoryProvider) {
    return new TemplateSearchViewModel_Factory(appProvider, repositoryProvider);
  }

  public static TemplateSearchViewModel newInstance(Application app,
      TemplateSearchRepository repository) {
    return new TemplateSearchViewModel(app, repository);
  }
}
