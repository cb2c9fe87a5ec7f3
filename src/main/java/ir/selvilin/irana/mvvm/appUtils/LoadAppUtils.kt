/*
 * Brings the app's home data in line with the server and, when the server reports a newer data
 * package, downloads and installs it. loadAppData sends device and version fields to getSyncData.
 * It merges the profile, replaces the template tables and hands the rest to syncAppData. When an
 * update is flagged, control passes along getZip, downloadCompleted and updateDbProcess: download
 * or reuse a zip in obbDir, extract it into CpData, then run the table updates. AppSchema.instance
 * is the shared state: loadingHomeData blocks overlapping loads, dbVersion carries the server
 * version from the sync to updateDbProcess, and waitingDialog marks an access switch in progress.
 * Failure paths go through stopAccessSwitchProcess and disableRefreshing, and several of them
 * schedule a fresh loadAppData after two seconds.
 */
package ir.selvilin.irana.mvvm.appUtils

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.utils.DataContainer
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FavTiles
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.roll.RouletteItem
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.util.dialogplus.DialogPlus
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import ir.selvilin.irana.mvvm.util.zip.IZipCallback
import ir.selvilin.irana.mvvm.util.zip.ZipManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * A non-null preDbVersion makes the request send "0" as the local version and treats the database
 * as changed, whatever its value. When onFailed is given, it replaces stopAccessSwitchProcess on
 * failure, so the caller handles the access-switch dialog itself.
 */
