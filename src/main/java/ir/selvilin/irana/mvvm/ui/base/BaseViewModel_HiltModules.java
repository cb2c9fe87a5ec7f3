/*
 * Makes BaseViewModel obtainable through Hilt's ViewModel support by adding it to the ViewModel
 * map and its class name to the key set, each module installed in its own component.
 */
package ir.selvilin.irana.mvvm.ui.base;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BaseViewModel_HiltModules {
  private BaseViewModel_HiltModules() {
  }

  /**
   * Installed in ViewModelComponent, the component where Hilt builds ViewModel instances, so the
   * map entry is resolved at that scope.
   */
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.base.BaseViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(BaseViewModel vm);
  }

  /**
   * The key set lives in ActivityRetainedComponent instead, one level above the ViewModel
   * component.
   */
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    @SuppressWarnings("unchecked")
    public static String provide() {
      // Must match the StringKey on binds character for character, or the key and the map entry no
      // longer refer to the same ViewModel.
      return "ir.selvilin.irana.mvvm.ui.base.BaseViewModel";
    }
  }
}
