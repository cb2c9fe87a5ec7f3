/*
 * Registers NotificationListViewModel with Hilt's view model lookup through two Dagger modules:
 * BindsModule adds it to a map of ViewModel bindings keyed by its fully qualified class name, and
 * KeyModule contributes that same name to a set of strings.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NotificationListViewModel_HiltModules {
  private NotificationListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must match the string KeyModule returns, since both name the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel")
    public abstract ViewModel binds(NotificationListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListViewModel";
    }
  }
}
