/*
 * Exposes the class-name key from LessonViewModel_HiltModules.KeyModule as a Factory<String>; get
 * and provide both return that name, and create always returns one shared instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LessonViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LessonViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so callers never receive a null key.
    return Preconditions.checkNotNullFromProvides(LessonViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the shared instance until create first runs.
   */
  private static final class InstanceHolder {
    private static final LessonViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LessonViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
