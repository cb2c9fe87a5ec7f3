/*
 * Exposes CourseDetailsViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of String.
 * The factory keeps no fields, so create() hands out one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null. The method returns a constant literal, so this
    // never fails here.
    return Preconditions.checkNotNullFromProvides(CourseDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder defers building INSTANCE until create() first reads it.
   */
  private static final class InstanceHolder {
    private static final CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CourseDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
