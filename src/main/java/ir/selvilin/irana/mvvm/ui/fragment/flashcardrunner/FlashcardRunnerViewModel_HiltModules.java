/*
 * Registers FlashcardRunnerViewModel with Hilt's view model lookup in two halves: BindsModule puts
 * the instance into a ViewModel map, and KeyModule adds the same class-name string to a set of
 * keys.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FlashcardRunnerViewModel_HiltModules {
  private FlashcardRunnerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey here must match the string KeyModule returns exactly, or the key set and the
     * map will not line up.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel")
    public abstract ViewModel binds(FlashcardRunnerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Each view model module adds its own name to the same set, so the set grows by one entry per
     * registered view model.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerViewModel";
    }
  }
}
