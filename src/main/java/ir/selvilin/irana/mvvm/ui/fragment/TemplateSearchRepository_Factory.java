/*
 * Builds TemplateSearchRepository objects for injection, wrapping a provider of the AppDatabase
 * that get resolves on each call.
 */
package ir.selvilin.irana.mvvm.ui.fragment;

import dagger.internal.Factory;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class TemplateSearchRepository_Factory implements Factory<TemplateSearchRepository> {
  private final Provider<AppDatabase> dbProvider;

  public TemplateSearchRepository_Factory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TemplateSearchRepository get() {
    // Every call asks the provider anew and returns a separate repository; newInstance skips the
    // provider entirely.
    return newInstance(dbProvider.get());
  }

  public static TemplateSearchRepository_Factory create(Provider<AppDatabase> dbProvider) {
    return new TemplateSearchRepository_Factory(dbProvider);
  }

  public static TemplateSearchRepository newInstance(AppDatabase db) {
    return new TemplateSearchRepository(db);
  }
}