fun loadAppData(preDbVersion: String? = null, accId : Int = 0, onFailed: (() -> Unit)? = null, triggerSource: String = "UNKNOWN") {
    // Uses the current activity first, then MainActivity.instance, then the application context,
    // so a context exists even with no activity on screen.
    val mainActivity : ContextWrapper = (
            MApp.applicationContext().currentActivity ?:
            MainActivity.instance ?:
            MApp.applicationContext()
    )
    // Acts as the re-entry guard: a call made while a load is running returns at once, and
    // onFailed is not invoked for it.
    if(AppSchema.instance.loadingHomeData) return
    var accessId : Int = accId
    var fileName = ""
    // Set before the network check, so each early return below must clear it again or later calls
    // would be refused.
    AppSchema.instance.loadingHomeData = true
    // When offline, the network-problem event is posted only if no access-switch dialog is
    // showing. If a dialog is showing, stopAccessSwitchProcess dismisses it instead, unless
    // onFailed is given.
    if (!MApp.appUtils().isNetworkAvailable(mainActivity)) {
        if (AppSchema.instance.waitingDialog == null) {
            EventBus.getDefault().post(LoadAppEvent("loadAppNetProblem",""))
        }
        if(onFailed==null){
            stopAccessSwitchProcess()
        }
        AppSchema.instance.loadingHomeData = false
        disableRefreshing()
        onFailed?.invoke()
        return
    }

    // The rest runs in GlobalScope on IO, so it outlives any activity and is never cancelled with
    // one.
    GlobalScope.launch(Dispatchers.IO) {
        // Get Access
        withContext(Dispatchers.IO) {
            // Access is loaded before any field is built, so the request uses the access state for
            // accessId.
            AppSchema.instance.loadAccess(accessId)
        }
        // The stored server version defaults to "0" when nothing is saved. It is compared with the
        // new server version further down.
        val localDbVersion = MSharePk.getString(mainActivity, AppSchema.instance.serverDbVersion, "0")!!
        val dbVersionBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            localDbVersion
        )
        var finalDbVersion = dbVersionBody
        if (preDbVersion != null) {
            finalDbVersion = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                "0"
            )
        }
        val requestVersionCode = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            getVersionCode().toString()
        )

        // Joins the API level and release name, for example 33 and "13" give "33 13".
        val sdkVer: String = Build.VERSION.SDK_INT.toString() + " " + Build.VERSION.RELEASE
        val osBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            sdkVer
        )

        val deviceName = Build.MANUFACTURER + " " + Build.MODEL
        val DeviceModelBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            deviceName
        )

        val DeviceIdBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            Utils.instance.deviceID
        )

        val AccessIdBody = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            accessId.toString()
        )

        // Any exception from the call, whether network or response parsing, ends the load through
        // the failure path without retrying.
        val response = try {
            RetrofitInstance.api.getSyncData(
                finalDbVersion,
                requestVersionCode,
                osBody,
                DeviceModelBody,
                DeviceIdBody,
                AccessIdBody
            )
        } catch (e: Exception) {
            Log.e("LoadAppUtils", "getSyncData parse/network failed", e)
            onFailed?.invoke()
            if(onFailed==null){
                stopAccessSwitchProcess()
            }
            AppSchema.instance.loadingHomeData = false
            disableRefreshing()
            return@launch
        }

        val body = response.body()
        // An unsuccessful HTTP status or an empty body goes to the last branch, which shows an
        // error in the header.
        if (response.isSuccessful && body != null) {
            try {
                val result = body.result
                // "1" means success, and "-2" or a revoked session forces a logout. Any other
                // result is treated as a failure.
                if (result == "1") {
                    val jsonElement = body.jsonData
                    // jsonData must be a JSON object; null, JSON null or an array stops the load
                    // here.
                    if (jsonElement == null || jsonElement.isJsonNull || !jsonElement.isJsonObject) {
                        onFailed?.invoke()
                        if(onFailed==null){
                            stopAccessSwitchProcess()
                        }
                        AppSchema.instance.loadingHomeData = false
                        disableRefreshing()
                        return@launch
                    }

                    val jsonObject = jsonElement.asJsonObject

                    if (jsonObject.has("setting")) {
                        val setting = jsonObject.get("setting").toString()
                        val entity = Gson().fromJson(setting, Settings::class.java)
                        entity?.let {
                            // Settings are saved in a separate coroutine that is not awaited, so
                            // they may be written after the steps below.
                            GlobalScope.launch(Dispatchers.IO) {
                                MApp.appUtils().saveSettings(it)
                            }
                        }
                    }

                    // Each profile field comes from the server when its key is present, otherwise
                    // from the stored profile, otherwise from a default. For example, with no
                    // "fname" key and a stored fname of "A", the name stays "A". Only "pic" also
                    // treats a JSON null as missing.
                    val profileDao = MApp.database!!.profileDao
                    val existingProfile = profileDao.findAll().firstOrNull()
                    val picUrl = if (jsonObject.has("pic") && !jsonObject.get("pic").isJsonNull)
                        jsonObject.get("pic").asString else existingProfile?.pic ?: ""
                    val firstName = if (jsonObject.has("fname"))
                        jsonObject.get("fname").asString else existingProfile?.fname ?: ""
                    val lastName = if (jsonObject.has("lname"))
                        jsonObject.get("lname").asString else existingProfile?.lname ?: ""
                    val score = if (jsonObject.has("score"))
                        jsonObject.get("score").asString else (existingProfile?.score ?: 0).toString()
                    val appUserId = if (jsonObject.has("appuserId"))
                        jsonObject.get("appuserId").asInt else existingProfile?.appUserId ?: 0
                    val serverDeviceId = if (jsonObject.has("deviceId"))
                        jsonObject.get("deviceId").asInt else existingProfile?.serverDeviceId ?: 0
                    // bio and walletCash are always copied from the stored profile, and the avatar
                    // URL is passed through setAvatarPicUrl even when it came from the stored
                    // profile.
                    val updatedProfile = Profile().apply {
                        this.fname = firstName
                        this.lname = lastName
                        this.pic = MApp.appUtils().setAvatarPicUrl(picUrl)
                        // The score text is parsed leniently: "12" gives 12, and text that is not
                        // a number gives 0.
                        this.score = score.toIntOrNull() ?: 0
                        this.appUserId = appUserId
                        this.serverDeviceId = serverDeviceId
                        this.bio = existingProfile?.bio
                        this.walletCash = existingProfile?.walletCash
                    }
                    profileDao.insertAndUpdate(updatedProfile)

                    // reset schema data
                    resetSchemaData()

                    // The whole response object is mapped to Update; its dbUpdate flag decides
                    // below whether a package is downloaded.
                    val entity = Gson().fromJson(jsonObject, Update::class.java)
                    // Converts the element's JSON text to Int. A number 5 becomes "5" and then 5,
                    // while a quoted string keeps its quotes and throws, which ends in the catch
                    // below.
                    if (jsonObject.has("accessId")) {
                        accessId = jsonObject.get("accessId").toString().toInt()
                    }

                    // Unlike the profile fields, score, fileName, folder, menus and updateTips are
                    // read without has() checks. If any is missing, get returns null, and the
                    // exception lands in the catch below.
                    val serverScore = jsonObject.get("score").asString

                    fileName = jsonObject.get("fileName").asString
                    val folder = jsonObject.get("folder").asString

                    val networkMenus = Gson().fromJson(
                        jsonObject.get("menus").toString(),
                        Array<Drawer>::class.java
                    ).toList()

                    // The new server version is kept in AppSchema. It is compared with the local
                    // version below and written to preferences only after the package is applied.
                    AppSchema.instance.dbVersion = jsonObject.get("updateTips").asString

                    val templateBuilderDao = MApp.database!!.templateBuilderDao

                    // A missing or non-array "template", "rows" or "childes" becomes an empty
                    // list, which is still passed to the DAO call.
                    val templates = if (jsonObject.has("template")) {
                        val el = jsonObject.get("template")
                        if (el != null && el.isJsonArray) {
                            Gson().fromJson(el.asJsonArray, Array<Template>::class.java).toList()
                        } else emptyList()
                    } else emptyList()
                    templateBuilderDao.deleteAndUpdateTemplates(templates)

                    val rows = if (jsonObject.has("rows")) {
                        val el = jsonObject.get("rows")
                        if (el != null && el.isJsonArray) {
                            Gson().fromJson(el.asJsonArray, Array<TemplateRows>::class.java).toList()
                        } else emptyList()
                    } else emptyList()
                    templateBuilderDao.deleteAndUpdateTemplateRows(rows)

                    val childes = if (jsonObject.has("childes")) {
                        val el = jsonObject.get("childes")
                        if (el != null && el.isJsonArray) {
                            Gson().fromJson(el.asJsonArray, Array<TemplateChildes>::class.java).toList()
                        } else emptyList()
                    } else emptyList()
                    templateBuilderDao.deleteAndUpdateTemplateChildes(childes)


                    // Each purchased tile id is stored as a key-value row under the key "buyTile",
                    // with id 0.
                    val buyTiles = ArrayList<KeyValueData>()
                    if (jsonObject.has("buyTiles"))
                        for (item in jsonObject.get("buyTiles").asJsonArray) {
                            val ent = item.asString
                            buyTiles.add(
                                KeyValueData(
                                    0 ,
                                    "buyTile" ,
                                    ent
                                )
                            )
                        }

                    val favs = ArrayList<FavTiles>()
                    if (jsonObject.has("favs"))
                        for (item in jsonObject.get("favs").asJsonArray) {
                            val ent = item.asInt
                            favs.add(FavTiles(ent))
                        }

                    val bookmarks = ArrayList<BookmarkTiles>()
                    if (jsonObject.has("bookmarks"))
                        for (item in jsonObject.get("bookmarks").asJsonArray) {
                            val ent = item.asInt
                            bookmarks.add(BookmarkTiles(ent))
                        }

                    var accessGroups: List<AccessGroups> = ArrayList<AccessGroups>()
                    if (jsonObject.has("access")) {
                        accessGroups = Gson().fromJson(
                            jsonObject.get("access").asJsonArray,
                            Array<AccessGroups>::class.java
                        ).toList()
                    }

                    // Favourites, bookmarks, purchases, access groups and menus are synced in a
                    // coroutine that is not awaited, so it may overlap the zip download.
                    GlobalScope.launch(Dispatchers.IO) {
                        MApp.appUtils().syncAppData(favs, bookmarks, buyTiles, jsonObject,accessGroups ,accessId, networkMenus ,serverScore)
                    }

                    AppUpdateCoordinator.onServerUpdateDetected(entity)
                    // For example, a local "0" and a server "7" count as changed, while "7" and
                    // "7" count as unchanged unless preDbVersion was given. The download also
                    // needs entity.dbUpdate and a live network.
                    val isDbChanged = (preDbVersion != null) || (localDbVersion != AppSchema.instance.dbVersion)
                    if (entity.dbUpdate && isDbChanged && MApp.appUtils().isNetworkAvailable(mainActivity)) {
                        // On this path loadingHomeData stays true, and the getZip chain clears it
                        // when it ends.
                        getZip(fileName, folder, true, accessId)
                    } else {
                        onFailed?.invoke()
                        if(onFailed==null){
                            stopAccessSwitchProcess()
                        }
                        AppSchema.instance.loadingHomeData = false
                        disableRefreshing()
                    }
                } else if (result == "-2" || SessionRevokedHelper.isRevoked(result, body.message, body.param_2)){
                    // Only the logout event is posted here: onFailed, disableRefreshing and
                    // clearing loadingHomeData are not run.
                    SessionRevokedHelper.triggerForceLogoutViaEventBus()
                } else {
                    onFailed?.invoke()
                    if(onFailed==null){
                        stopAccessSwitchProcess()
                    }
                    AppSchema.instance.loadingHomeData = false
                    disableRefreshing()
                }
            } catch (jse: Exception) {
                onFailed?.invoke()
                if(onFailed==null){
                    stopAccessSwitchProcess()
                }
                AppSchema.instance.loadingHomeData = false
                disableRefreshing()
            }
        } else {
            onFailed?.invoke()
            if(onFailed==null){
                stopAccessSwitchProcess()
            }
            MApp.appUtils().setHeaderTitle(mainActivity.getString(R.string.receive_data_error))

            // The header shows the error for two seconds and is restored to headerTitle only when
            // no onFailed was given.
            val timer = Handler(Looper.getMainLooper())
            timer.postDelayed({
                if (onFailed == null) {
                    MApp.appUtils().setHeaderTitle(AppSchema.instance.headerTitle)
                }
            }, 2000)
            AppSchema.instance.loadingHomeData = false
            disableRefreshing()
        }
    }
}

