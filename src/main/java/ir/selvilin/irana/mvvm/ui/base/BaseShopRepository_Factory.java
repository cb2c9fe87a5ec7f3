/*
 * Builds BaseShopRepository objects for dependency injection, taking the AppDatabase from a
 * provider only when an object is built.
 */
package ir.selvilin.irana.mvvm.ui.base;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class BaseShopRepository_Factory implements Factory<BaseShopRepository> {
  private final Provider<AppDatabase> dbProvider;

  public BaseShopRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BaseShopRepository get() {
    // Each call asks the provider again and constructs a new repository, so any reuse of the
    // database depends on the provider passed in.
    return newInstance(dbProvider.get());
  }

  public static BaseShopRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new BaseShopRepository_Factory(dbProvider);
  }

  public static BaseShopRepository newInstance(AppDatabase db) {
    return new BaseShopRepository(db);
  }
}
