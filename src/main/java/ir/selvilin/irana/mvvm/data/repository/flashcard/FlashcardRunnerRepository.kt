/*
 * Loads flashcard deck bundles and due items from the remote API. When a request fails or returns
 * an error, it falls back to a bundle cached locally as JSON. Review progress is queued in a local
 * outbox and later pushed to the server. loadBundle flushes the deck's outbox before fetching, so
 * pending progress reaches the server first. A successful sync merges the returned progress into
 * the cached bundle and deletes the sent rows. A failed sync raises the attempt count of its rows,
 * which stay queued for a later flush. Every public call returns FlashcardRunnerResult, either Ok
 * with data or Err with a message.
 */
package ir.selvilin.irana.mvvm.data.repository.flashcard

import com.google.gson.Gson

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardDeckCacheEntity
import ir.selvilin.irana.mvvm.data.models.db.flashcard.FlashcardProgressOutboxEntry
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardApiMessageResponse
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDeckBundleDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDueResponse
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncItem
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncRequest
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncResponse
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardReviewMode

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The class keeps no mutable fields of its own; all persistent state lives in the cache and outbox
 * tables reached through the database.
 */
@Singleton
class FlashcardRunnerRepository @Inject constructor(
    private val db: AppDatabase
) {
    /**
     * Used both to serialize bundles into cache rows and read them back, and to parse server error
     * bodies.
     */
    private val gson = Gson()
    /**
     * These getters ask the database for the DAO on every access instead of holding a reference.
     */
    private val cacheDao get() = db.flashcardDeckCacheDao()
    private val outboxDao get() = db.flashcardProgressOutboxDao()

    suspend fun loadBundle(deckId: Int): FlashcardRunnerResult<FlashcardDeckBundleDto> {
        // The flush result is ignored, so a failed flush leaves its rows queued and does not stop
        // the load.
        flushOutboxForDeck(deckId)
        // Read before the network call so both the error branch and the catch can use it; corrupt
        // JSON becomes null through parseBundle.
        val cached = cacheDao.getByDeckId(deckId)?.bundleJson?.let(::parseBundle)
        return try {
            val r = RetrofitInstance.api.flashcardGetDeckBundle(deckId)
            if (r.isSuccessful && r.body() != null) {
                val bundle = r.body()!!
                // Replaces the deck's cache row with the fresh bundle and stores its progress
                // revision ticks beside the JSON.
                cacheDao.upsert(
                    FlashcardDeckCacheEntity(
                        deckId = deckId,
                        bundleJson = gson.toJson(bundle),
                        progressRevisionTicks = bundle.progressRevisionTicks
                    )
                )
                FlashcardRunnerResult.Ok(bundle)
            } else {
                // An HTTP error or empty body still succeeds if a cached bundle exists; the
                // server's error message is returned only when there is no cache.
                cached?.let { FlashcardRunnerResult.Ok(it) }
                    ?: FlashcardRunnerResult.Err(parseError(r.errorBody()?.string(), r.code()))
            }
        } catch (_: Exception) {
            // Any exception in the try block, including one from the cache upsert, ends here; the
            // result is the cached bundle or a fixed connection-error message.
            cached?.let { FlashcardRunnerResult.Ok(it) }
                ?: FlashcardRunnerResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    suspend fun loadDue(
        deckId: Int,
        box: Int? = null,
        practice: Boolean = false
    ): FlashcardRunnerResult<FlashcardDueResponse> =
        try {
            // A false practice flag is passed as null rather than false; true is passed as true.
            val r = RetrofitInstance.api.flashcardGetDueItems(deckId, box, practice.takeIf { it })
            if (r.isSuccessful && r.body() != null) {
                FlashcardRunnerResult.Ok(r.body()!!)
            } else {
                // The fallback rebuilds the response from the cached bundle with all its items and
                // progress, ignoring the box and practice filters.
                val cached = cacheDao.getByDeckId(deckId)?.bundleJson?.let(::parseBundle)
                if (cached != null) {
                    FlashcardRunnerResult.Ok(
                        FlashcardDueResponse(
                            deckId = deckId,
                            reviewMode = cached.deck.reviewMode,
                            items = cached.items,
                            progress = cached.progress
                        )
                    )
                } else {
                    FlashcardRunnerResult.Err(parseError(r.errorBody()?.string(), r.code()))
                }
            }
        } catch (_: Exception) {
            // The same cache fallback applies when the call throws, and the message is a fixed
            // connection error when no cache exists.
            val cached = cacheDao.getByDeckId(deckId)?.bundleJson?.let(::parseBundle)
            if (cached != null) {
                FlashcardRunnerResult.Ok(
                    FlashcardDueResponse(
                        deckId = deckId,
                        reviewMode = cached.deck.reviewMode,
                        items = cached.items,
                        progress = cached.progress
                    )
                )
            } else {
                FlashcardRunnerResult.Err("اتصال به سرور برقرار نشد")
            }
        }

    suspend fun enqueueProgress(
        deckId: Int,
        lmsContentId: Int?,
        item: FlashcardProgressSyncItem
    ) {
        // A missing or non-positive content id is stored as 0, and missing ticks as 0L;
        // syncOutboxEntries turns both back into null when sending.
        outboxDao.insert(
            FlashcardProgressOutboxEntry(
                deckId = deckId,
                lmsContentId = lmsContentId?.takeIf { it > 0 } ?: 0,
                itemId = item.itemId,
                outcome = item.outcome,
                simpleStatus = item.simpleStatus,
                clientRevisionTicks = item.clientRevisionTicks ?: 0L
            )
        )
    }

    suspend fun flushOutboxForDeck(deckId: Int): FlashcardRunnerResult<FlashcardProgressSyncResponse?> {
        val pending = outboxDao.getByDeckId(deckId)
        // With nothing pending, the call returns Ok(null) and makes no network request.
        if (pending.isEmpty()) return FlashcardRunnerResult.Ok(null)
        return syncOutboxEntries(pending)
    }

    suspend fun flushAllOutbox(): FlashcardRunnerResult<FlashcardProgressSyncResponse?> {
        val pending = outboxDao.getAll()
        if (pending.isEmpty()) return FlashcardRunnerResult.Ok(null)
        return syncOutboxEntries(pending)
    }

    // Sends one request per (deck, LMS content) group; stops at the first failed group.
    private suspend fun syncOutboxEntries(
        pending: List<FlashcardProgressOutboxEntry>
    ): FlashcardRunnerResult<FlashcardProgressSyncResponse?> {
        // For example, entries keyed (5, 0), (5, 0) and (5, 9) form two groups and so two
        // requests; content id 0 is sent as null.
        val byDeckContent = pending.groupBy { it.deckId to it.lmsContentId }
        var lastResponse: FlashcardProgressSyncResponse? = null
        val deleteIds = mutableListOf<Long>()
        for ((key, entries) in byDeckContent) {
            val (deckId, lmsContentId) = key
            val body = FlashcardProgressSyncRequest(
                deckId = deckId,
                lmsContentId = lmsContentId.takeIf { it > 0 },
                items = entries.map {
                    FlashcardProgressSyncItem(
                        itemId = it.itemId,
                        outcome = it.outcome,
                        simpleStatus = it.simpleStatus,
                        clientRevisionTicks = it.clientRevisionTicks.takeIf { ticks -> ticks > 0 }
                    )
                }
            )
            when (val result = syncProgress(body)) {
                is FlashcardRunnerResult.Ok -> {
                    // Only the last successful group's response is returned; earlier responses
                    // reach callers only through the cache merge.
                    lastResponse = result.data
                    deleteIds.addAll(entries.map { it.id })
                    // The cache is merged for each group as soon as it syncs, before any outbox
                    // rows are deleted.
                    mergeBundleProgress(deckId, result.data)
                }
                is FlashcardRunnerResult.Err -> {
                    // Only the failing group's attempts grow; groups already synced in this pass
                    // are removed before the early return.
                    outboxDao.incrementAttempts(entries.map { it.id })
                    if (deleteIds.isNotEmpty()) outboxDao.deleteByIds(deleteIds)
                    return result
                }
            }
        }
        if (deleteIds.isNotEmpty()) {
            // Rows of every synced group are deleted.
            outboxDao.deleteByIds(deleteIds)
        }
        // Reached only when every group synced; because pending is non-empty, lastResponse holds
        // the final group's response here.
        return FlashcardRunnerResult.Ok(lastResponse)
    }

    /**
     * Public, so a request can also be sent directly without going through the outbox.
     */
    suspend fun syncProgress(body: FlashcardProgressSyncRequest): FlashcardRunnerResult<FlashcardProgressSyncResponse> =
        try {
            val r = RetrofitInstance.api.flashcardSyncProgress(body)
            if (r.isSuccessful && r.body() != null) {
                FlashcardRunnerResult.Ok(r.body()!!)
            } else {
                FlashcardRunnerResult.Err(parseError(r.errorBody()?.string(), r.code()))
            }
        } catch (_: Exception) {
            // A thrown exception becomes a fixed save-error message, and no status code is
            // consulted.
            FlashcardRunnerResult.Err("خطا در ذخیره پیشرفت")
        }

    private suspend fun mergeBundleProgress(deckId: Int, synced: FlashcardProgressSyncResponse) {
        // Without a cached bundle, there is nothing to merge and the synced progress is not
        // cached.
        val cached = cacheDao.getByDeckId(deckId)?.bundleJson?.let(::parseBundle) ?: return
        // Progress is keyed by itemId, so server entries replace cached ones with the same id and
        // add new ones. For example, cached {1, 2} merged with synced {2, 3} keeps 1 from the
        // cache and takes 2 and 3 from the server.
        val merged = cached.progress.associateBy { it.itemId }.toMutableMap()
        synced.progress.forEach { merged[it.itemId] = it }
        val updated = cached.copy(
            progress = merged.values.toList(),
            progressRevisionTicks = synced.progressRevisionTicks
        )
        cacheDao.upsert(
            FlashcardDeckCacheEntity(
                deckId = deckId,
                bundleJson = gson.toJson(updated),
                progressRevisionTicks = synced.progressRevisionTicks
            )
        )
    }

    /**
     * Malformed JSON yields null instead of throwing, so callers treat it as a cache miss.
     */
    private fun parseBundle(json: String): FlashcardDeckBundleDto? =
        runCatching { gson.fromJson(json, FlashcardDeckBundleDto::class.java) }.getOrNull()

    /**
     * A non-blank message field is preferred, then msg; a body that is blank, unparseable or has
     * both fields blank falls through to the status-code mapping.
     */
    private fun parseError(raw: String?, code: Int): String {
        if (!raw.isNullOrBlank()) {
            runCatching {
                val r = gson.fromJson(raw, FlashcardApiMessageResponse::class.java)
                r.message?.takeIf { it.isNotBlank() }
                    ?: r.msg?.takeIf { it.isNotBlank() }
            }.getOrNull()?.let { return it }
        }
        // Status codes 403 and 404 get specific messages; any other code gets a generic
        // server-error text.
        return when (code) {
            403 -> "ماژول فلش‌کارت برای این اپ فعال نیست"
            404 -> "دسته فلش‌کارت یافت نشد"
            else -> "خطا در ارتباط با سرور فلش‌کارت"
        }
    }

    /**
     * True only when the mode equals the LEITNER5 constant; every other value counts as not
     * Leitner.
     */
    fun isLeitner(reviewMode: Int) = reviewMode == FlashcardReviewMode.LEITNER5
}