/**
 * The zip is saved as obbDir/name.zip and extracted into obbDir/CpData/. With force set, an
 * existing zip is deleted so it is downloaded again.
 */
fun getZip(fileName: String = "", folder: String, force: Boolean = false, accessId : Int = 0) {
    val context = (
            MApp.applicationContext().currentActivity ?:
            MainActivity.instance ?:
            MApp.applicationContext()
    )
    // Strips ".zip", so "base_12.zip" becomes "base_12". An empty fileName falls back to the last
    // entry in the obbDir listing.
    var name = fileName.replace(".zip", "")
    if (fileName.isEmpty()) {
        val files = (File(MApp.applicationContext().obbDir.toString() + "/")).listFiles()
        if (files.size > 0) {
            val file_last: File = files.get(files.size - 1)
            name = file_last.name.replace(".zip", "")
        }
    }

    var dirAddress: String = MApp.applicationContext().obbDir.toString() + "/" + name + ".zip"
    var deAddress: String = MApp.applicationContext().obbDir.toString() + "/CpData/"
    val dir = File(deAddress)
    // The extraction folder is emptied before every attempt so files from an earlier package
    // cannot mix in.
    dir.deleteRecursively()
    if (force) {
        File(dirAddress).deleteRecursively()
    }
    if (!dir.exists()) {
        dir.mkdir()
    }
    try {
        MApp.appUtils().certificate()
        // A zip already on disk that is larger than one byte is reused without downloading.
        if (File(dirAddress).isFile && File(dirAddress).length().toInt() > 1) {
            downloadCompleted(name, folder , accessId)
        } else {

            // For example, name "base_12" downloads from baseUrl +
            // "api/download/GetBaseData/base_12_Splited.zip" and saves it as obbDir/base_12.zip,
            // the path that downloadCompleted reads.
            PRDownloader.download(ApiService.baseUrl + "api/download/GetBaseData/" + name + "_Splited" + ".zip", context.obbDir.toString(), "$name.zip")
                .build()
                .setOnStartOrResumeListener { }
                .setOnPauseListener { }
                .setOnCancelListener {

                    stopAccessSwitchProcess()
                    AppSchema.instance.loadingHomeData = false
                    disableRefreshing()

                }
                .setOnProgressListener {
                    // Computed in Long arithmetic, so 512 of 2048 bytes gives 25.
                    val progress = it.currentBytes * 100 / it.totalBytes
                    MApp.appUtils().setHeaderTitle(context.getString(R.string.Receiving_Data) + progress + " %")
                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // Extraction starts two seconds after the download completes, on the main
                        // looper.
                        Handler(Looper.getMainLooper()).postDelayed({
                            downloadCompleted(name, folder , accessId)

                        }, 2000)
                    }

                    // On error, loadingHomeData is cleared at once. After two seconds the
                    // "newElmTemPData" database is deleted and loadAppData runs again, so the
                    // guard does not refuse the retry.
                    override fun onError(error: com.downloader.Error?) {
                        MApp.appUtils().setHeaderTitle(context.getString(R.string.receive_data_error))
                        Handler(Looper.getMainLooper()).postDelayed({
                            MApp.applicationContext().deleteDatabase("newElmTemPData")
                            loadAppData(accId = accessId)
                        }, 2000)


                        stopAccessSwitchProcess()
                        AppSchema.instance.loadingHomeData = false

                        disableRefreshing()

                    }

                })

        }
    } catch (e: java.lang.Exception) {


        stopAccessSwitchProcess()
        AppSchema.instance.loadingHomeData = false

        disableRefreshing()

    }

}

