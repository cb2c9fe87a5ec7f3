/*
 * Supplies KeyModule's key string through a stateless factory that is shared as a single instance.
 * Both get() and the static provide() return that string after a non-null check.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShopCategoryViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the shared instance until create() first runs, and JVM class
   * initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    private static final ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShopCategoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
