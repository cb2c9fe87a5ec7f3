/*
 * Builds ShopCategoryAdapter instances around a Glide RequestManager, which get takes from its
 * provider on each call and passes to newInstance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category;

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
    // Nothing is cached here, so two calls give two adapters, though they may share one
    // RequestManager if the provider returns the same one.
    return newInstance(glideProvider.get());
  }

  public static ShopCategoryAdapter_Factory create(Provider<RequestManager> glideProvider) {
    return new ShopCategoryAdapter_Factory(glideProvider);
  }

  public static ShopCategoryAdapter newInstance(RequestManager glide) {
    return new ShopCategoryAdapter(glide);
  }
}