/**
 * There are three outcomes. A non-empty zip is extracted. An empty one shows an error, deletes
 * "newElmTemPData" and reloads after two seconds. A missing one reloads at once.
 */
internal fun downloadCompleted(fileName: String, folder: String, accessId : Int=0) {
    val context = (
            MApp.applicationContext().currentActivity ?:
            MainActivity.instance ?:
            MApp.applicationContext()
    )
    var name: String = fileName.replace(".zip", "")
    var dirAddress: String = context.obbDir.toString() + "/" + name + ".zip"
    val deAddress: String = context.obbDir.toString() + "/CpData/"
    // Takes the part of the name before the first underscore, so "base_12" gives
    // CpData/base_BaseData.txt. It is passed to updateDbProcess as its version argument.
    var detailsAddress: String = deAddress + name.split('_')[0] + "_BaseData.txt"
    val fm = File(detailsAddress)
    if (File(dirAddress).isFile) {
        if (File(dirAddress).length().toInt() != 0) {
            var AppFile: File = File(dirAddress)
            if (AppFile.name.endsWith(".zip")) {
                // Extracts into CpData using the data parser's appKey. The callbacks may not run
                // on the main thread, so UI work is posted to the main looper.
                ZipManager.unzip(dirAddress, deAddress, MApp.dataParser.appKey, object : IZipCallback {
                    override fun onStart() {
                        Handler(Looper.getMainLooper()).post(Runnable {
                            MApp.appUtils().setHeaderTitle(context.getString(R.string.extracting_data))

                        })
                    }

                    // Continues whatever the success value is, and updateDbProcess checks for
                    // extracted files itself. deleteOnExit only schedules deletion at JVM exit, so
                    // the folder is removed later by deleteRecursively.
                    override fun onFinish(success: Boolean) {
                        if (File(deAddress).isDirectory) {
                            File(deAddress).deleteOnExit()
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            updateDbProcess(detailsAddress, deAddress, fileName, folder , accessId )
                        }
                    }

                    override fun onProgress(percentDone: Int) {

                    }

                })
            } else {

                stopAccessSwitchProcess()
                AppSchema.instance.loadingHomeData = false

                disableRefreshing()

                Handler(Looper.getMainLooper()).post(Runnable {
                    MApp.appUtils().setHeaderTitle(context.getString(R.string.receive_data_error))


                })
                Handler(Looper.getMainLooper()).postDelayed({
                    Handler(Looper.getMainLooper()).post(Runnable {
                        MApp.applicationContext().deleteDatabase("newElmTemPData")

                    })
                    loadAppData(accId = accessId)
                }, 2000)
            }

        } else {

            stopAccessSwitchProcess()
            AppSchema.instance.loadingHomeData = false

            disableRefreshing()

            Handler(Looper.getMainLooper()).post(Runnable {
                MApp.appUtils().setHeaderTitle(context.getString(R.string.receive_data_error))


            })
            Handler(Looper.getMainLooper()).postDelayed({
                Handler(Looper.getMainLooper()).post(Runnable {
                    MApp.applicationContext().deleteDatabase("newElmTemPData")

                })
                loadAppData(accId = accessId)
            }, 2000)
        }

    } else {
        // No zip file on disk: a new load is requested, with the flag cleared so it is not refused.
        AppSchema.instance.loadingHomeData = false
        loadAppData(accId = accessId)
    }

}

