/*
 * Exposes the class-name key from NotificationListViewModel_HiltModules.KeyModule as a
 * Factory<String>; get and provide both return that name, and create always returns one shared
 * instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NotificationListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so callers never receive a null key.
    return Preconditions.checkNotNullFromProvides(NotificationListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the shared instance until create is first called.
   */
  private static final class InstanceHolder {
    private static final NotificationListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
