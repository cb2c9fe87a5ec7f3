package ir.selvilin.irana

import android.content.Context
import android.content.ContextWrapper
import android.os.Environment
import androidx.room.Room
import androidx.work.impl.WorkManagerImpl
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.core.DataParser
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import org.greenrobot.eventbus.EventBus
import ir.selvilin.irana.controller.service.ChatHubConnection
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import standin.StandInBackend
import java.io.File
import java.lang.reflect.Modifier
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The host's part, for tests run with @LazyApplication(ON): a device with shared storage mounted, the
 * stand-in backend on localhost, and the app's own base-URL setting (the CHANGE_BASE_URL row that
 * MApp.onCreate reads) pointed at it, written through the app's database before the app starts.
 */
object AppHost {
    fun start(): StandInBackend {
        val external = ShadowEnvironment.addExternalDir("external")
        ShadowEnvironment.setExternalStorageState(external, Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val backend = StandInBackend.start(0)
        // Robolectric keeps the app's own statics between tests: a new app starts on a new database,
        // page history, event bus, app state (AppSchema), chat repository, hub connection and
        // WorkManager, with no logout or call lock held
        ReflectionHelpers.setStaticField(AppDatabase::class.java, "INSTANCE", null)
        ReflectionHelpers.setStaticField(DataParser::class.java, "instance", null)
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        val freshSchema = AppSchema::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for (field in AppSchema::class.java.declaredFields) if (!Modifier.isStatic(field.modifiers)) {
            field.isAccessible = true
            field.set(AppSchema.getInstance(), field.get(freshSchema))
        }
        for (type in listOf(StreamChatRepository::class.java, ChatListRepository::class.java, ChatMediaCache::class.java, ChatHubConnection::class.java)) {
            ReflectionHelpers.setStaticField(type, "instance", null)
        }
        ReflectionHelpers.getStaticField<AtomicBoolean>(SessionRevokedHelper::class.java, "handling").set(false)
        SignalRWebSocket.unlockConnection()
        SignalRWebSocket.destroyInstance()
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        SignalRWebSocket.appToServerHubConnection = null
        // SQLite reads the device's compatibility flags through the application on its first open;
        // the setting is written before the app exists, so those flags count as read already
        ReflectionHelpers.setStaticField(Class.forName("android.database.sqlite.SQLiteCompatibilityWalFlags"), "sInitialized", true)
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("ir.selvilin.irana-dataDir").toFile()
        val db = Room.databaseBuilder(DataDirContext(dataDir), AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .allowMainThreadQueries().build()
        db.getKeyValueDataDao().insertKeyValueData(KeyValueData(keyData = "CHANGE_BASE_URL", valueData = backend.baseUrl()))
        db.close()
        RuntimeEnvironment.getApplication()
        return backend
    }

    /** The app's data folder, before the app exists. */
    private class DataDirContext(private val dataDir: File) : ContextWrapper(null) {
        override fun getApplicationContext(): Context = this
        override fun getDatabasePath(name: String): File = File(dataDir, "databases/$name").also { it.parentFile?.mkdirs() }
        override fun getSystemService(name: String): Any? = null
        override fun getCacheDir(): File = File(dataDir, "cache").also { it.mkdirs() }
    }
}
