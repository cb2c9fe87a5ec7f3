/*
 * Declares two Dagger modules that register ShopCategoryViewModel with Hilt. KeyModule adds the
 * view model's fully qualified class name to a set of strings. BindsModule maps that same name to
 * the view model, bound as a ViewModel.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShopCategoryViewModel_HiltModules {
  private ShopCategoryViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must match the string returned by KeyModule.provide exactly.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.shop.category.viewmodel.ShopCategoryViewModel")
    public abstract ViewModel binds(ShopCategoryViewModel vm);
  }
}
