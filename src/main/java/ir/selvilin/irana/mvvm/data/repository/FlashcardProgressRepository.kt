/*
 * Keeps per-card flashcard review progress in the local database through the DAO, running every
 * query on a background IO scope. Reads hand their results to callbacks on the main thread, while
 * writes return at once without waiting for the database. Status writes run under a mutex, so each
 * read-then-upsert of a card finishes before the next one begins.
 */
package ir.selvilin.irana.mvvm.data.repository

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgress
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgressDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Repository برای ذخیره و دریافت وضعیت فلش‌کارت‌ها
 */
@Singleton
class FlashcardProgressRepository @Inject constructor(database: AppDatabase) {

    private val dao: FlashcardProgressDao = database.flashcardProgressDao()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls on this
     * repository still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val statusMutex = Mutex()

    /**
     * دریافت وضعیت یک کارت خاص
     */
    fun getProgress(cardId: String, onResult: (FlashcardProgress?) -> Unit) {
        scope.launch {
            val progress = dao.getProgress(cardId)
            withContext(Dispatchers.Main) { onResult(progress) }
        }
    }

    /**
     * دریافت تمام وضعیت‌ها برای یک محتوا
     */
    fun getProgressForContent(contentId: Int, onResult: (List<FlashcardProgress>) -> Unit) {
        scope.launch {
            val list = dao.getProgressForContent(contentId)
            withContext(Dispatchers.Main) { onResult(list) }
        }
    }

    /**
     * ذخیره یا بروزرسانی وضعیت یک کارت
     * @param status ۱ = بلد، ۲ = بلد نیستم
     */
    fun setStatus(cardId: String, contentId: Int, status: Int) {
        // The lock spans both the read and the upsert; without it, two concurrent calls could both
        // read reviewCount 3 and both write 4.
        scope.launch { statusMutex.withLock {
            val existing = dao.getProgress(cardId)
            // An existing row keeps its own contentId, since copy leaves it unchanged; reviewCount
            // goes from none to 1, or from 3 to 4.
            val updated = (existing ?: FlashcardProgress(cardId = cardId, contentId = contentId))
                .copy(
                    status = status,
                    reviewCount = (existing?.reviewCount ?: 0) + 1,
                    lastReviewedAt = System.currentTimeMillis()
                )
            dao.upsert(updated)
        } }
    }

    fun markLearned(cardId: String, contentId: Int) = setStatus(cardId, contentId, 1)
    fun markWrong(cardId: String, contentId: Int)   = setStatus(cardId, contentId, 2)

    /**
     * پاک کردن وضعیت‌های یک محتوا
     */
    fun deleteForContent(contentId: Int) {
        scope.launch { dao.deleteForContent(contentId) }
    }

    /**
     * Suspends the caller and returns on the caller's dispatcher, with no switch to Main.
     */
    suspend fun getProgressForContentSync(contentId: Int): List<FlashcardProgress> {
    return dao.getProgressForContent(contentId)
    }
}
