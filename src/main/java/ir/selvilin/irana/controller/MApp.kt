/*
 * Serves as the application object: it sets up shared infrastructure once per process and exposes
 * it through companion-object fields that other code reads statically. Setup runs in two stages:
 * attachBaseContext installs multidex, runs the reflective watchdog stop and registers
 * notification groups and channels, then onCreate configures file paths, databases, downloader,
 * media cache, daily cleanup work and a crash handler. getGlobalData and getGlobalSync are called
 * from elsewhere after onCreate has set database, and they launch coroutines that pull server data
 * into local storage. currentActivity's setter keeps appUtils and currentContext pointing at the
 * most recently set non-null activity.
 */
package ir.selvilin.irana.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.anychart.AnyChartView
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import dagger.hilt.android.HiltAndroidApp

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.core.DataParser
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.core.painandgain.painandgainDatabase
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.controller.service.ChatCacheCleanupWorker
import ir.selvilin.irana.controller.service.LmsCacheCleanupWorker
import ir.selvilin.irana.controller.service.notification.NotificationChannel
import ir.selvilin.irana.controller.service.notification.NotificationChannelGroup
import ir.selvilin.irana.controller.utils.FilePathConfig
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.data.models.constants.REMAIN
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.login.GlobalSyncBaseResponse
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import ir.selvilin.irana.mvvm.util.usercalendar.UserCalendarAlarmReceiver

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import net.danlew.android.joda.JodaTimeAndroid

import org.greenrobot.eventbus.EventBus

@HiltAndroidApp(Application::class)
class MApp : Hilt_MApp(), Configuration.Provider {

    /**
     * WorkManager's default setup: it lets WorkManager.getInstance start on demand when the
     * startup provider has not initialized it.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Runs before onCreate; MultiDex.install comes right after super so classes in secondary dex
     * files can load, and channels are created here so they exist before any component posts a
     * notification.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        fix()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel()
    }

    /**
     * Order matters here: appUtils and currentContext start out bound to the application until an
     * activity is assigned to currentActivity, and database must be assigned before the blocking
     * key-value read below.
     */
    override fun onCreate() {
        super.onCreate()
        appUtils = AppUtils(this)
        currentContext = this
        sp = getSharedPreferences("MSharePk", Context.MODE_PRIVATE)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // Paths are configured first because clearing the temp folder relies on them.
        FilePathConfig.configPaths(this)
        FilePathConfig.clearTempFolderFile()

        dataParser = DataParser.getInstance()

        AnyChartView.setRemoteAssetBase(ApiService.getAnyChartRemoteBase())

        // FirebaseInitProvider normally runs first; where the host starts no library provider,
        // the default app is made here (initializeApp returns the existing one otherwise).
        FirebaseApp.initializeApp(this)
        Firebase.messaging.isAutoInitEnabled = true

        val config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build()
        PRDownloader.initialize(applicationContext, config)

        database = AppDatabase.instance(
            applicationContext
        )
        pgDatabase = painandgainDatabase.instance(applicationContext)
        // runBlocking holds the main thread until the stored "CHANGE_BASE_URL" row is read, so
        // ApiService's base URL override (notifiBaseUrl) is in place before onCreate returns and
        // before any Retrofit client is built from ApiService.getBaseUrl().
        runBlocking {
            val keyData = database?.getKeyValueDataDao()?.getKeyValueData("CHANGE_BASE_URL")
            keyData?.let {
                // The URL is replaced only when the stored value is non-empty, but the
                // LoadAppEvent is posted whenever the row exists, even with an empty or null
                // value.
                if(it.valueData.isNullOrEmpty().not()) ApiService.notifiBaseUrl =
                    keyData.valueData
                EventBus.getDefault().post(LoadAppEvent(
                    "CHANGE_BASE_URL", keyData.valueData
                ))
            }
        }

        // Initialize JodaTimeAndroid for Joda-Time support
        JodaTimeAndroid.init(this)

        // Init Cache
        if (leastRecentlyUsedCacheEvictor == null) leastRecentlyUsedCacheEvictor =
            LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize)
        // The null checks keep a single evictor, provider and cache per process even if onCreate
        // runs again; ExoPlayer's SimpleCache allows only one instance per cache folder, and the
        // evictor and provider must exist before the cache because they are passed with !!.
        if (exoDatabaseProvider == null) exoDatabaseProvider =
            ExoDatabaseProvider(applicationContext)
        if (simpleCache == null) simpleCache =
            SimpleCache(
                File(
                    externalCacheDir, "player"
                ),
                leastRecentlyUsedCacheEvictor!!, exoDatabaseProvider!!
            )
        // Schedule periodic cache cleanup
        scheduleChatCacheCleanup()
        // Both cleanup jobs use unique names with KEEP, so restarting the app does not reset their
        // daily schedule.
        scheduleLmsCacheCleanup()

