/*
 * Supplies BaseRepository instances for dependency injection. Each call to get() pulls an
 * AppDatabase from the provider and builds a new repository. newInstance builds one directly from
 * an AppDatabase without going through a provider.
 */
package ir.selvilin.irana.mvvm.data.repository;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class BaseRepository_Factory implements Factory<BaseRepository> {
  private final Provider<AppDatabase> dbProvider;

  public BaseRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BaseRepository get() {
    // The database is resolved at call time, not when the factory is created.
    return newInstance(dbProvider.get());
  }

  public static BaseRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new BaseRepository_Factory(dbProvider);
  }

  public static BaseRepository newInstance(AppDatabase db) {
    return new BaseRepository(db);
  }
}
