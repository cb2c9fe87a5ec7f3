package ir.selvilin.irana.mvvm.data.models.db.keyvaluedata

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.google.gson.Gson
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.LockedType

/**
 * Key/value rows (table KeyValueData). A key may hold several rows (e.g. one "buyTile" row per
 * bought tile); upsert keeps a single row per key. The app lock is the JSON of
 * AuthenticationLockData under "authenticate_setting".
 */
@Dao
interface KeyValueDataDao {

    @Query("SELECT * FROM KeyValueData WHERE keyData = :keyData ORDER BY id DESC LIMIT 1")
    fun getKeyValueData(keyData: String): KeyValueData?

    @Query("SELECT * FROM KeyValueData WHERE keyData = :keyData AND valueData = :valueData LIMIT 1")
    fun getKeyValueData(keyData: String, valueData: String): KeyValueData?

    @Query("SELECT * FROM KeyValueData WHERE keyData = :keyData ORDER BY id DESC LIMIT 1")
    fun getLiveKeyValueData(keyData: String): LiveData<KeyValueData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertKeyValueData(keyValueData: KeyValueData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertKeyValueData(keyValueData: List<KeyValueData>)

    @Query("DELETE FROM KeyValueData WHERE keyData = :keyData")
    fun deleteKeyValueData(keyData: String)

    @Query("DELETE FROM KeyValueData WHERE keyData = :keyData AND valueData = :valueData")
    fun deleteKeyValueData(keyData: String, valueData: String)

    @Query("DELETE FROM KeyValueData")
    fun deleteAllRows()

    /**
     * Replaces every row of the key with this one.
     */
    @Transaction
    fun upsertKeyValueData(keyValueData: KeyValueData) {
        deleteKeyValueData(keyValueData.keyData)
        insertKeyValueData(KeyValueData(0, keyValueData.keyData, keyValueData.valueData))
    }

    @Transaction
    fun updateAuthentication(change: (AuthenticationLockData) -> Unit) {
        val stored = getKeyValueData(AUTHENTICATE_SETTING)?.valueData
        val lockData = if (stored.isNullOrEmpty()) AuthenticationLockData()
        else Gson().fromJson(stored, AuthenticationLockData::class.java)
        change(lockData)
        upsertKeyValueData(KeyValueData(0, AUTHENTICATE_SETTING, Gson().toJson(lockData)))
    }

    /**
     * Turns the app lock on or off with the given passcode.
     */
    fun activateAuthentication(active: Boolean, lockValue: String) = updateAuthentication {
        it.isLocked = active
        it.lockKeyValue = lockValue
    }

    /**
     * Adds the fingerprint to the PIN lock, or leaves the PIN alone.
     */
    fun activateFingerPrint(active: Boolean) = updateAuthentication {
        it.lockType = if (active) LockedType.FingerPrintPin else LockedType.PIN
    }

    fun setAuthenticationTimeLock(lockedTimeType: LockedTimeType) = updateAuthentication {
        it.lockedTimeType = lockedTimeType
    }

    companion object {
        const val AUTHENTICATE_SETTING = "authenticate_setting"
    }
}
