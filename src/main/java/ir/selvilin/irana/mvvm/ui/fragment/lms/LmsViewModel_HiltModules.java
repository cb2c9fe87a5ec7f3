/*
 * Registers LmsViewModel with Hilt through two Dagger modules that use one key string, the view
 * model's fully qualified class name.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LmsViewModel_HiltModules {
  private LmsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds LmsViewModel to a string-keyed map of ViewModel bindings. The map key must equal the
     * string KeyModule contributes, or the two entries no longer match.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel")
    public abstract ViewModel binds(LmsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the same class-name key to a set of strings, which pairs with the map entry
     * above.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.lms.LmsViewModel";
    }
  }
}
