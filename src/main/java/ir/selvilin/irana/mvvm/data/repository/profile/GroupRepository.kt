/*
 * Exposes two suspend lookups on the app database: the selected access group and the stored
 * profile.
 */
package ir.selvilin.irana.mvvm.data.repository.profile

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

class GroupRepository(val db: AppDatabase) {


    suspend fun getAccessGroups(): List<AccessGroups> {
        return db.accessGroupsDao.getAccessGroups()
    }

    suspend fun getSelectedAccess(): AccessGroups? {
        return db.accessGroupsDao.getSelectedAccess()
    }

    /**
     * Returns the whole Profile record, not a single score value.
     */
    suspend fun getScore(): Profile {
        return db.getProfileDao().getProfile()
    }
}
