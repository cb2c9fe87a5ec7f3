/*
 * Top-level helpers that read and write tile, access-group and pain-profile records through the
 * app's database singletons on IO threads. Several launch in GlobalScope and return before the
 * database work finishes, so callers cannot await them. The access-group helpers set the selected
 * flag on the item matching a chosen id and clear it on the rest before storing the list.
 * setSelectedAccess chains getAccessList into checkAccessGroup.
 */
package ir.selvilin.irana.controller.utils

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.painandgain.PainProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns immediately, and the upsert runs later on an IO thread.
 */
fun insertTilesDataToDB(tiles: List<FullTiles>) {
    GlobalScope.launch(Dispatchers.IO) {
        withContext(Dispatchers.IO) {
            MApp.database!!.getFullTilesDao().upsertTiles(tiles)
        }
    }
}

suspend fun replaceAccessGroupsSelecting(accessGroups: List<AccessGroups>, preferredAccessId: Int = 0) {
    val dao = MApp.database!!.accessGroupsDao
    // Determine which access should be preserved as selected.
    // If there is exactly one item, that one is the correct selection by definition.
    // Otherwise, keep the preferredAccessId if present, else clear all.
    val target = when {
        accessGroups.size == 1 -> accessGroups[0].accessId
        preferredAccessId != 0 && accessGroups.any { it.accessId == preferredAccessId } -> preferredAccessId
        else -> 0
    }
    // Set selected flags accordingly (true only for a non-zero target, false others)
    accessGroups.forEach { it.selected = if (target != 0 && it.accessId == target) 1 else 0 }

    // Replace stored access groups while preserving single selection
    dao.deleteAndInsertAccess(accessGroups)
}

/**
 * Flags are set on the caller's own objects before the launch, but the store finishes later. If no
 * accessId matches selectedAccess, every flag becomes 0.
 */
suspend fun checkAccessGroup(accessGroups: List<AccessGroups>, selectedAccess: Int) {
    accessGroups.forEach { accessGroup ->
        accessGroup.selected = if (accessGroup.accessId == selectedAccess) 1 else 0
    }

    GlobalScope.launch(Dispatchers.IO) {
        MApp.database!!.accessGroupsDao.insertAndCheckAccessGroup(accessGroups)
    }
}

/**
 * Suspends until the DAO result replaces the default AccessGroups().
 */
suspend fun getCheckedAccessGroup(): AccessGroups {
    var accessGroup = AccessGroups()
    withContext(Dispatchers.IO) {
        accessGroup = MApp.database!!.accessGroupsDao.getSelectedAccess() ?: AccessGroups()
    }
    return accessGroup
}

/**
 * Runs the DAO call in the caller's context.
 */
suspend fun getAccessList(): List<AccessGroups> {
    var accessGroups: List<AccessGroups> = ArrayList()
    accessGroups = MApp.database!!.accessGroupsDao.getAccessGroups()
    return accessGroups
}

/**
 * Example: with stored ids 3 and 7 and accessId 7, only 7 ends up selected.
 */
fun setSelectedAccess(accessId: Int) {
    GlobalScope.launch(Dispatchers.IO) {
        var accessGroups: List<AccessGroups> = ArrayList()
        withContext(Dispatchers.IO) {
            accessGroups = getAccessList()
        }
        checkAccessGroup(accessGroups, accessId)
    }
}


/**
 * The update goes to pgDatabase, not database, and is not awaited.
 */
fun updateGenderPainProfile(painProfile: PainProfile){
    GlobalScope.launch(Dispatchers.IO) {
        MApp.pgDatabase!!.painProfileDao.updateGenderPainProfile(painProfile)
    }
}
