/*
 * Tests the app's WorkManager workers. App code enqueues each one, the kit runs the queued spec
 * directly, and the test checks backend logs, stored files, database rows, progress events and
 * foreground requests. Each test gets a fresh kit, and queued work is found by the tag that the
 * enqueuing code gives it, mostly the worker's class name.
 */
package ir.selvilin.irana.controller.service

import android.net.Uri
import androidx.work.*
import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.controller.utils.GetDataManager
import ir.selvilin.irana.model.*
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.painandgain.*
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache
import ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.LogRoutes
import java.io.File

/** Job 4: each worker queued by the code its callers name, run as WorkManager runs it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WorkersTest {
    private lateinit var kit: BackgroundTestKit

    @Before
    fun start() {
        kit = BackgroundTestKit()
    }

    @After
    fun close() = kit.close()

    @Test
    fun usageLogsAreQueuedAndSent() {
        // Queues a log for id 3 with type Action at position Share, expected at the backend as
        // "Action", the ordinal of Share and 3.
        MApp.appUtils().initSendLogWorker(3, LogType.Action, LogPosition.Share)
        assertTrue(kit.runQueued(SendLogWorker::class.java.name) is ListenableWorker.Result.Success)
        // The stored logs "12" are then sent by UploadWorker, expected as a "studied 12" entry and
        // a click entry ending in 12.
        MApp.appUtils().setLogs("12")
        kit.runQueued(UploadWorker::class.java.name)

        waitUntil("logs") { val logs = kit.backend.module(LogRoutes::class.java).logsOf(null); logs.containsAll(listOf("Action ${LogPosition.Share.ordinal} 3", "studied 12")) && logs.any { it.startsWith("click ") && it.endsWith(" 12") } }
    }

    @Test
    fun referenceDataAndFormZipAreDownloaded() {
        // Flow 103 is made to answer with one category, so the worker must store exactly that
        // title.
        kit.routes.flows[103] = Gson().toJsonTree(listOf(mapOf("id" to 4, "title" to "Fruit"))).asJsonArray
        MApp.appUtils().initGetPainDataWorker(
            PainApiData(ApiService.baseUrl + "Api/Flow/MapProcess/103?withData=false", "09120000000", DataType.FOOD_CATEGORY), Profile(appUserId = 5)
        )
        // The tag is given as a literal class name, which must match the name the enqueuing code
        // uses.
        assertTrue(kit.runQueued("ir.selvilin.irana.controller.service.GetPainDataWorker") is ListenableWorker.Result.Success)
        MApp.pgDatabase!!.openHelper.readableDatabase.query("SELECT title FROM food_category").use { assertTrue(it.moveToFirst() && it.getString(0) == "Fruit") }

        GetDataManager(kit.app, Food()).getData(1271)
        // The Food download for form 1271 must finish with YES_NO_RESULT set to "no" and leave a
        // non-empty form_1271.zip under the OBB directory.
        val zip = kit.runQueued(Food::class.java.name) as ListenableWorker.Result.Success
        assertEquals("no", zip.outputData.getString("YES_NO_RESULT"))
        assertTrue(File(kit.app.obbDir, "FileData/form_1271.zip").length() > 0)
    }

    @Test
    fun chatMediaGoesUpInChunksWithItsProgress() {
        kit.db.profileDao.insertDetails(Profile(fname = "Me", appUserId = 5))
        // 600 000 bytes is more than 524 288, and 600 000 / 262 144 rounds up to 3 chunks, the
        // last of 75 712 bytes. Values taken modulo 253 make chunks differ, so bytes out of order
        // would fail the array comparison.
        val bytes = ByteArray(600_000) { (it % 253).toByte() } // above the 512 KB threshold: 3 chunks of 256 KB
        val file = File(kit.app.filesDir, "report.pdf").apply { writeBytes(bytes) }
        runBlocking { StreamChatRepository.getInstance(kit.db).sendFileMessage(kit.app, Uri.fromFile(file), 4242) }

        // The message's localKey is read with raw SQL, because the upload work is tagged with it.
        val localKey = kit.db.openHelper.readableDatabase.query("SELECT localKey FROM MChatMessage WHERE chatId = 4242").use { it.moveToFirst(); it.getString(0) }
        assertTrue(kit.runQueued(MediaUploadWorker.TAG_PREFIX + localKey) is ListenableWorker.Result.Success)

        // Exactly one file must have reached the backend, and it holds the original bytes.
        val (name, stored) = kit.routes.files.entries.single()
        assertArrayEquals(bytes, stored)
        val row = runBlocking { kit.db.streamChatDao().getChatMessageByLocalKey(localKey) }!!
        // The row is renamed to the name the server stored and its status is still "pending" after
        // the upload.
        assertEquals(name to "pending", row.fileName to row.sendStatus)
        val progress = kit.events.filterIsInstance<GenericEvent>().filter { it.message == "uploadProgress" }.map { (it.dataModel as Map<*, *>)["percentage"] as Int }
        // one per chunk (two go up at once), held below 100 until the upload is complete
        assertEquals(listOf(4, 99, 100), listOf(progress.size, progress.dropLast(1).max(), progress.last()))
        // The worker asked three times to run in the foreground, each time with notification id
        // 1001.
        assertEquals(listOf(1001, 1001, 1001), kit.foreground.map { it.notificationId })
    }

    @Test
    fun cacheCleanupsRunDailyAndDropOnlyOldEntries() {
        listOf("chat_cache_cleanup", "lms_cache_cleanup").forEach {
            // Each cleanup must already be registered once as unique work after app start, with no
            // duplicate from a second registration.
            assertEquals(1, WorkManager.getInstance(kit.app).getWorkInfosForUniqueWork(it).get().size)
        }
        val now = System.currentTimeMillis()
        val files = listOf("old-chat", "new-chat", "old-lesson", "new-lesson").associateWith { File(kit.app.cacheDir, it).apply { writeText(it) } }
        // Old entries are dated 31 days back: 31 × 24 × 3600 × 1000 = 2 678 400 000 ms before now.
        fun age(name: String) = if (name.startsWith("old")) now - 31L * 24 * 3600 * 1000 else now
        runBlocking {
            listOf("old-chat", "new-chat").forEach { kit.db.chatFileCacheDao().upsert(ChatFileCache(it, files[it]!!.path, 1, age(it), age(it), 1)) }
            listOf("old-lesson", "new-lesson").forEach { kit.db.lmsMediaCacheDao().upsert(LmsMediaCacheEntry(it, files[it]!!.path, 1, age(it), age(it), 1)) }
        }

        // The cleanup workers are run by class name directly, rather than found by tag.
        kit.runWorker(ChatCacheCleanupWorker::class.java.name)
        kit.runWorker(LmsCacheCleanupWorker::class.java.name)

        // associateWith keeps insertion order, so the list reads old-chat, new-chat, old-lesson,
        // new-lesson; only the old files must be deleted.
        assertEquals(listOf(false, true, false, true), files.values.map { it.exists() })
        assertEquals(listOf("new-chat"), runBlocking { kit.db.chatFileCacheDao().getAll() }.map { it.fileName })
        assertNull(runBlocking { kit.db.lmsMediaCacheDao().getByKey("old-lesson") })
    }
}
