/*
 * Gives Dagger a Factory for the key string from FlashcardRunnerViewModel_HiltModules.KeyModule,
 * delegating to that static method and sharing one stateless factory instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded only on first use, so INSTANCE is created lazily, with no
    // locking, and every caller gets the same object.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide ever returns null, so a null never enters the key set.
    return Preconditions.checkNotNullFromProvides(FlashcardRunnerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FlashcardRunnerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
