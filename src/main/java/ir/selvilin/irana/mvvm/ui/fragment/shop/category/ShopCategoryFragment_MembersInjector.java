/*
 * Sets a ShopCategoryFragment's categoryAdapter and appDatabase fields from two providers.
 * injectMembers calls the two static setters in turn. Each setter only assigns its own field, so
 * callers may also use them one at a time.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category;

import dagger.MembersInjector;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class ShopCategoryFragment_MembersInjector implements MembersInjector<ShopCategoryFragment> {
  /**
   * This is fully qualified because this adapter type lives in the category.adapter package,
   * separate from the ShopCategoryAdapter class in this package.
   */
  private final Provider<ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter.ShopCategoryAdapter> categoryAdapterProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public ShopCategoryFragment_MembersInjector(
      Provider<ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter.ShopCategoryAdapter> categoryAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.categoryAdapterProvider = categoryAdapterProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<ShopCategoryFragment> create(
      Provider<ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter.ShopCategoryAdapter> categoryAdapterProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ShopCategoryFragment_MembersInjector(categoryAdapterProvider, appDatabaseProvider);
  }

  @Override
  public void injectMembers(ShopCategoryFragment instance) {
    // The adapter is set before the database, but each setter touches only its own field, so the
    // order does not affect the other field.
    injectCategoryAdapter(instance, categoryAdapterProvider.get());
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  public static void injectCategoryAdapter(ShopCategoryFragment instance,
      ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter.ShopCategoryAdapter categoryAdapter) {
    instance.categoryAdapter = categoryAdapter;
  }

  /**
   * The value is assigned directly, so appDatabase must be a field reachable from this package,
   * and a null from the provider would be stored as is.
   */
  public static void injectAppDatabase(ShopCategoryFragment instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
