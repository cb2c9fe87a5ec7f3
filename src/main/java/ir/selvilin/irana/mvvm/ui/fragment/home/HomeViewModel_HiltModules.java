/*
 * Registers HomeViewModel with Hilt: BindsModule puts it into the ViewModel map under its class
 * name, and KeyModule adds that name to the key set.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key equal to the string KeyModule returns; the map and the set are matched by that
     * string.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel";
    }
  }
}
