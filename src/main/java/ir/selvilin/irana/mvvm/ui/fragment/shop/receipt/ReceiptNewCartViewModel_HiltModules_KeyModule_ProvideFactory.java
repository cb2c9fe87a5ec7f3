/*
 * Wraps KeyModule.provide() as a stateless Factory of String that returns the view model key, and
 * Preconditions.checkNotNullFromProvides fails if that key is null. create() always returns the
 * single instance held by InstanceHolder, which is created on first use.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ReceiptNewCartViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReceiptNewCartViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
