/*
 * Registers InstructorViewModel with Hilt through two Dagger modules that agree on one key, the
 * view model's fully qualified class name.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class InstructorViewModel_HiltModules {
  private InstructorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Places the view model in a string-keyed map of ViewModel bindings. This key must equal the
     * string from KeyModule, since the two entries are paired by exact text.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel")
    public abstract ViewModel binds(InstructorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the matching class-name string to a set. Changing either literal alone breaks
     * the pairing with the map entry.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorViewModel";
    }
  }
}
