/*
 * Builds ShopCategoryAdapter objects for Dagger. Each get() asks the provider for a Glide
 * RequestManager and passes it to newInstance. create only stores the provider, while newInstance
 * skips it and uses a RequestManager the caller already has.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.adapter;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShopCategoryAdapter_Factory implements Factory<ShopCategoryAdapter> {
  private final Provider<RequestManager> glideProvider;

  public ShopCategoryAdapter_Factory(Provider<RequestManager> glideProvider) {
    this.glideProvider = glideProvider;
  }

  @Override
  public ShopCategoryAdapter get() {
    // Every call makes a new adapter, so nothing is cached here between calls.
    return newInstance(glideProvider.get());
  }

  public static ShopCategoryAdapter_Factory create(Provider<RequestManager> glideProvider) {
    return new ShopCategoryAdapter_Factory(glideProvider);
  }

  public static ShopCategoryAdapter newInstance(RequestManager glide) {
    return new ShopCategoryAdapter(glide);
  }
}