/**
 * Address is the extraction folder, which must hold at least one file. The stored version is
 * updated, the three update steps run in order, and then tiles, roulette items and cached data are
 * refreshed before the flag is cleared.
 */
internal fun updateDbProcess(version: String, Address: String, fileName: String, folder: String ,accessId : Int=0) {
    val context = (
            MApp.applicationContext().currentActivity ?:
            MainActivity.instance ?:
            MApp.applicationContext()
    )
    try {
        val dataAddress = Address
        val deAddressDa: File = File(dataAddress)
        // listFiles returns null when the folder is missing, and the resulting exception reaches
        // the catch below, which resets the version and reloads.
        val DAFiles: Array<File> = deAddressDa.listFiles()
        if (DAFiles.size >= 1) {
            val db = MApp.database!!
            val appDao = db.appDao
            Handler(Looper.getMainLooper()).post(Runnable {
                MApp.appUtils().setHeaderTitle(context.getString(R.string.insert_data))

            })

            GlobalScope.launch(Dispatchers.Main) {
                // The new version is saved before the tables change, so the next sync compares
                // against it.
                MSharePk.putString(MApp.applicationContext(), AppSchema.instance.serverDbVersion, AppSchema.instance.dbVersion)
                val fullTilesDao = MApp.database!!.fullTilesDao
                val templateBuilderDao = MApp.database!!.templateBuilderDao
                // Each step runs in its own withContext and finishes before the next one starts.
                withContext(Dispatchers.IO){
                    MApp.appUtils().updateDbTables(fullTilesDao, templateBuilderDao)
                }
                withContext(Dispatchers.IO){
                    MApp.appUtils().updateDbStep2()
                }
                withContext(Dispatchers.IO){
                    MApp.appUtils().updateDbStep3()
                }
                readyShortcutTiles(true)
                createRouletteItems()
                // The extracted files are deleted only after all three steps and the shortcut
                // rebuild have run.
                deAddressDa.deleteRecursively()
                AppSchema.instance.loadingHomeData = false

                DataContainer.instance().clearAllData()


                disableRefreshing()

                Handler(Looper.getMainLooper()).post(Runnable {
                    MApp.appUtils().setHeaderTitle(AppSchema.instance.headerTitle)
                })

                // A dialog here means an access switch was in progress. It is closed, and
                // back-press and reloadPage events are posted to refresh the screen.
                if (AppSchema.instance.waitingDialog != null) {
                    (AppSchema.instance.waitingDialog as DialogPlus).dismiss()
                    AppSchema.instance.waitingDialog = null

                    EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
                    EventBus.getDefault().post(LoadAppEvent("reloadPage"))
                }
            }

        } else {

            stopAccessSwitchProcess()
            AppSchema.instance.loadingHomeData = false

            disableRefreshing()
            Handler(Looper.getMainLooper()).post(Runnable {
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                },2000)
            })
        }
    } catch (e: Exception) {
        // Resets the stored version to "0", so the next sync sees a change unless the server also
        // reports "0". A new load then starts on the main looper.
        MSharePk.putString(MApp.applicationContext(), AppSchema.instance.serverDbVersion, "0")
        Handler(Looper.getMainLooper()).post(Runnable {
            stopAccessSwitchProcess()
            AppSchema.instance.loadingHomeData = false

            disableRefreshing()

            MApp.appUtils().setHeaderTitle(context.getString(R.string.receive_data_error))
            loadAppData(accId = accessId)
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
            },2000)
        })
    }


}

