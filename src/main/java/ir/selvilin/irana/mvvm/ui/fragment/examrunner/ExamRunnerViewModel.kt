/*
 * Runs one exam attempt for the screen: start asks the repository to begin or resume an attempt,
 * then moves the single ExamRunnerUiState through Loading, Running, Result or Error. While
 * Running, answer edits are patched into the answers map and saved in the background after a pause
 * in editing, and a one-second timer counts down to the attempt's expiry and submits when it
 * reaches zero. Submitting forces a save of the current answers first and stops if that save
 * fails. cancelActiveWork sets a shared pause flag that the timer and save paths check before
 * writing state, and start clears it again.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptAnswerSaveItem
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptAnswersSaveRequest
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptStatus
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamQuestionType
import ir.selvilin.irana.mvvm.data.repository.exam.ExamAttemptRepository
import ir.selvilin.irana.mvvm.data.repository.exam.ExamAttemptResult

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class ExamRunnerViewModel @Inject constructor(
    private val repository: ExamAttemptRepository
) : ViewModel() {

    /**
     * Every change goes through copy() on the current value, so fields that one path does not
     * touch are kept from the previous state.
     */
    private val _uiState = MutableLiveData(ExamRunnerUiState())
    val uiState: LiveData<ExamRunnerUiState> get() = _uiState

    private var timerJob: Job? = null
    private var autosaveJob: Job? = null
    /** Set by cancelActiveWork — stops the timer and keeps late save responses from updating the UI. */
    private var uiUpdatesPaused = false
    /**
     * Stays 0 until start runs, which is how retry tells that there is nothing to restart.
     */
    private var paperId: Int = 0
    private var lmsContentId: Int? = null

    /**
     * Clears the pause flag, so a screen that called cancelActiveWork can reuse this model. A
     * content id of 0 or less is stored as null, so start(5, 0) sends null to the repository.
     */
    fun start(paperId: Int, lmsContentId: Int?) {
        uiUpdatesPaused = false
        this.paperId = paperId
        this.lmsContentId = lmsContentId?.takeIf { it > 0 }
        _uiState.value = ExamRunnerUiState(phase = ExamRunnerPhase.Loading)
        viewModelScope.launch {
            // Uses the normalized field rather than the parameter, so the repository and a later
            // retry see the same value.
            when (val r = repository.startAttempt(paperId, this@ExamRunnerViewModel.lmsContentId)) {
                is ExamAttemptResult.Ok -> onAttemptLoaded(r.data)
                is ExamAttemptResult.Err -> setError(r.message)
            }
        }
    }

    fun retry() {
        if (paperId > 0) start(paperId, lmsContentId)
    }

    fun goToQuestion(index: Int) {
        val s = _uiState.value ?: return
        val running = s.phase as? ExamRunnerPhase.Running ?: return
        if (index !in running.attempt.questions.indices) return
        _uiState.value = s.copy(currentIndex = index)
    }

    fun toggleMark(attemptQuestionId: Int) {
        val s = _uiState.value ?: return
        val next = s.markedIds.toMutableSet()
        // add returns false when the id is already marked, so one call marks an unmarked question
        // and the next call unmarks it.
        if (!next.add(attemptQuestionId)) next.remove(attemptQuestionId)
        _uiState.value = s.copy(markedIds = next)
    }

    fun selectSingle(attemptQuestionId: Int, optionId: Int) {
        // Replaces any earlier choice with a one-element list and clears the text.
        patchAnswer(attemptQuestionId, ExamAnswerDraft(attemptQuestionId, listOf(optionId), null))
    }

    fun toggleMulti(attemptQuestionId: Int, optionId: Int, checked: Boolean) {
        val s = _uiState.value ?: return
        // Starts from the stored selection, or from an empty set if the question has no draft yet.
        // Checking option 3 on {1} gives [1, 3], and unchecking 1 then gives [3].
        val current = s.answers[attemptQuestionId]?.selectedOptionIds?.toMutableSet() ?: mutableSetOf()
        if (checked) current.add(optionId) else current.remove(optionId)
        patchAnswer(attemptQuestionId, ExamAnswerDraft(attemptQuestionId, current.toList(), null))
    }

    fun setTextAnswer(attemptQuestionId: Int, text: String) {
        patchAnswer(attemptQuestionId, ExamAnswerDraft(attemptQuestionId, emptyList(), text))
    }

    fun showSubmitConfirm(show: Boolean) {
        val s = _uiState.value ?: return
        _uiState.value = s.copy(showSubmitConfirm = show)
    }

    /**
     * Both the user's confirmation and the timer reaching zero end up here. It does nothing
     * outside Running or while a submit is already in flight.
     */
    fun confirmSubmit() {
        val s = _uiState.value ?: return
        val running = s.phase as? ExamRunnerPhase.Running ?: return
        if (s.submitting) return
        _uiState.value = s.copy(submitting = true, showSubmitConfirm = false)
        viewModelScope.launch {
            // Saves the answers captured when submit was requested, even if the map is empty, so
            // the server holds the final answers before it grades them.
            flushAutosave(running.attempt.id, s.answers, force = true)
            // If the forced save failed, submitting is reset and the attempt stays Running, so the
            // user can try again.
            if (_uiState.value?.saveStatus == ExamSaveStatus.ERROR) {
                _uiState.value = (_uiState.value ?: s).copy(submitting = false)
                return@launch
            }
            when (val r = repository.submitAttempt(running.attempt.id)) {
                is ExamAttemptResult.Ok -> {
                    val fresh = _uiState.value ?: s
                    _uiState.value = fresh.copy(
                        phase = ExamRunnerPhase.Result(running.attempt, r.data),
                        submitting = false
                    )
                    stopTimer()
                }
                is ExamAttemptResult.Err -> {
                    val fresh = _uiState.value ?: s
                    _uiState.value = fresh.copy(submitting = false)
                    // setError replaces the whole state with the Error phase, so the running
                    // attempt is no longer shown.
                    setError(r.message)
                }
            }
        }
    }

    /** Stop timer/autosave and keep late save results from touching the UI state. */
    fun cancelActiveWork() {
        uiUpdatesPaused = true
        autosaveJob?.cancel()
        autosaveJob = null
        stopTimer()
    }

    override fun onCleared() {
        cancelActiveWork()
        super.onCleared()
    }

    private fun patchAnswer(attemptQuestionId: Int, draft: ExamAnswerDraft) {
        val s = _uiState.value ?: return
        val next = s.answers.toMutableMap()
        next[attemptQuestionId] = draft
        _uiState.value = s.copy(answers = next)
        scheduleAutosave()
    }

    /**
     * Each edit cancels the pending save and starts a new 800 ms wait. Edits made 300 ms apart
     * produce one save, 800 ms after the last edit.
     */
    private fun scheduleAutosave() {
        autosaveJob?.cancel()
        autosaveJob = viewModelScope.launch {
            delay(800L)
            // Reads the state when the delay ends, so the save carries every edit made during the
            // wait.
            val s = _uiState.value ?: return@launch
            val running = s.phase as? ExamRunnerPhase.Running ?: return@launch
            flushAutosave(running.attempt.id, s.answers, force = false)
        }
    }

    private suspend fun flushAutosave(
        attemptId: Int,
        answers: Map<Int, ExamAnswerDraft>,
        force: Boolean
    ) {
        if (uiUpdatesPaused) return
        if (answers.isEmpty() && !force) return
        val s = _uiState.value ?: return
        if (uiUpdatesPaused) return
        _uiState.value = s.copy(saveStatus = ExamSaveStatus.SAVING)
        val req = ExamAttemptAnswersSaveRequest(
            answers.values.map {
                ExamAttemptAnswerSaveItem(
                    attemptQuestionId = it.attemptQuestionId,
                    selectedOptionIds = it.selectedOptionIds,
                    textAnswer = it.textAnswer
                )
            }
        )
        when (repository.saveAnswers(attemptId, req)) {
            is ExamAttemptResult.Ok -> {
                if (!uiUpdatesPaused) {
                    // Copies the latest state instead of the snapshot s, so edits made while the
                    // request was pending are kept.
                    val fresh = _uiState.value ?: s
                    _uiState.value = fresh.copy(saveStatus = ExamSaveStatus.SAVED)
                }
            }
            is ExamAttemptResult.Err -> {
                if (!uiUpdatesPaused) {
                    val fresh = _uiState.value ?: s
                    _uiState.value = fresh.copy(saveStatus = ExamSaveStatus.ERROR)
                }
            }
        }
    }

    private suspend fun onAttemptLoaded(attempt: ExamAttemptDto) {
        when (attempt.status) {
            // An attempt that was already submitted opens straight to its result, with its stored
            // answers loaded for display.
            ExamAttemptStatus.SUBMITTED -> {
                val res = repository.getResult(attempt.id)
                when (res) {
                    is ExamAttemptResult.Ok -> _uiState.value = ExamRunnerUiState(
                        phase = ExamRunnerPhase.Result(attempt, res.data),
                        answers = hydrateAnswers(attempt)
                    )
                    is ExamAttemptResult.Err -> setError(res.message)
                }
            }
            // An expired attempt is shown as an Error phase with a fixed message.
            ExamAttemptStatus.EXPIRED -> setError("زمان این آزمون به پایان رسیده است.")
            else -> {
                _uiState.value = ExamRunnerUiState(
                    phase = ExamRunnerPhase.Running(attempt),
                    answers = hydrateAnswers(attempt)
                )
                startTimer(attempt.expiresAt)
            }
        }
    }

    private fun hydrateAnswers(attempt: ExamAttemptDto): Map<Int, ExamAnswerDraft> {
        val map = mutableMapOf<Int, ExamAnswerDraft>()
        for (q in attempt.questions) {
            // Questions the server returns without an answer get no draft, so they count as
            // unanswered.
            val a = q.answer ?: continue
            map[q.attemptQuestionId] = ExamAnswerDraft(
                attemptQuestionId = q.attemptQuestionId,
                selectedOptionIds = a.selectedOptionIds,
                textAnswer = a.textAnswer
            )
        }
        return map
    }

    private fun startTimer(expiresAt: String?) {
        timerJob?.cancel()
        if (expiresAt.isNullOrBlank()) {
            // -1 stands for no countdown. computeRemainingSec also returns -1 when the expiry
            // cannot be parsed.
            _uiState.value = (_uiState.value ?: ExamRunnerUiState()).copy(remainingSec = -1)
            return
        }
        timerJob = viewModelScope.launch {
            while (isActive && !uiUpdatesPaused) {
                // The remaining time is recomputed from the wall clock on each tick rather than
                // decremented, so delays in the loop do not add up to drift.
                val sec = computeRemainingSec(expiresAt)
                val cur = _uiState.value ?: break
                if (uiUpdatesPaused) break
                _uiState.value = cur.copy(remainingSec = sec)
                // Only an exact 0 submits. An unparseable expiry returns -1 on every tick, so the
                // loop keeps running without submitting.
                if (sec == 0) {
                    confirmSubmit()
                    break
                }
                delay(1000L)
            }
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun computeRemainingSec(expiresAt: String): Int {
        return try {
            val patterns = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss"
            )
            var endMs = 0L
            // Patterns are tried from most to least precise, and the first one that parses wins.
            // All are read as UTC.
            for (p in patterns) {
                val fmt = SimpleDateFormat(p, Locale.US)
                fmt.timeZone = TimeZone.getTimeZone("UTC")
                // A pattern that does not match falls through to the next one
                val d = runCatching { fmt.parse(expiresAt) }.getOrNull() ?: continue
                endMs = d.time
                break
            }
            // No pattern matched, so endMs stayed 0.
            if (endMs <= 0L) return -1
            // A difference of 4,500 ms gives 4 seconds. Any time already past clamps to 0, which
            // makes the timer submit.
            val diffMs = endMs - System.currentTimeMillis()
            (diffMs / 1000).toInt().coerceAtLeast(0)
        } catch (_: Exception) {
            -1
        }
    }

    /**
     * Stops the countdown so that an error screen cannot trigger an automatic submit.
     */
    private fun setError(message: String) {
        stopTimer()
        _uiState.value = ExamRunnerUiState(phase = ExamRunnerPhase.Error(message))
    }

    fun isOptionSelected(state: ExamRunnerUiState, attemptQuestionId: Int, optionId: Int): Boolean {
        // A question with no draft, or a draft with no selected ids, counts as not selected.
        return state.answers[attemptQuestionId]?.selectedOptionIds?.contains(optionId) == true
    }

    /**
     * Any type code not listed, including unknown ones, gets the last label.
     */
    fun questionTypeLabel(type: Int): String = when (type) {
        ExamQuestionType.MCQ_MULTI -> "چندگزینه\u200cای"
        ExamQuestionType.TRUE_FALSE -> "درست / نادرست"
        ExamQuestionType.DESCRIPTIVE -> "تشریحی"
        else -> "تک\u200cگزینه\u200cای"
    }
}
