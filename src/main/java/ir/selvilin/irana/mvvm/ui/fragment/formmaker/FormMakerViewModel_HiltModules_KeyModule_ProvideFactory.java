/*
 * Wraps FormMakerViewModel_HiltModules.KeyModule.provide as a Dagger Factory. It has no state, so
 * all callers share one instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FormMakerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FormMakerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder defers creating the singleton until create is first called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails fast if the module method returns null, instead of storing null in the key set.
    return Preconditions.checkNotNullFromProvides(FormMakerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FormMakerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FormMakerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
