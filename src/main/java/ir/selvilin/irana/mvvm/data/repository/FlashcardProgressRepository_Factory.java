/*
 * Builds FlashcardProgressRepository objects for dependency injection from a provided AppDatabase.
 * create() wraps a provider in a new factory, and get() resolves the database on each call and
 * passes it through newInstance to the repository constructor.
 */
package ir.selvilin.irana.mvvm.data.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class FlashcardProgressRepository_Factory implements Factory<FlashcardProgressRepository> {
  private final Provider<AppDatabase> databaseProvider;

  public FlashcardProgressRepository_Factory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FlashcardProgressRepository get() {
    // A new repository is built on every get(); the database it receives depends on the provider's
    // own scoping.
    return newInstance(databaseProvider.get());
  }

  public static FlashcardProgressRepository_Factory create(Provider<AppDatabase> databaseProvider) {
    return new FlashcardProgressRepository_Factory(databaseProvider);
  }

  public static FlashcardProgressRepository newInstance(AppDatabase database) {
    return new FlashcardProgressRepository(database);
  }
}
