/*
 * Exposes the SubscriptionViewModel key string from KeyModule as a Factory. The factory keeps no
 * state, so create returns one shared instance that InstanceHolder creates on first use, and
 * provide passes KeyModule's result through checkNotNullFromProvides, which rejects a null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.subscription;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SubscriptionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
