/*
 * Supplies ReceiptNewCartViewModel from an Application, a ReceiptNewCartRepository and a
 * SavedStateHandle, and resolves each provider only inside get(). The repository provider can be a
 * ReceiptNewCartRepository_Factory, so one call here can trigger building the repository and
 * resolving its api and database providers. create() keeps the providers for later, while
 * newInstance() takes finished values.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptNewCartViewModel_Factory implements Factory<ReceiptNewCartViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<ReceiptNewCartRepository> repositoryProvider;

  private final Provider<SavedStateHandle> stateProvider;

  public ReceiptNewCartViewModel_Factory(Provider<Application> appProvider,
      Provider<ReceiptNewCartRepository> repositoryProvider,
      Provider<SavedStateHandle> stateProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ReceiptNewCartViewModel get() {
    // Nothing is cached, so every call returns a new view model.
    return newInstance(appProvider.get(), repositoryProvider.get(), stateProvider.get());
  }

  public static ReceiptNewCartViewModel_Factory create(Provider<Application> appProvider,
      Provider<ReceiptNewCartRepository> repositoryProvider,
      Provider<SavedStateHandle> stateProvider) {
    return new ReceiptNewCartViewModel_Factory(appProvider, repositoryProvider, stateProvider);
  }

  public static ReceiptNewCartViewModel newInstance(Application app,
      ReceiptNewCartRepository repository, SavedStateHandle state) {
    return new ReceiptNewCartViewModel(app, repository, state);
  }
}
