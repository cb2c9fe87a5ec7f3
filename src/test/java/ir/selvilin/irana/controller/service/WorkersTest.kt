package ir.selvilin.irana.controller.service

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.controller.utils.GetDataManager
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.painandgain.DataType
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Job 4, the workers: each is queued by the code its callers name, and does its work against the
 * stand-in backend when WorkManager runs it.
 */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {

    private lateinit var kit: BackgroundTestKit

    @Before
    fun setUp() {
        kit = BackgroundTestKit()
    }

    @After
    fun tearDown() {
        kit.close()
    }

    /**
     * Waits until the program has queued work with [tag], then runs that queued work (its worker
     * class and input as stored by WorkManager). Robolectric hands constrained work to a
     * JobScheduler that never fires, so the test starts it as the job would.
     */
    private fun queuedAndRun(tag: String): ListenableWorker.Result {
        waitUntil("$tag queued") { workByTag(tag).isNotEmpty() }
        val id = workByTag(tag).first().id.toString()
        val spec = Executors.newSingleThreadExecutor().submit<WorkSpec> {
            WorkManagerImpl.getInstance(kit.app).workDatabase.workSpecDao().getWorkSpec(id)
        }.get()!!
        @Suppress("UNCHECKED_CAST")
        return runWorker(Class.forName(spec.workerClassName) as Class<out ListenableWorker>, spec.input)
    }

    private fun workByTag(tag: String): List<WorkInfo> = WorkManager.getInstance(kit.app).getWorkInfosByTag(tag).get()

    /** Runs one worker the way WorkManager starts it (its factory, its parameters, startWork). */
    private fun runWorker(type: Class<out ListenableWorker>, input: Data = Data.EMPTY): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val done = SettableFuture.create<Void>().apply { set(null) }
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> done }, ForegroundUpdater { _, _, _ -> done }
        )
        val worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(kit.app, type.name, params)!!
        return worker.startWork().get()
    }

    @Test
    fun logUploadIsQueuedAndSentToTheServer() {
        MApp.appUtils().initSendLogWorker(3, LogType.Action, LogPosition.Share)

        queuedAndRun(SendLogWorker::class.java.name)
        waitUntil("log sent") { kit.requests("POST api/setLog").isNotEmpty() }
    }

    @Test
    fun tileClickLogReportsStudyAndQueuesItsUpload() {
        MApp.appUtils().setLogs("12")

        waitUntil("content studied") { kit.requests("POST api/ContentStudied").isNotEmpty() }
        queuedAndRun(UploadWorker::class.java.name)
        waitUntil("click log sent") { kit.requests("POST api/setLog").isNotEmpty() }
    }

    @Test
    fun painDataDownloadIsQueuedWithTheTemplateAddress() {
        MApp.appUtils().initGetPainDataWorker(
            PainApiData(ApiService.baseUrl + "Api/Flow/MapProcess/103?withData=false", "09120000000", DataType.FOOD),
            Profile(fname = "Me", appUserId = 5)
        )

        queuedAndRun(GetPainDataWorker::class.java.name)
        waitUntil("pain data fetched") { kit.requests("GET Api/Flow/MapProcess/103").isNotEmpty() }
    }

    @Test
    fun baseDataZipAsksForTheFormFileName() {
        GetDataManager(kit.app, Food()).getData(1271)

        queuedAndRun(Food::class.java.name)
        waitUntil("file name asked") { kit.requests("POST api/ReportMaker/GetFormFileName/1271").isNotEmpty() }
    }

    @Test
    fun lmsCacheCleanupIsScheduledDailyAndDropsOldEntries() {
        val daily = WorkManager.getInstance(kit.app).getWorkInfosForUniqueWork("lms_cache_cleanup").get()
        assertEquals(1, daily.size)

        val old = File(kit.app.cacheDir, "old-lesson.mp4").apply { writeText("x") }
        val fresh = File(kit.app.cacheDir, "new-lesson.mp4").apply { writeText("y") }
        val now = System.currentTimeMillis()
        val dao = kit.db.lmsMediaCacheDao()
        runBlocking {
            dao.upsert(LmsMediaCacheEntry("old", old.path, 1, now - 31L * 24 * 3600 * 1000, now - 31L * 24 * 3600 * 1000, 1))
            dao.upsert(LmsMediaCacheEntry("new", fresh.path, 1, now, now, 1))
        }

        assertTrue(runWorker(LmsCacheCleanupWorker::class.java) is ListenableWorker.Result.Success)

        assertNull(runBlocking { dao.getByKey("old") })
        assertFalse(old.exists())
        assertTrue(fresh.exists())
    }

    @Test
    fun deviceIdAndReconnectWorkersSucceedWithoutAConnection() {
        assertTrue(runWorker(GettDeviceIDWorker::class.java) is ListenableWorker.Result.Success)
        assertTrue(runWorker(ReconnectSignalWorker::class.java) is ListenableWorker.Result.Success)
    }
}
