/*
 * Exposes KeyModule.provide() as a Factory of String, and Preconditions.checkNotNullFromProvides
 * rejects a null result. The factory holds no state, so create() hands out one shared instance
 * from a lazily loaded holder class.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShopProductsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShopProductsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
