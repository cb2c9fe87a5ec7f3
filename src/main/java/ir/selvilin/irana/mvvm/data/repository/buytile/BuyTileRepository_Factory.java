/*
 * Provides BuyTileRepository instances for dependency injection. On every get() call, the factory
 * asks its provider for an AppDatabase and hands it to newInstance, which calls the repository
 * constructor.
 */
package ir.selvilin.irana.mvvm.data.repository.buytile;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class BuyTileRepository_Factory implements Factory<BuyTileRepository> {
  private final Provider<AppDatabase> dbProvider;

  public BuyTileRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BuyTileRepository get() {
    // The repository is never cached here, so each call yields a separate object.
    return newInstance(dbProvider.get());
  }

  public static BuyTileRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new BuyTileRepository_Factory(dbProvider);
  }

  public static BuyTileRepository newInstance(AppDatabase db) {
    return new BuyTileRepository(db);
  }
}
