/*
 * Hands the BuyTileViewModel key string to Dagger. get and the static provide both call
 * KeyModule.provide and fail if it returns null. create always returns one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuyTileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BuyTileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BuyTileViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The holder class creates this instance on first access to InstanceHolder, and every create
     * call returns it.
     */
    private static final BuyTileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BuyTileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