        try {
            // When the lookup throws, packageInfo stays null and readers of the companion field
            // must handle that.
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Install global crash handler once, wrapping the previous default handler
        try {
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The type check stops a second wrap if this code runs again, which would chain
            // RemoteCrashHandler around itself; the previous default handler is handed to the new
            // one.
            if (defaultHandler !is RemoteCrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(
                    RemoteCrashHandler(defaultHandler)
                )
                Log.i("MApp", "RemoteCrashHandler is registered.")
            }
        } catch (t: Exception) {
            Log.e("MApp", "Failed to register RemoteCrashHandler", t)
        }
    }

    /**
     * Re-runs path configuration without clearing the temp folder, unlike onCreate.
     */
    fun configFilePath() {
        FilePathConfig.configPaths( this )
    }

    /**
     * Queues ChatCacheCleanupWorker once a day under the name "chat_cache_cleanup", only while a
     * network is connected; scheduling errors are logged and otherwise ignored so startup
     * continues.
     */
    private fun scheduleChatCacheCleanup() {
        try {
            val work = PeriodicWorkRequestBuilder<ChatCacheCleanupWorker>(1, TimeUnit.DAYS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "chat_cache_cleanup",
                ExistingPeriodicWorkPolicy.KEEP,
                work
            )
        } catch (e: Exception) {
            Log.e("MApp", "scheduleChatCacheCleanup failed", e)
        }
    }

    // Schedule LMS cache cleanup, runs once per day when network is connected
    private fun scheduleLmsCacheCleanup() {
        try {
            val work = PeriodicWorkRequestBuilder<LmsCacheCleanupWorker>(1, TimeUnit.DAYS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "lms_cache_cleanup",
                ExistingPeriodicWorkPolicy.KEEP,
                work
            )
        } catch (e: Exception) {
            Log.e("MApp", "scheduleLmsCacheCleanup failed", e)
        }
    }

    /**
     * Requires database to be set, since it is dereferenced with !! before the coroutine starts;
     * the work runs on Dispatchers.IO in GlobalScope, so it is not cancelled with any screen.
     */
    fun getGlobalData() {
        val appRepository = BaseRepository(database!!)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val observer = appRepository.getGlobalData()
                val buytileRepository = BuyTileRepository(MApp.database!!)
                val response = buytileRepository.getPurchasedItemsFromServer()
                // Purchases are stored only when the HTTP call succeeds and the body's result is
                // the string "1"; a null data list becomes empty and inserts nothing.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.result == "1") {
                        val data = body.data ?: emptyList()
                        // Store each purchased item under the "buyTile" key
                        data.forEach { item ->
                            if (!item.isNullOrBlank()) {
                                // Each non-blank item becomes its own row with key "buyTile", so
                                // three purchased ids give three rows sharing that key.
                                val kData = KeyValueData(
                                    keyData = "buyTile",
                                    valueData = item
                                )
                                MApp.database!!.getKeyValueDataDao().insertKeyValueData(kData)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from either network call or from the inserts is logged here, and
                // already-written rows stay.
                Log.e("SYNC_PURCHASE", "Fatal Error: ${e.message}")
            }
        }
    }

