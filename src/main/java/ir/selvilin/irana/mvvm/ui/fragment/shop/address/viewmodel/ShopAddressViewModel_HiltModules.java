/*
 * Registers ShopAddressViewModel with Hilt through two Dagger modules that both use the view
 * model's fully qualified class name as a string.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShopAddressViewModel_HiltModules {
  private ShopAddressViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a map of ViewModel bindings, keyed by its class-name string.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel")
    public abstract ViewModel binds(ShopAddressViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same name to a set of keys, and the two strings are kept identical so the set and
     * the map agree.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.shop.address.viewmodel.ShopAddressViewModel";
    }
  }
}
