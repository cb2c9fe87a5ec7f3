/*
 * Wraps the injected AppDatabase DAOs and the shared Retrofit API behind suspend functions, so
 * callers reach remote global data, sync responses and cached settings, profile, events, tiles and
 * template tables through one object. Nearly every method forwards one call to a DAO or the API
 * and returns its result unchanged. The only method with its own logic, getWorldClockDate, needs a
 * stored Settings row first: its extraData JSON supplies the clock URL and the response keys that
 * hold each date part.
 */
package ir.selvilin.irana.mvvm.data.repository

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.fragment.login.GlobalDataResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.GlobalSyncBaseResponse
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import retrofit2.Response

@Suppress("unused")
open class BaseRepository @Inject constructor(
    var db: AppDatabase
) {
    /**
     * Java-style accessor of [db] for subclasses that call getDb().
     */
    @JvmName("getDbFunction")
    fun getDb(): AppDatabase = db

    suspend fun getGlobalData(): Response<GlobalDataResponse> = RetrofitInstance.api.getGlobalData()
    suspend fun getGlobalSync(): Response<GlobalSyncBaseResponse> = RetrofitInstance.api.globalSyncApi()
    suspend fun getBaseSettings(): Settings? = db.appDao.getSettings()
    suspend fun getBaseProfile(): Profile? = db.profileDao.getProfile()
    suspend fun getBaseProfileSetting(): ProfileSettings? = db.profileDao.getProfileSetting()
    /**
     * Private because it is only reached through getWorldClockDate, which supplies the URL read
     * from the settings.
     */
    private suspend fun getWorldClock(url: String): Response<JsonObject> = RetrofitInstance.api.getWorldClock(url)

    // Reads the current date from the world clock API configured in the settings' extra data; null on any failure
    @SuppressLint("SimpleDateFormat")
    suspend fun getWorldClockDate(): Date? {
        return try {
            val settings = getBaseSettings()
            // The non-null assertion throws when no Settings row exists; the catch below turns
            // that, malformed extraData JSON or a failed request into a null result.
            val settingExtraData = Gson().fromJson(settings!!.extraData, SettingsExtraData::class.java)
            val url = settingExtraData.worldClockApi
            // body() is null when the response is not successful, which yields null without
            // parsing.
            val clockBody = getWorldClock(url).body()
            if (clockBody != null) {
                // No time zone is set on the format, so the built string is read in the device's
                // default zone.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                format.parse(clockBody.let {
                    // JsonElement.toString() serialises the element, so numeric fields give plain
                    // digits. For example, 2024, 5 and 3 build "2024-5-3", which a lenient
                    // SimpleDateFormat accepts. A missing key gives the text "null", which fails
                    // the parse and ends in the catch.
                    val year: String = it.get(settingExtraData.yearEl).toString()
                    val month: String = it.get(settingExtraData.monthEl).toString()
                    val day: String = it.get(settingExtraData.dayEl).toString()
                    val h: String = it.get(settingExtraData.hoursEl).toString()
                    val m: String = it.get(settingExtraData.minutesEl).toString()
                    val s: String = it.get(settingExtraData.secondsEl).toString()
                    "$year-$month-$day $h:$m:$s"
                })
            } else null
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Looks up a stored event by its name, returning null when the DAO finds none.
     */
    suspend fun getAppEvent(eventName: String): AppEvents? = db.appEventsDao.getAppEvent(eventName)
    suspend fun upsertAppEvent(appEvent: AppEvents) = db.appEventsDao.upsertAppEvent(appEvent)

    /**
     * Looks up a tile by the id the server assigned, not by a local row id.
     */
    suspend fun getTileById(serverId: Int): FullTiles? = db.fullTilesDao.getTile(serverId)

    suspend fun insertAndUpdate(profile: Profile) = db.profileDao.insertAndUpdate(profile)

    //  keyValData
    suspend fun insertOrUpdateKeyValueData(keyValueData: KeyValueData) = db.keyValueDataDao.upsertKeyValueData(keyValueData)

    //  Settings
    suspend fun deleteAndInsertSettings(setting: Settings) = db.appDao.deleteAndInsertSettings(setting)
    //  Drawers
    suspend fun deleteAndInsertDrawers(drawers: List<Drawer>) = db.appDao.deleteAndInsertDrawers(drawers)
    //  template
    suspend fun deleteAndUpdateTemplates(templates: List<Template>) = db.templateBuilderDao.deleteAndUpdateTemplates(templates)
    //  templateRows
    suspend fun deleteAndUpdateTemplateRows(templateRows: List<TemplateRows>) = db.templateBuilderDao.deleteAndUpdateTemplateRows(templateRows)
    //  templateChildes
    suspend fun deleteAndUpdateTemplateChildes(templateChildes: List<TemplateChildes>) = db.templateBuilderDao.deleteAndUpdateTemplateChildes(templateChildes)
}
