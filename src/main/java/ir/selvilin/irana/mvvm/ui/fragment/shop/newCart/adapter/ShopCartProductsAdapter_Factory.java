/*
 * Builds ShopCartProductsAdapter instances for Dagger, each from a Glide RequestManager. create()
 * only wraps the provider and builds nothing yet. get() asks the provider for a RequestManager on
 * every call and passes it to newInstance, which calls the constructor.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.adapter;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShopCartProductsAdapter_Factory implements Factory<ShopCartProductsAdapter> {
  private final Provider<RequestManager> glideProvider;

  public ShopCartProductsAdapter_Factory(Provider<RequestManager> glideProvider) {
    this.glideProvider = glideProvider;
  }

  @Override
  public ShopCartProductsAdapter get() {
    return newInstance(glideProvider.get());
  }

  public static ShopCartProductsAdapter_Factory create(Provider<RequestManager> glideProvider) {
    return new ShopCartProductsAdapter_Factory(glideProvider);
  }

  public static ShopCartProductsAdapter newInstance(RequestManager glide) {
    return new ShopCartProductsAdapter(glide);
  }
}
