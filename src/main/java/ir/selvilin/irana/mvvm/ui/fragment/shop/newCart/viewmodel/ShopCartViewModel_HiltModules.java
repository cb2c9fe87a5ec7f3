/*
 * Registers ShopCartViewModel with Hilt through two Dagger modules. BindsModule maps the
 * class-name string key to the view model in a ViewModel map, and KeyModule adds the same string
 * to a set of keys.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShopCartViewModel_HiltModules {
  private ShopCartViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel")
    public abstract ViewModel binds(ShopCartViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string equals the @StringKey in BindsModule, so the set entry and the map entry name
      // the same view model.
      return "ir.selvilin.irana.mvvm.ui.fragment.shop.newCart.viewmodel.ShopCartViewModel";
    }
  }
}