    /**
     * Launched in GlobalScope on the default dispatcher; the payload is parsed only when the call
     * succeeds and jsonData is not a JSON null.
     */
    fun getGlobalSync() {
        val appUtils = AppUtils(this)
        val appRepository = BaseRepository(database!!)
        GlobalScope.launch {
            try {
            val repo = appRepository.getGlobalSync()
            if (repo.isSuccessful) {
                val body = repo.body()
                if (body != null && body.jsonData !is JsonNull) {
                    val localReport = Gson().fromJson(body.jsonData, JsonObject::class.java)

                    val update = Gson().fromJson(localReport.get("update"), Update::class.java)
                    AppUpdateCoordinator.onServerUpdateDetected(update)

                    // "remaining" is read as a long and stored under REMAIN in shared preferences.
                    val remain = localReport.get("remaining").asLong
                    MSharePk.putLong(MApp.applicationContext(), REMAIN, remain)

                    val avatarUrl = localReport.get("pic").asString
                    val finalUrl = appUtils.setAvatarPicUrl(avatarUrl)

                    // Score arrives as a string and is parsed to an Int, so "42" becomes 42; coin
                    // is always set to "0" here.
                    val profile = Profile(
                        fname = localReport.get("fname").asString,
                        lname = localReport.get("lname").asString,
                        pic = finalUrl,
                        score = localReport.get("score").asString.toInt(),
                        walletCash = "0",
                        appUserId = localReport.get("appuserId").asInt,
                        serverDeviceId = localReport.get("deviceId").asInt
                    )

                    // The profile is held in memory on AppSchema and also written through the
                    // repository.
                    AppSchema.instance.userProfile = profile
                    appRepository.insertAndUpdate(profile)

                    val setting = Gson().fromJson(localReport.get("setting").toString(), Settings::class.java )
                    // profileAdditional holds a JSON string that is parsed into ProfileAdditional
                    // only when non-empty.
                    val pa: ProfileAdditional? = if (setting.profileAdditional.isNullOrEmpty().not()) {
                        Gson().fromJson(setting.profileAdditional!!, ProfileAdditional::class.java)
                    } else {
                        null
                    }

                    // Extract and save additionalInfo if available
                    if (setting.profileAdditional.isNullOrEmpty().not()) {
                        // The raw profileAdditional JSON text, not the parsed object, is what gets
                        // stored under the PROFILE_ADDITIONAL_INFO key.
                        val kData = KeyValueData()
                        with(kData) {
                            keyData = KeyValueTable.PROFILE_ADDITIONAL_INFO.value
                            valueData = setting.profileAdditional!!
                        }
                        appRepository.insertOrUpdateKeyValueData(kData)
                    }

                    // When the server sends no extraData, a built-in JSON default is stored so
                    // readers of the settings always find a value.
                    if (setting.extraData.isNullOrEmpty()) {
                        setting.extraData = "{\"yearEl\":\"year\",\"monthEl\":\"month\",\"dayEl\":\"day\",\"hoursEl\":\"hours\",\"minutesEl\":\"minutes\",\"secondsEl\":\"seconds\",\"millisEl\":\"millis\",\"worldClockApi:\":\"https://script.googleusercontent.com/macros/echo?user_content_key=YOUR_USER_CONTENT_KEY&lib=YOUR_LIBRARY_ID\",\"plusView\":0,\"plusLike\":0,\"voiceCall\":false,\"videoCall\":false,\"payWallet\":false,\"payBank\":false,\"payQrCode\":false,\"gmailLogin\":false,\"securitySetting\":false,\"chatModule\":false}"
                    }
                    // An empty coin name falls back to the localized score string.
                    if (setting.coinName.isNullOrEmpty()) {
                        setting.coinName = applicationContext().getString(R.string.score)
                    }
                    appRepository.deleteAndInsertSettings(setting)

                    // Posted only after the settings are written, so listeners reading settings on
                    // this event see the new row.
                    EventBus.getDefault().post(LoadAppEvent("GET_BASE_SETTINGS"))

                    // dbVersion is taken from the server's "updateTips" field.
                    AppSchema.instance.dbVersion = localReport.get("updateTips").asString

                    val drawers =
                        Gson().fromJson(localReport.get("menus").toString(), Array<Drawer>::class.java)

                    appRepository.deleteAndInsertDrawers(drawers.toList())

                    // A missing "template" or "rows" key still passes an empty list to the
                    // repository, whereas a missing "childes" key skips that repository call
                    // entirely.
                    val template = if(localReport.has("template")) Gson().fromJson(localReport.get("template").asJsonArray, Array<Template>::class.java).toList() else emptyList()
                    appRepository.deleteAndUpdateTemplates(template)

                    val rows = if(localReport.has("rows")) Gson().fromJson(localReport.get("rows").asJsonArray, Array<TemplateRows>::class.java).toList() else emptyList()
                    appRepository.deleteAndUpdateTemplateRows(rows)

                    if(localReport.has("childes")) {
                        val childes = Gson().fromJson(localReport.get("childes").asJsonArray, Array<TemplateChildes>::class.java).toList()
                        appRepository.deleteAndUpdateTemplateChildes(childes)
                    }
                }
            }
            } catch (e: Exception) {
                Log.e("MApp", "getGlobalSync failed: ${e.message}", e)
            }
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, so this second fix call
     * does not run on real devices.
     */
    override fun onTerminate() {
        super.onTerminate()
        fix()
    }

    // Stops the finalizer watchdog daemon via reflection
    fun fix() {
        // Looks up the nested FinalizerWatchdogDaemon class, obtains stop from its superclass and
        // calls it on the static INSTANCE; any failure, including the class being absent on a
        // given runtime, is printed and ignored.
        try {
            val t = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val m = t.superclass?.getDeclaredMethod("stop")
            m?.isAccessible = true
            val i = t.getDeclaredField("INSTANCE")
            i.isAccessible = true
            m?.invoke(i.get(null))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Groups are created before channels because each channel is attached to one of these group
     * ids.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Default notification channel group ID
            val defaultGroupId = "default_group_id"
            val defaultGroupName = "Default Group"

            // Chat notification channel group ID
            val chatGroupId = "CHAT_GROUP_ID"
            val chatGroupName = "CHAT_GROUP"

            val privateChatGroupId = "PRIVATE_CHAT_GROUP_ID"
            val privateChatGroupName = "PRIVATE_CHAT_GROUP_NAME"

            // Create notification channel groups
            NotificationChannelGroup.createChannelGroup(notificationManager, defaultGroupId, defaultGroupName)
            NotificationChannelGroup.createChannelGroup(notificationManager, chatGroupId, chatGroupName)
            NotificationChannelGroup.createChannelGroup(notificationManager, privateChatGroupId, privateChatGroupName)


            // Create notification channels
            NotificationChannel.createChannel(
                notificationManager,
                "default_channel_id_v2",
                "Default Channel",
                "channel 1",
                NotificationManager.IMPORTANCE_DEFAULT,
                defaultGroupId
            )

            NotificationChannel.createChannel(
                notificationManager,
                "chat_channel_id",
                "Chat Channel",
                "channel 2",
                NotificationManager.IMPORTANCE_DEFAULT,
                chatGroupId
            )

            // This channel uses the id string "CHAT_GROUP_ID" and is placed in the private chat
            // group, not in chatGroupId.
            NotificationChannel.createChannel(
                notificationManager,
                "CHAT_GROUP_ID",
                "Private Chats",
                "channel 6",
                NotificationManager.IMPORTANCE_DEFAULT,
                privateChatGroupId
            )

            NotificationChannel.createChannel(
                notificationManager,
                "reminder_channel_id",
                "Reminder Channel",
                "channel 3",
                NotificationManager.IMPORTANCE_DEFAULT,
                defaultGroupId
            )

            // Dedicated channel for support ticket notifications
            NotificationChannel.createChannel(
                notificationManager,
                "app_ticket_channel_id",
                "پشتیبانی",
                "اعلان تیکت پشتیبانی",
                NotificationManager.IMPORTANCE_DEFAULT,
                defaultGroupId
            )

            // Ensure user calendar alarm channel exists (idempotent)
            try {
                // Any exception is swallowed so the call and media channels below are still
                // created.
                UserCalendarAlarmReceiver.ensureChannel(this)
            } catch (_: Exception) {}

            // IMPORTANCE_MAX lets call notifications appear as heads-up alerts, while the media
            // channel below uses IMPORTANCE_LOW so it posts without sound.
            NotificationChannel.createChannel(
                notificationManager,
                "call_channel_id",
                "Call Channel",
                "channel 4",
                NotificationManager.IMPORTANCE_MAX,
                defaultGroupId
            )

            NotificationChannel.createChannel(
                notificationManager,
                "media_id",
                "Media Channel",
                "channel 5",
                NotificationManager.IMPORTANCE_LOW,
                defaultGroupId
            )
        }
    }


    companion object {
        var leastRecentlyUsedCacheEvictor: LeastRecentlyUsedCacheEvictor? = null
        var exoDatabaseProvider: ExoDatabaseProvider? = null
        /**
         * 1024 × 1024 × 1024 = 1,073,741,824 bytes, a 1 GiB limit; past it the evictor removes the
         * least recently used media.
         */
        var exoPlayerCacheSize = 1024L * 1024L * 1024L
        @SuppressLint("StaticFieldLeak")
        var appUtils : AppUtils? = null
        @SuppressLint("StaticFieldLeak")
        var currentContext : Context? = null
        var database: AppDatabase? = null
        var simpleCache: SimpleCache? = null
        /**
         * lateinit, so reading it before onCreate assigns it throws.
         */
        lateinit var dataParser: DataParser
        var pgDatabase: painandgainDatabase? = null
        var packageInfo: PackageInfo? = null
        /**
         * The app's own preferences (the MSharePk file), set in onCreate.
         */
        var sp: SharedPreferences? = null


        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: MApp

        /**
         * instance is set in the init block during construction, so this works even before
         * attachBaseContext; appUtils() and currentContext() instead throw until onCreate has set
         * their fields.
         */
        fun applicationContext(): MApp = instance
        fun appUtils(): AppUtils = appUtils!!
        fun currentContext() : Context = currentContext!!

        /**
         * Function forms of the database, dataParser and packageInfo properties, which many
         * callers use; their JVM names differ from the properties' getters.
         */
        @JvmName("databaseOrNull")
        fun getDatabase(): AppDatabase? = database
        @JvmName("dataParserInstance")
        fun getDataParser(): DataParser = dataParser
        @JvmName("packageInfoOrNull")
        fun getPackageInfo(): PackageInfo? = packageInfo
    }

    init {
        // Assigning here, at construction, makes the application object reachable statically
        // before any lifecycle callback runs.
        instance = this
    }

    var currentActivity: Activity? = null
        set(activity) {
            field = activity // Set the value to the private property
            // A null assignment clears only this property; appUtils and currentContext keep the
            // last activity, so they can still refer to one that has finished.
            if (activity != null) {
                appUtils = AppUtils(activity)
                currentContext = activity
            }
        }
}
