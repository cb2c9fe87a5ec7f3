/*
 * Exposes InstructorViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of String. It
 * keeps no state, so create() returns a single shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstructorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InstructorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module returns null. The module returns a fixed literal, so the check passes.
    return Preconditions.checkNotNullFromProvides(InstructorViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created on first access to this holder, through create().
   */
  private static final class InstanceHolder {
    private static final InstructorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InstructorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
