/*
 * Connects the login, sync and profile screens to two back ends: the shared RetrofitInstance.api
 * client and the DAOs of the injected AppDatabase. Almost every method forwards one call and
 * returns its result as is. The exceptions are getSyncData, which builds its own request parts,
 * and the registration and confirmation methods, which pick an endpoint overload depending on
 * whether a birth date was given. The delete-and-insert and delete-and-update methods hand whole
 * lists to the DAO, so callers should pass the complete set they want stored.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.os.Build
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.AppVersionEntity
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.mvvm.appUtils.versionCode
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.Utils
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Holds no state besides db; all network calls go through the shared RetrofitInstance.api.
 */
class WelcomeRepository @Inject constructor(
    val db: AppDatabase
) {
    suspend fun login() = RetrofitInstance.api.login()
    suspend fun gmailLogin() = RetrofitInstance.api.gmailLogin()

    /**
     * A null birthDate selects the overload without a birth date. idToken and googleClientId
     * default to empty strings, and an explicit null is sent as an empty field.
     */
    suspend fun gmailLoginRegister(
        firstName: String,
        lastName: String,
        birthDate: String? = null,
        idToken: String?="",
        googleClientId: String?=""
    ) = if (birthDate != null)
        RetrofitInstance.api.gmailLoginRegister(firstName, lastName, birthDate,idToken.orEmpty(), googleClientId.orEmpty())
    else
        RetrofitInstance.api.gmailLoginRegister(firstName, lastName,idToken.orEmpty(),googleClientId.orEmpty())


    suspend fun deleteAndInsertAccessGroups(accessGroups: List<AccessGroups>) {
        db.getAccessGroupsDao().deleteAndInsertAccess(accessGroups)
    }

    suspend fun insertLoginInfo(loginInfo: LoginInfo) {
        db.getLoginInfoDao().insertLoginInfo(loginInfo)
    }

    suspend fun confirmLoginCode(
        verifyCode: RequestBody,
        firstName: RequestBody,
        lastName: RequestBody,
        birthDate: RequestBody? = null,
        additionalFormData: Map<String, @JvmSuppressWildcards RequestBody>
    ) = if (birthDate != null)
        RetrofitInstance.api.confirmLogin(verifyCode, firstName, lastName, birthDate, additionalFormData)
    else
        RetrofitInstance.api.confirmLogin(verifyCode, firstName, lastName, additionalFormData)

    suspend fun getSyncData(selectedAccess: AccessGroups): Response<SyncBaseResponse> {
        MSharePk.getString(MApp.applicationContext(), AppSchema.instance.serverDbVersion, "0")!!
        // Sends six text/plain parts in this order. First is the saved server DB version, which is
        // "0" if none has been stored. Then come the app versionCode, "SDK_INT RELEASE" (for
        // example "33 13"), "MANUFACTURER MODEL", the device ID and the selected access group's
        // accessId.
        return RetrofitInstance.api.getSyncData(
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                MSharePk.getString(MApp.applicationContext(), AppSchema.instance.serverDbVersion, "0")!!
            ),
            RequestBody.create("text/plain".toMediaTypeOrNull(), versionCode.toString()),
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                Build.VERSION.SDK_INT.toString() + " " + android.os.Build.VERSION.RELEASE
            ),
            RequestBody.create("text/plain".toMediaTypeOrNull(), Build.MANUFACTURER + " " + Build.MODEL),
            RequestBody.create("text/plain".toMediaTypeOrNull(), Utils.instance.deviceID),
            RequestBody.create("text/plain".toMediaTypeOrNull(), selectedAccess.accessId.toString())
        )
    }

    suspend fun getGlobalData() = RetrofitInstance.api.getGlobalData()
    suspend fun globalSyncApi() = RetrofitInstance.api.globalSyncApi()

    /**
     * Runs the same key-value lookup as getProfileAdditionalFormData; the two names share one
     * query.
     */
    suspend fun checkProfileAdditionalFormRecord(keyData: String) =
        db.getKeyValueDataDao().getKeyValueData(keyData)

    suspend fun getProfileAdditionalFormData(keyData: String) =
        db.getKeyValueDataDao().getKeyValueData(keyData)

    /**
     * The form id is sent as a request body with media type "text", while the values call below
     * passes formId and recordId directly.
     */
    suspend fun getProfileAdditionalForm(formId: Int) = RetrofitInstance.api.getFormElements(
        RequestBody.create("text".toMediaTypeOrNull(), formId.toString())
    )

    suspend fun getProfileAdditionalFormValues(formId: Int, recordId: Int) =
        RetrofitInstance.api.getFormElementsWithData(formId, recordId)

    suspend fun sendProfileAdditionalForm(formId: Int, formMapData: Map<String, String>) =
        RetrofitInstance.api.saveFormData(formId, formMapData)

    suspend fun upsertKeyValueData(keyValueData: KeyValueData) {
        db.getKeyValueDataDao().upsertKeyValueData(keyValueData)
    }

    /**
     * The three template tables are replaced by three separate DAO calls, so they may briefly
     * disagree between calls.
     */
    suspend fun deleteAndUpdateTemplates(templates: List<Template>) {
        db.getTemplateBuilderDao().deleteAndUpdateTemplates(templates)
    }

    suspend fun deleteAndUpdateTemplateChildes(templateChildes: List<TemplateChildes>) {
        db.getTemplateBuilderDao().deleteAndUpdateTemplateChildes(templateChildes)
    }

    suspend fun deleteAndUpdateTemplateRows(templateRows: List<TemplateRows>) {
        db.getTemplateBuilderDao().deleteAndUpdateTemplateRows(templateRows)
    }

    suspend fun deleteAndInsertDrawers(drawers: List<Drawer>) {
        db.getAppDao().deleteAndInsertDrawers(drawers)
    }

    suspend fun insertAppVersion(appVersionEntity: AppVersionEntity) {
        db.getAppVersionDao().insertAppVersion(appVersionEntity)
    }

    suspend fun deleteAndInsertSettings(setting: Settings) {
        db.getAppDao().deleteAndInsertSettings(setting)
    }

    /**
     * Returns whatever the DAO's insertAndUpdate returns.
     */
    suspend fun insertAndUpdate(profile: Profile) = db.getProfileDao().insertAndUpdate(profile)

    suspend fun getSetting() =   db.getAppDao().getSettings()

    /**
     * Unlike getSetting, this is not a suspend function and returns the DAO's live settings query
     * directly.
     */
    fun getLiveSettings() = db.getAppDao().getLiveSettings()

    suspend fun insertAndCheckAccessGroup(accessGroups: List<AccessGroups>) {
        db.getAccessGroupsDao().insertAndCheckAccessGroup(accessGroups)
    }

    /**
     * Not a suspend function, so the DAO delete runs on whichever thread calls this.
     */
    fun deleteAllTiles() {
        db.getFullTilesDao().deleteAll()
    }

    suspend fun getLoginInfo() = db.getLoginInfoDao().getLoginInfo()

    suspend fun updateProfile(userId: Int) {
        db.getProfileDao().updateProfile(userId)
    }

    /**
     * Calling with no arguments passes empty strings for both names to the DAO.
     */
    suspend fun updateProfileInfo(fName: String = "", lName: String = "") {
        db.getProfileDao().updateProfileInfo(fName, lName)
    }
     suspend fun insertProfileSettings(profileSettings: ProfileSettings) {
         db.getProfileDao().insertProfileSetting(profileSettings)
     }

    suspend fun updateServerDeviceId(serverDeviceId: Int) {
        db.getProfileDao().updateServerDevice(serverDeviceId)
    }

    /**
     * Only the event's eventName is used for the lookup; its other fields are ignored.
     */
    suspend fun getSplashEvent(appEvents: AppEvents) =
        db.getAppEventsDao().selectAppEvent(appEvents.eventName)

    /**
     * Reads the "authenticate_setting" row from the key-value table, whereas getLastExitTime uses
     * the same key in the app events table.
     */
    suspend fun getAuthenticationStatus() =
        db.getKeyValueDataDao().getKeyValueData("authenticate_setting")

    /**
     * Upserts the event, so an existing event row is replaced rather than duplicated.
     */
    suspend fun setSplashEvent(appEvents: AppEvents) {
        db.getAppEventsDao().upsertAppEvent(appEvents)
    }

    suspend fun getLastExitTime() = db.getAppEventsDao().getAppEvent("authenticate_setting")

    fun getLanguageAndGroups() = db.getLanguageAndGroups().getAllLanguagesAndGroups()

    /**
     * Gets flash card ids from the local tiles table; getFlashCardData then fetches one tile's
     * data from the server.
     */
    suspend fun getAllFlashCardIds() = db.getFullTilesDao().getAllFlashCardIds()
    suspend fun getFlashCardData(tileId: Int) = RetrofitInstance.api.getFlashCardData(tileId)
}
