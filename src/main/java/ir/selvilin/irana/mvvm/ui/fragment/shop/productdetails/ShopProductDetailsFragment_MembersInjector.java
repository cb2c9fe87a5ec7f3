/*
 * Sets a ShopProductDetailsFragment's slider adapter and AppDatabase fields from Dagger providers.
 * injectMembers reads the slider adapter provider first, then the database provider. It passes
 * each value to a static setter that assigns the fragment's field directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails;

import dagger.MembersInjector;

import ir.selvilin.irana.controller.core.AppDatabase;

import javax.inject.Provider;

public final class ShopProductDetailsFragment_MembersInjector implements MembersInjector<ShopProductDetailsFragment> {
  private final Provider<SliderAdapterShopDetailsProduct> sliderAdapterShopDetailsProductProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public ShopProductDetailsFragment_MembersInjector(
      Provider<SliderAdapterShopDetailsProduct> sliderAdapterShopDetailsProductProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.sliderAdapterShopDetailsProductProvider = sliderAdapterShopDetailsProductProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  public static MembersInjector<ShopProductDetailsFragment> create(
      Provider<SliderAdapterShopDetailsProduct> sliderAdapterShopDetailsProductProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new ShopProductDetailsFragment_MembersInjector(sliderAdapterShopDetailsProductProvider, appDatabaseProvider);
  }

  @Override
  public void injectMembers(ShopProductDetailsFragment instance) {
    // Each provider is read once per injection. If the database provider throws, the slider
    // adapter is already set while appDatabase is left unset.
    injectSliderAdapterShopDetailsProduct(instance, sliderAdapterShopDetailsProductProvider.get());
    injectAppDatabase(instance, appDatabaseProvider.get());
  }

  public static void injectSliderAdapterShopDetailsProduct(ShopProductDetailsFragment instance,
      SliderAdapterShopDetailsProduct sliderAdapterShopDetailsProduct) {
    // Assigning the field from this class requires it to be visible within the package, so it
    // cannot be private.
    instance.sliderAdapterShopDetailsProduct = sliderAdapterShopDetailsProduct;
  }

  public static void injectAppDatabase(ShopProductDetailsFragment instance, AppDatabase appDatabase) {
    instance.appDatabase = appDatabase;
  }
}
