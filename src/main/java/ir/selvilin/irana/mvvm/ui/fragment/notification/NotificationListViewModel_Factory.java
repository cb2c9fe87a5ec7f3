/*
 * Builds NotificationListViewModel objects for Dagger from an Application provider and a
 * MainRepository provider. get resolves both and passes them to newInstance, the one place that
 * calls the constructor; create and the constructor only store the providers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification;

import android.app.Application;

import dagger.internal.Factory;

import ir.selvilin.irana.mvvm.data.repository.main.MainRepository;

import javax.inject.Provider;

public final class NotificationListViewModel_Factory implements Factory<NotificationListViewModel> {
  /**
   * Providers are held instead of values, so each get call resolves them again.
   */
  private final Provider<Application> appProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  public NotificationListViewModel_Factory(Provider<Application> appProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    this.appProvider = appProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  @Override
  public NotificationListViewModel get() {
    // The application is resolved before the repository, matching constructor order; a throwing
    // provider stops the build.
    return newInstance(appProvider.get(), mainRepositoryProvider.get());
  }

  public static NotificationListViewModel_Factory create(Provider<Application> appProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    return new NotificationListViewModel_Factory(appProvider, mainRepositoryProvider);
  }

  /**
   * Lets a caller that already has both objects create the view model without providers.
   */
  public static NotificationListViewModel newInstance(Application app,
      MainRepository mainRepository) {
    return new NotificationListViewModel(app, mainRepository);
  }
}
