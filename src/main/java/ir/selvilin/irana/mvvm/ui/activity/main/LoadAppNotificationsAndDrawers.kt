/*
 * Suspend block that reads notifications, then drawers, from AppDetailsDao into two Ref holders
 * the caller reads afterwards.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.Notification
import ir.selvilin.irana.model.dao.AppDetailsDao
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

private class LoadAppNotificationsAndDrawers(
    private val notifications: Ref.ObjectRef<List<Notification>?>,
    private val appDao: AppDetailsDao,
    private val drawer: Ref.ObjectRef<List<Drawer>?>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If this call throws, the drawer holder stays unwritten.
        notifications.element = appDao.getNotifications()
        drawer.element = appDao.getDrawers()
    }
}
