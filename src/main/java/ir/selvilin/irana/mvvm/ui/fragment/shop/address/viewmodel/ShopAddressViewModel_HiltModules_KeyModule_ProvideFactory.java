/*
 * Exposes KeyModule.provide as a Factory of the view model's key string, and every call returns
 * that same constant.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance held in a lazily loaded nested class, since the factory carries
    // no state.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide ever returns null.
    return Preconditions.checkNotNullFromProvides(ShopAddressViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShopAddressViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
