/*
 * BindsModule adds ReceiptNewCartViewModel to a Dagger map of ViewModel under its fully qualified
 * class name, and KeyModule puts that same name into a string set. Both use one literal, so a name
 * from the set matches the map key.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.receipt;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReceiptNewCartViewModel_HiltModules {
  private ReceiptNewCartViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel")
    public abstract ViewModel binds(ReceiptNewCartViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.shop.receipt.ReceiptNewCartViewModel";
    }
  }
}
