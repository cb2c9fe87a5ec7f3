/*
 * Fills the addressAdapter field of an existing ShopAddressFragment from a ShopAddressAdapter
 * provider, writing straight into the field. Because of that, the field must not be private and
 * must be visible from this package. create only wraps the provider. injectMembers asks the
 * provider for an adapter and hands it to the static setter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address;

import dagger.MembersInjector;

import ir.selvilin.irana.mvvm.ui.fragment.shopPlus.address.adapter.ShopAddressAdapter;

import javax.inject.Provider;

public final class ShopAddressFragment_MembersInjector implements MembersInjector<ShopAddressFragment> {
  private final Provider<ShopAddressAdapter> addressAdapterProvider;

  public ShopAddressFragment_MembersInjector(Provider<ShopAddressAdapter> addressAdapterProvider) {
    this.addressAdapterProvider = addressAdapterProvider;
  }

  public static MembersInjector<ShopAddressFragment> create(
      Provider<ShopAddressAdapter> addressAdapterProvider) {
    return new ShopAddressFragment_MembersInjector(addressAdapterProvider);
  }

  @Override
  public void injectMembers(ShopAddressFragment instance) {
    // The provider is asked again on every injection, so each fragment gets whatever adapter the
    // provider supplies at that moment.
    injectAddressAdapter(instance, addressAdapterProvider.get());
  }

  public static void injectAddressAdapter(ShopAddressFragment instance,
      ShopAddressAdapter addressAdapter) {
    instance.addressAdapter = addressAdapter;
  }
}
