/*
 * Suspend block that fills two shared Ref holders for its caller: the settings from AppDetailsDao,
 * then the profile from ProfileDao.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import ir.selvilin.irana.model.dao.AppDetailsDao
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileDao
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

private class LoadAppSettingsAndProfile(
    private val settings: Ref.ObjectRef<Settings?>,
    private val appDao: AppDetailsDao,
    private val profile: Ref.ObjectRef<Profile?>,
    private val dao: ProfileDao
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reads run in sequence, so if getSettings throws, the profile holder is never written.
        settings.element = appDao.getSettings()
        profile.element = dao.getProfile()
    }
}