/**
 * Clears the dynamic web services before the new response is applied.
 */
private fun resetSchemaData() {
    AppSchema.instance.dynamicWebServices = hashMapOf()
}

/**
 * Posts the disableSwipeRefresher event; the subscribers handle it.
 */
fun disableRefreshing() {
    EventBus.getDefault().post(LoadAppEvent("disableSwipeRefresher", ""))
}

/**
 * Does nothing without a waiting dialog. Otherwise it dismisses and clears the dialog, posts
 * INIT_PROFILE_ACCESS_LIST, and posts a showMessage push event 500 ms later.
 */
fun stopAccessSwitchProcess() {
    if (AppSchema.instance.waitingDialog != null) {
        (AppSchema.instance.waitingDialog as DialogPlus).dismiss()
        AppSchema.instance.waitingDialog = null
        EventBus.getDefault().post(LoadAppEvent("INIT_PROFILE_ACCESS_LIST"))

        val timer = Handler(Looper.getMainLooper())
        timer.postDelayed({
            EventBus.getDefault().post(
                PushEvent(
                    "showMessage",
                    "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0641\u0631\u0627\u06cc\u0646\u062f \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f\u060c\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u062b\u0627\u0646\u06cc\u0647 \u0628\u0639\u062f \u0645\u062c\u062f\u062f \u0627\u0645\u062a\u062d\u0627\u0646 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f."
                )
            )
        }, 500)
    }
}

