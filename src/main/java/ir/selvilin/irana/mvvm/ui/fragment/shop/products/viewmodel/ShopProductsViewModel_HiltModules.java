/*
 * Registers ShopProductsViewModel with Dagger multibindings in two ways. BindsModule adds it to a
 * map of ViewModel keyed by its fully qualified class name, and KeyModule adds that same name to a
 * set of strings. Both use the same literal, so the set's entry names the map's key.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShopProductsViewModel_HiltModules {
  /**
   * This holder is never instantiated and only groups the two modules.
   */
  private ShopProductsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel")
    public abstract ViewModel binds(ShopProductsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.shop.products.viewmodel.ShopProductsViewModel";
    }
  }
}
