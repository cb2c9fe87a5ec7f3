/*
 * Registers FormMakerViewModel with Hilt: BindsModule maps its class name to the instance as a
 * ViewModel, and KeyModule adds that same name to the set of known keys.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FormMakerViewModel_HiltModules {
  private FormMakerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string KeyModule returns exactly, or the view model cannot be
     * found through the key set.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel")
    public abstract ViewModel binds(FormMakerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes one entry to a shared set that every registered view model feeds.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel";
    }
  }
}
