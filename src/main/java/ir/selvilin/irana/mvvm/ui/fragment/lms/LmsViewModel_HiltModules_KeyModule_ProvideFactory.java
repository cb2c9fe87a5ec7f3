/*
 * Exposes KeyModule.provide() as a Dagger Factory of String. The factory holds no state, so
 * create() always returns one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LmsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LmsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null. The module returns a constant,
    // so the check passes here.
    return Preconditions.checkNotNullFromProvides(LmsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built on the first access to this holder, which happens through create().
   */
  private static final class InstanceHolder {
    private static final LmsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LmsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
