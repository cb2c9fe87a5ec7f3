/*
 * Runs one flashcard study session for a deck, from loading its bundle through stepping card by
 * card to syncing each rating with the repository. The path starts at start, which leads through
 * loadBundle and onBundleLoaded into either startQueue or showAwaitingReview. Leitner decks first
 * ask loadDue for the cards due now, while simple decks queue every card. Each rating updates
 * progress locally at once and is added to pendingSync. scheduleSync debounces those ratings, and
 * flushSync writes them to the repository outbox, flushes it and merges the progress the server
 * returns. All of this shares one uiState value, the pendingSync list and one syncJob, and start
 * must run first because deckId stays 0 until then.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardClientItemDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDeckBundleDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncItem
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardUserProgressDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardReviewOutcome
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardSimpleStatus
import ir.selvilin.irana.mvvm.data.repository.flashcard.FlashcardRunnerRepository
import ir.selvilin.irana.mvvm.data.repository.flashcard.FlashcardRunnerResult

import javax.inject.Inject

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rating and navigation actions only act while the phase is Running. The review starters need a
 * bundle held by either the Running or the AwaitingReview phase.
 */
@HiltViewModel
class FlashcardRunnerViewModel @Inject constructor(
    private val repository: FlashcardRunnerRepository
) : ViewModel() {

    /**
     * Every action reads the current value, copies it and writes it back with setValue, so these
     * calls belong on the main thread, where viewModelScope coroutines run by default.
     */
    private val _uiState = MutableLiveData(FlashcardRunnerUiState())
    val uiState: LiveData<FlashcardRunnerUiState> = _uiState

    /**
     * Holds ratings not yet written to the outbox: enqueueSync fills it, flushSync drains it and
     * start clears it.
     */
    private val pendingSync = mutableListOf<FlashcardProgressSyncItem>()
    /**
     * Holds either the 700 ms debounce timer or the flush that is running; scheduleSync cancels
     * it, so each new rating restarts the wait.
     */
    private var syncJob: Job? = null
    private var deckId: Int = 0
    private var lmsContentId: Int? = null
    /**
     * Set by cancelActiveWork, after which flushes still reach the repository but leave uiState
     * alone; start clears it.
     */
    private var uiUpdatesPaused = false

    fun start(deckId: Int, lmsContentId: Int?) {
        uiUpdatesPaused = false
        this.deckId = deckId
        // Ids of zero or below are stored as null, so start(12, 0) records lmsContentId = null for
        // the outbox writes.
        this.lmsContentId = lmsContentId?.takeIf { it > 0 }
        pendingSync.clear()
        // The Loading state is built fresh, so queue position, progress and box counts from an
        // earlier session are dropped.
        _uiState.value = FlashcardRunnerUiState(phase = FlashcardRunnerPhase.Loading)
        viewModelScope.launch {
            when (val result = repository.loadBundle(deckId)) {
                is FlashcardRunnerResult.Ok -> onBundleLoaded(result.data)
                is FlashcardRunnerResult.Err -> setError(result.message)
            }
        }
    }

    fun retry() {
        // Does nothing before the first start, because deckId is still 0; otherwise it reloads
        // with the already normalised content id.
        if (deckId > 0) start(deckId, lmsContentId)
    }

    fun flipCard() {
        val state = _uiState.value ?: return
        // Only toggles the flag and has no phase check, so it also acts outside Running.
        _uiState.value = state.copy(flipped = !state.flipped)
    }

    fun rateLeitner(rating: LeitnerRating) {
        val state = _uiState.value ?: return
        val running = state.phase as? FlashcardRunnerPhase.Running ?: return
        if (!repository.isLeitner(running.bundle.deck.reviewMode)) return
        val item = currentCard(state) ?: return
        // Practice sessions record nothing. At the queue's end they return to AwaitingReview with
        // justCompleted set to true.
        if (state.sessionMode == FlashcardSessionMode.Practice) {
            advanceCard(state, running, practiceCompleteToPicker = true)
            return
        }
        // The rating is sent as its ordinal: Again 0 (wrong), Hard 1, Good 2, Easy 3.
        val outcome = rating.ordinal
        enqueueSync(item.id, outcome, null)
        applyLocalLeitner(state, item.id, outcome)
        // applyLocalLeitner has just replaced the state, so it is read again here; advancing from
        // the old state would drop the new box and counts.
        val updated = _uiState.value ?: return
        advanceCard(updated, running, practiceCompleteToPicker = false)
    }

    fun markLearned() = markSimple(FlashcardSimpleStatus.LEARNED, FlashcardReviewOutcome.CORRECT)

    fun markWrong() = markSimple(FlashcardSimpleStatus.WRONG, FlashcardReviewOutcome.WRONG)

    /**
     * Moves on without recording anything and has no review-mode check. At the end of a Scheduled
     * queue it still goes through flushSync, which returns at once when nothing is pending.
     */
    fun nextSimple() {
        val state = _uiState.value ?: return
        val running = state.phase as? FlashcardRunnerPhase.Running ?: return
        advanceCard(state, running)
    }

    fun goPrev() {
        val state = _uiState.value ?: return
        if (state.queueIndex <= 0) return
        _uiState.value = state.copy(queueIndex = state.queueIndex - 1, flipped = false)
    }

    fun goNextBrowse() {
        val state = _uiState.value ?: return
        val running = state.phase as? FlashcardRunnerPhase.Running ?: return
        // Stops at the last card rather than ending the session, unlike advanceCard.
        if (state.queueIndex < running.queue.lastIndex) {
            _uiState.value = state.copy(queueIndex = state.queueIndex + 1, flipped = false)
        }
    }

    fun startScheduledReview() {
        val state = _uiState.value ?: return
        val bundle = bundleFromPhase(state.phase) ?: return
        viewModelScope.launch {
            when (val result = repository.loadDue(deckId)) {
                is FlashcardRunnerResult.Ok -> {
                    val progress = mergeWithBundleProgress(bundle, result.data.progress)
                    // When nothing is due, the screen goes back to AwaitingReview with
                    // justCompleted false instead of opening an empty queue.
                    if (result.data.items.isEmpty()) {
                        showAwaitingReview(bundle, progress, justCompleted = false)
                    } else {
                        startQueue(bundle, result.data.items, progress, FlashcardSessionMode.Scheduled, null)
                    }
                }
                is FlashcardRunnerResult.Err -> setError(result.message)
            }
        }
    }

    fun startBoxReview(box: Int, practice: Boolean) {
        val state = _uiState.value ?: return
        val bundle = bundleFromPhase(state.phase) ?: return
        viewModelScope.launch {
            when (val result = repository.loadDue(deckId, box, practice)) {
                is FlashcardRunnerResult.Ok -> {
                    val progress = mergeWithBundleProgress(bundle, result.data.progress)
                    // Cards from the server are preferred. If it returns none, they are picked
                    // from the bundle's own items using the merged progress for that box.
                    val items = if (result.data.items.isNotEmpty()) {
                        result.data.items
                    } else {
                        FlashcardLeitnerHelpers.filterItemsForBox(bundle.items, progress, box, practice)
                    }
                    // When neither source has cards, the state is left as it was and no message is
                    // shown.
                    if (items.isEmpty()) return@launch
                    startQueue(
                        bundle,
                        items,
                        progress,
                        if (practice) FlashcardSessionMode.Practice else FlashcardSessionMode.Scheduled,
                        box
                    )
                }
                is FlashcardRunnerResult.Err -> setError(result.message)
            }
        }
    }

    fun flushSync(forceComplete: Boolean = false) {
        if (pendingSync.isEmpty()) return
        // The batch is copied and the list cleared before anything suspends, so ratings added
        // during this flush wait for the next one.
        val items = pendingSync.toList()
        pendingSync.clear()
        // Cancels the pending debounce timer so the same ratings are not flushed twice.
        syncJob?.cancel()
        // UNDISPATCHED runs the body in the caller's frame up to its first suspension, so the
        // outbox write has begun before flushSync returns.
        syncJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The batch is written to the outbox even when this job is cancelled, so a rating
            // taken out of pendingSync is never lost.
            withContext(NonCancellable) {
                items.forEach { repository.enqueueProgress(deckId, lmsContentId, it) }
            }
            // While UI updates are paused (the screen is being left) the outbox is still sent,
            // past the screen's end, but no UI state is touched.
            if (uiUpdatesPaused) {
                withContext(NonCancellable) { repository.flushOutboxForDeck(deckId) }
                return@launch
            }
            patchSyncStatus(FlashcardSyncStatus.Syncing)
            when (val flush = repository.flushOutboxForDeck(deckId)) {
                is FlashcardRunnerResult.Ok -> {
                    val response = flush.data
                    // A successful flush with a null body only marks the state Saved, leaving
                    // local progress as it is.
                    if (response != null) {
                        val state = _uiState.value ?: return@launch
                        // Server progress is keyed by item id and merged into the local map, so
                        // cards the server left out keep their local entries.
                        val nextProgress = FlashcardLeitnerHelpers.mergeProgressMaps(
                            state.progressByItem,
                            response.progress.associateBy { it.itemId }
                        )
                        val ids = deckItemIds(state, nextProgress)
                        _uiState.value = state.copy(
                            progressByItem = nextProgress,
                            progressRevisionTicks = response.progressRevisionTicks,
                            syncStatus = FlashcardSyncStatus.Saved,
                            boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(nextProgress, ids)
                        )
                    } else {
                        patchSyncStatus(FlashcardSyncStatus.Saved)
                    }
                    // Only set from advanceCard at the end of a Scheduled queue. It redraws
                    // AwaitingReview with the synced progress, but only if the phase is still
                    // AwaitingReview when the flush ends.
                    if (forceComplete) {
                        val state = _uiState.value ?: return@launch
                        val bundle = (state.phase as? FlashcardRunnerPhase.AwaitingReview)?.bundle ?: return@launch
                        showAwaitingReview(bundle, state.progressByItem, justCompleted = true)
                    }
                }
                is FlashcardRunnerResult.Err -> {
                    // A failed flush leaves the batch in the outbox, oldest first, so those
                    // ratings keep their order ahead of newer ones and go out with the next flush.
                    patchSyncStatus(FlashcardSyncStatus.Error)
                }
            }
        }
    }

    /**
     * Called when the screen is being left. It pauses UI updates and stops the debounce timer,
     * then flushes what is left so those ratings still reach the outbox.
     */
    fun cancelActiveWork() {
        uiUpdatesPaused = true
        syncJob?.cancel()
        syncJob = null
        flushSync()
    }

    override fun onCleared() {
        cancelActiveWork()
        super.onCleared()
    }

    private fun onBundleLoaded(bundle: FlashcardDeckBundleDto) {
        val itemIds = bundle.items.map { it.id }
        val progressMap = bundle.progress.associateBy { it.itemId }
        // An empty deck becomes an Error phase, yet it still carries the bundle's progress and box
        // counts.
        if (bundle.items.isEmpty()) {
            _uiState.value = FlashcardRunnerUiState(
                phase = FlashcardRunnerPhase.Error("این دسته هنوز کارتی ندارد."),
                progressByItem = progressMap,
                boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(progressMap, itemIds)
            )
            return
        }
        if (repository.isLeitner(bundle.deck.reviewMode)) {
            viewModelScope.launch {
                when (val due = repository.loadDue(deckId)) {
                    is FlashcardRunnerResult.Ok -> {
                        val mergedProgress = mergeWithBundleProgress(bundle, due.data.progress)
                        if (due.data.items.isEmpty()) {
                            showAwaitingReview(bundle, mergedProgress, justCompleted = false)
                        } else {
                            startQueue(
                                bundle,
                                due.data.items,
                                mergedProgress,
                                FlashcardSessionMode.Scheduled,
                                null
                            )
                        }
                    }
                    is FlashcardRunnerResult.Err -> setError(due.message)
                }
            }
        } else {
            // Simple decks queue every card by sortOrder, then by id. For example, (sortOrder 2,
            // id 5), (1, 9) and (1, 3) run as ids 3, 9, 5.
            startQueue(
                bundle,
                bundle.items.sortedWith(compareBy({ it.sortOrder }, { it.id })),
                progressMap,
                FlashcardSessionMode.Scheduled,
                null
            )
        }
    }

    private fun mergeWithBundleProgress(
        bundle: FlashcardDeckBundleDto,
        dueProgress: List<FlashcardUserProgressDto>
    ): Map<Int, FlashcardUserProgressDto> {
        // Joins the bundle's saved progress with the progress sent back with the due list, both
        // keyed by item id.
        return FlashcardLeitnerHelpers.mergeProgressMaps(
            bundle.progress.associateBy { it.itemId },
            dueProgress.associateBy { it.itemId }
        )
    }

    private fun showAwaitingReview(
        bundle: FlashcardDeckBundleDto,
        progressMap: Map<Int, FlashcardUserProgressDto>,
        justCompleted: Boolean
    ) {
        val ids = bundle.items.map { it.id }
        // A fresh state, so queue index, the flipped flag and syncStatus go back to their
        // defaults, and box counts span every item in the bundle.
        _uiState.value = FlashcardRunnerUiState(
            phase = FlashcardRunnerPhase.AwaitingReview(bundle, justCompleted),
            progressByItem = progressMap,
            progressRevisionTicks = bundle.progressRevisionTicks,
            boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(progressMap, ids),
            sessionMode = FlashcardSessionMode.Scheduled,
            activeBox = null
        )
    }

    private fun startQueue(
        bundle: FlashcardDeckBundleDto,
        items: List<FlashcardClientItemDto>,
        progressMap: Map<Int, FlashcardUserProgressDto>,
        sessionMode: FlashcardSessionMode,
        activeBox: Int?
    ) {
        // Box counts cover the whole bundle rather than just the queued cards, so the counts do
        // not shrink during a box review.
        _uiState.value = FlashcardRunnerUiState(
            phase = FlashcardRunnerPhase.Running(bundle, items),
            queueIndex = 0,
            flipped = false,
            progressByItem = progressMap,
            progressRevisionTicks = bundle.progressRevisionTicks,
            boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(
                progressMap,
                bundle.items.map { it.id }
            ),
            sessionMode = sessionMode,
            activeBox = activeBox
        )
    }

    private fun markSimple(status: Int, outcome: Int) {
        val state = _uiState.value ?: return
        val running = state.phase as? FlashcardRunnerPhase.Running ?: return
        // Only for non-Leitner decks, the reverse of rateLeitner's check.
        if (repository.isLeitner(running.bundle.deck.reviewMode)) return
        val item = currentCard(state) ?: return
        enqueueSync(item.id, outcome, status)
        // Keeps the card's Leitner box, or 1 when it has no progress, and adds one to reviewCount,
        // so 2 earlier reviews become 3.
        val nextProgress = state.progressByItem[item.id].let { existing ->
            FlashcardUserProgressDto(
                itemId = item.id,
                deckId = item.deckId,
                leitnerBox = existing?.leitnerBox ?: 1,
                simpleStatus = status,
                reviewCount = (existing?.reviewCount ?: 0) + 1,
                lastOutcome = outcome
            )
        }
        val nextMap = state.progressByItem.toMutableMap().apply { put(item.id, nextProgress) }
        val ids = deckItemIds(state, nextMap)
        val nextState = state.copy(
            progressByItem = nextMap,
            boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(nextMap, ids)
        )
        _uiState.value = nextState
        // The new state is written before advancing, and advanceCard copies from it, so the
        // recorded status survives the move.
        advanceCard(nextState, running)
    }

    private fun enqueueSync(itemId: Int, outcome: Int, simpleStatus: Int?) {
        val state = _uiState.value ?: return
        pendingSync.add(
            FlashcardProgressSyncItem(
                itemId = itemId,
                outcome = outcome,
                simpleStatus = simpleStatus,
                clientRevisionTicks = state.progressRevisionTicks.takeIf { it > 0L }
            )
        )
        scheduleSync()
    }

    // Debounces ratings so several answers are sent in one flush.
    private fun scheduleSync() {
        syncJob?.cancel()
        syncJob = viewModelScope.launch {
            // A rating within 700 ms of the last one cancels this wait and starts a new one, so
            // quick answers go out in one batch.
            delay(700)
            flushSync()
        }
    }

    private fun applyLocalLeitner(
        state: FlashcardRunnerUiState,
        itemId: Int,
        outcome: Int
    ) {
        val existing = state.progressByItem[itemId]
        // Cards with no progress count as box 1. A correct answer moves box 3 to box 4 and leaves
        // box 5 at 5, while a wrong one drops any box to 1. This local box stands until flushSync
        // merges in the server's progress.
        val currentBox = existing?.leitnerBox ?: 1
        // A wrong answer drops the card to box 1; a correct one moves it up, capped at box 5.
        val nextBox = if (outcome == FlashcardReviewOutcome.WRONG) 1 else minOf(currentBox + 1, 5)
        val nextProgress = FlashcardUserProgressDto(
            itemId = itemId,
            deckId = deckId,
            leitnerBox = nextBox,
            simpleStatus = existing?.simpleStatus ?: 0,
            reviewCount = (existing?.reviewCount ?: 0) + 1,
            lastOutcome = outcome
        )
        val nextMap = state.progressByItem.toMutableMap().apply { put(itemId, nextProgress) }
        val ids = deckItemIds(state, nextMap)
        _uiState.value = state.copy(
            progressByItem = nextMap,
            boxCounts = FlashcardLeitnerHelpers.computeBoxCounts(nextMap, ids)
        )
    }

    private fun advanceCard(
        state: FlashcardRunnerUiState,
        running: FlashcardRunnerPhase.Running,
        practiceCompleteToPicker: Boolean = false
    ) {
        // Not at the last card yet, so it only steps forward and hides the answer side.
        if (state.queueIndex < running.queue.lastIndex) {
            _uiState.value = state.copy(queueIndex = state.queueIndex + 1, flipped = false)
            return
        }
        // Practice ends without syncing, since rateLeitner queued nothing in Practice.
        if (state.sessionMode == FlashcardSessionMode.Practice) {
            _uiState.value = state.copy(
                phase = FlashcardRunnerPhase.AwaitingReview(running.bundle, practiceCompleteToPicker),
                queueIndex = 0,
                flipped = false,
                activeBox = null
            )
            return
        }
        // Called before the AwaitingReview write below. flushSync's forceComplete branch checks
        // for that phase after its first suspension, by which time this write has been made.
        flushSync(forceComplete = true)
        _uiState.value = state.copy(
            phase = FlashcardRunnerPhase.AwaitingReview(running.bundle, justCompleted = true),
            queueIndex = 0,
            flipped = false,
            activeBox = null
        )
    }

    private fun currentCard(state: FlashcardRunnerUiState): FlashcardClientItemDto? {
        val running = state.phase as? FlashcardRunnerPhase.Running ?: return null
        // Gives null when the index is outside the queue, which makes the rating actions do
        // nothing.
        return running.queue.getOrNull(state.queueIndex)
    }

    private fun deckItemIds(
        state: FlashcardRunnerUiState,
        progress: Map<Int, FlashcardUserProgressDto> = state.progressByItem
    ): List<Int> {
        // Uses the bundle's item ids when the phase holds a bundle, and otherwise the keys of the
        // given progress map.
        return bundleFromPhase(state.phase)?.items?.map { it.id } ?: progress.keys.toList()
    }

    private fun bundleFromPhase(phase: FlashcardRunnerPhase): FlashcardDeckBundleDto? {
        return when (phase) {
            is FlashcardRunnerPhase.Running -> phase.bundle
            is FlashcardRunnerPhase.AwaitingReview -> phase.bundle
            else -> null
        }
    }

    private fun patchSyncStatus(status: FlashcardSyncStatus) {
        val state = _uiState.value ?: return
        // While paused, sync status is never written, so a screen being left shows no Syncing or
        // Error change.
        if (uiUpdatesPaused) return
        _uiState.value = state.copy(syncStatus = status)
    }

    private fun setError(message: String) {
        val previous = _uiState.value
        // Only the phase is replaced, so progress and box counts stay as they were; with no state
        // yet, it starts from the defaults.
        _uiState.value = (previous ?: FlashcardRunnerUiState()).copy(
            phase = FlashcardRunnerPhase.Error(message)
        )
    }
}
