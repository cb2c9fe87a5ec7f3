/*
 * Hands the CustomPaymentViewModel key string to Dagger. provide forwards to KeyModule.provide and
 * fails through checkNotNullFromProvides if it returns null. get delegates to provide, and create
 * returns the single instance kept in InstanceHolder.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CustomPaymentViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomPaymentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
