/*
 * Supplies WelcomeRepository instances to Dagger: get takes an AppDatabase from the held provider
 * and passes it to newInstance, which calls the constructor, so every get call returns a new
 * repository.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class WelcomeRepository_Factory implements Factory<WelcomeRepository> {
  private final Provider<AppDatabase> dbProvider;

  public WelcomeRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WelcomeRepository get() {
    // The database is read from the provider each time get runs, not when the factory is built, so
    // the provider's scoping decides which instance is shared.
    return newInstance(dbProvider.get());
  }

  public static WelcomeRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new WelcomeRepository_Factory(dbProvider);
  }

  public static WelcomeRepository newInstance(AppDatabase db) {
    return new WelcomeRepository(db);
  }
}
