/*
 * Declares one method through which a component injects dependencies into a given
 * NotificationListFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification;

public interface NotificationListFragment_GeneratedInjector {
  void injectNotificationListFragment(NotificationListFragment notificationListFragment);
}
