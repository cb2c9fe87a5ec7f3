/*
 * Registers CustomPaymentViewModel with Hilt. BindsModule maps its fully qualified class name to
 * the view model in a map of ViewModel. KeyModule contributes the same name, written as an
 * identical literal, to a set of strings.
 */
package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CustomPaymentViewModel_HiltModules {
  private CustomPaymentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel")
    public abstract ViewModel binds(CustomPaymentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.CustomPaymentViewModel";
    }
  }
}
