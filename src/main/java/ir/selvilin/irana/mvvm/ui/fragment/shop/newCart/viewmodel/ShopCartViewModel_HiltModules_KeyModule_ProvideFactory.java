/*
 * Exposes KeyModule.provide() as a Dagger factory for the view model's key string. create() always
 * returns one shared instance, and provide() rejects a null result through Preconditions.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopCartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShopCartViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShopCartViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized on first access to INSTANCE, which gives a single instance
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final ShopCartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShopCartViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
