/*
 * Gathers the profile screen's data access in one class. It reads key-value rows, access groups
 * and profile settings from the app database, and it calls the remote API for the additional-info
 * form. Local reads and remote calls are separate methods, so callers decide when to fetch from
 * the server and when to store results with upsertKeyValueData. Every method is suspend and must
 * be called from a coroutine.
 */
package ir.selvilin.irana.mvvm.data.repository.profile

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import retrofit2.Response

class ProfileRepository(db: AppDatabase) : BaseRepository(db) {
    /**
     * Each of the three getters here reads one fixed key from the key-value table; they differ
     * only in the KeyValueTable entry passed.
     */
    suspend fun getProfileAdditionalInfo(): KeyValueData? {
        return db.keyValueDataDao.getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_INFO.value)
    }

    suspend fun getProfileAdditionalRecordId(): KeyValueData? {
        return db.keyValueDataDao.getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_FORM_RECORD_ID.value)
    }

    suspend fun getProfileAdditionalFormData(): KeyValueData? {
        return db.keyValueDataDao.getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_DATA.value)
    }

    /**
     * Returns the raw Retrofit Response, so callers must check isSuccessful and the body
     * themselves, because HTTP error codes are not thrown.
     */
    suspend fun getProfileAdditional(): Response<BaseResponses> {
        return RetrofitInstance.api.getProfileAdditional()
    }

    suspend fun getProfileAdditionalForm(
        formId: Int,
        groupId: Int
    ): Response<FormDataResponse> {
        return RetrofitInstance.api.getFormElementsWithData(formId, groupId)
    }

    /**
     * Unlike the fixed getters above, the caller supplies the key, so any stored form structure
     * can be read by its key.
     */
    suspend fun getProfileAdditionalFormStructure(keyValue: String?): KeyValueData? {
        return db.keyValueDataDao.getKeyValueData(keyValue ?: return null)
    }

    suspend fun sendProfileAdditionalForm(
        formId: Int,
        groupId: Int,
        formMapData: Map<String, String>?
    ): Response<FormDataResponse> {
        return RetrofitInstance.api.updateFormData(
            formId, groupId,
            formMapData.orEmpty()
        )
    }

    suspend fun upsertKeyValueData(keyValueData: KeyValueData?) {
        keyValueData?.let { db.getKeyValueDataDao().upsertKeyValueData(it) }
    }

    suspend fun getAccessGroups(): List<AccessGroups> {
        return db.accessGroupsDao.getAccessGroups()
    }

    suspend fun getSelectedAccess(): AccessGroups? {
        return db.accessGroupsDao.getSelectedAccess()
    }

    suspend fun getScore(): Profile {
        return db.profileDao.getProfile()
    }

    suspend fun upsertProfileSettings(profileSettings: ProfileSettings?) {
        profileSettings?.let { db.profileDao.upsertProfileSettings(it) }
    }

    suspend fun getAuthenticationStatus(): KeyValueData? {
        // Uses the literal key authenticate_setting rather than a KeyValueTable entry.
        return db.keyValueDataDao.getKeyValueData("authenticate_setting")
    }

    suspend fun setLockTime(instant: LockedTimeType?) {
        instant?.let { db.getKeyValueDataDao().setAuthenticationTimeLock(it) }
    }
}
