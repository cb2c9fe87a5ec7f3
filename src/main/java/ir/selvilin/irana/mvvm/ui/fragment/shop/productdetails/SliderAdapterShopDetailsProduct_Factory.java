/*
 * Builds SliderAdapterShopDetailsProduct instances for Dagger, each from a Glide RequestManager.
 * create() just stores the provider. get() fetches a RequestManager on every call and passes it
 * through newInstance to the adapter constructor; callers that already hold a RequestManager can
 * call newInstance directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.productdetails;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SliderAdapterShopDetailsProduct_Factory implements Factory<SliderAdapterShopDetailsProduct> {
  private final Provider<RequestManager> glideProvider;

  public SliderAdapterShopDetailsProduct_Factory(Provider<RequestManager> glideProvider) {
    this.glideProvider = glideProvider;
  }

  @Override
  public SliderAdapterShopDetailsProduct get() {
    return newInstance(glideProvider.get());
  }

  public static SliderAdapterShopDetailsProduct_Factory create(
      Provider<RequestManager> glideProvider) {
    return new SliderAdapterShopDetailsProduct_Factory(glideProvider);
  }

  public static SliderAdapterShopDetailsProduct newInstance(RequestManager glide) {
    return new SliderAdapterShopDetailsProduct(glide);
  }
}
