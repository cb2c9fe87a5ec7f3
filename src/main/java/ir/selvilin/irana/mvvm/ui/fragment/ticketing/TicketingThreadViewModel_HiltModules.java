/*
 * Registers TicketingThreadViewModel for Hilt's view model lookup. BindsModule adds the view model
 * to a map of ViewModel keyed by its fully qualified class name, and KeyModule adds that same name
 * to a set of strings. Both strings must match the class name, or the lookup cannot pair them.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TicketingThreadViewModel_HiltModules {
  private TicketingThreadViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel")
    public abstract ViewModel binds(TicketingThreadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingThreadViewModel";
    }
  }
}
