/*
 * Suspend wrappers for the app's lock and authentication settings. Each method makes a single call
 * on the key-value or app-event DAO and returns that result unchanged.
 */
package ir.selvilin.irana.mvvm.util

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.repository.BaseRepository

class PrivacyRepository(private val dataBase: AppDatabase) : BaseRepository(dataBase)  {

    /**
     * This returns null when no "authenticate_setting" entry is stored.
     */
    suspend fun getAuthenticationStatus(): KeyValueData? =
        dataBase.keyValueDataDao.getKeyValueData("authenticate_setting")

    suspend fun activateAuthentication(active:Boolean , lockValue:String) =
        db.keyValueDataDao.activateAuthentication(active ,lockValue )

    suspend fun setLockTime(instant:LockedTimeType) =
        db.keyValueDataDao.setAuthenticationTimeLock(instant)

    suspend fun activateFingerPrint(active: Boolean) =
        db.keyValueDataDao.activateFingerPrint(active)

    suspend fun getLastExitTime(): AppEvents? =
        db.appEventsDao.getAppEvent("authenticate_setting")
}