/**
 * mainActivity must be a MainActivity, otherwise the cast throws. The local session is cleared on
 * IO before the preferences are wiped and the task is restarted with targetActivity.
 */
fun appForceLogOut(mainActivity: Activity, targetActivity: Class<out Activity>) {
    GlobalScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            MApp.appUtils().tryClearLocalSession()
        }

        MSharePk.clearAll(mainActivity)
        (mainActivity as MainActivity).mainViewModel.pageId = "0"
        // finishAffinity closes this activity and those below it in the same task before the
        // target activity starts from the finishing one.
        mainActivity.finishAffinity()
        mainActivity.startActivity(Intent(mainActivity, targetActivity))
    }

}

/**
 * Reads PackageInfo.versionCode for this package; loadAppData sends it to the server as
 * requestVersionCode.
 */
fun getVersionCode() : Int{
    return MApp.applicationContext().packageManager.getPackageInfo(MApp.applicationContext().getPackageName(), 0).versionCode
}

/** The installed app's version code, as getVersionCode(). */
val versionCode: Int
    /**
     * The JVM name avoids a clash with getVersionCode(), which is what the property's getter would
     * otherwise be called.
     */
    @JvmName("versionCodeValue")
    get() = getVersionCode()

/**
 * Reads PackageInfo.versionName for this package.
 */
fun getVersionName() : String{
    return MApp.applicationContext().packageManager.getPackageInfo(MApp.applicationContext().getPackageName(), 0).versionName
}

/**
 * Rebuilds the roulette table from tiles. Each tile with the event "Roulette" adds a category
 * entry (item false), followed by its child tiles as items (item true, value coverUrl). For
 * example, category A with children x and y gives A, x, y.
 */
fun createRouletteItems(){
    GlobalScope.launch(Dispatchers.IO) {
        val rouletteDao = MApp.database!!.rouletteItemDao
        val tileDao = MApp.database!!.fullTilesDao
        withContext(Dispatchers.IO){
            // prepareRouletteItems runs before the tile lookups.
            MApp.appUtils().prepareRouletteItems(rouletteDao)
        }
        val rouletteCategoryTiles = tileDao.getTilesByEvent("Roulette")
        val rouletteItemList = arrayListOf<RouletteItem>()
        rouletteCategoryTiles.forEach {
            val categoryItem = RouletteItem()
            categoryItem.item = false
            categoryItem.parentId = it.serverId
            categoryItem.title = it.title
            rouletteItemList.add(categoryItem)

            val newValueList = arrayListOf<RouletteItem>()
            val rouletteTiles = tileDao.findByParentId(it.serverId)
            rouletteTiles.forEach { value ->
                val valueItem = RouletteItem()
                valueItem.item = true
                valueItem.parentId = it.serverId
                valueItem.value = value.coverUrl
                valueItem.title = value.title
                rouletteItemList.add(valueItem)
            }
        }
        // All existing roulette rows are deleted and replaced with the new list.
        rouletteDao.deleteAllRouletteItems()
        rouletteDao.insertRouletteItems(rouletteItemList)
    }
}
