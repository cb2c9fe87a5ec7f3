/*
 * Runs one exam attempt on screen. It reads the paper id, the optional LMS content id and the
 * title from its arguments, asks ExamRunnerViewModel to start, and then redraws from every uiState
 * emission. render shows one of the loading, error, running or result panels. While an exam is
 * running, renderRunning refreshes the header, palette and navigation on every emission, but
 * reloads the stem, media and answer inputs only when the shown question or its answer changes,
 * using renderedQuestionId and renderedAnswer. Every tap, palette pick and text edit goes to the
 * view model, which emits the next state. isUiActive cuts off callbacks after onDestroyView or
 * popBackToPreviousScreen, and the pop also rewinds the shared page history and the header title.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.FragmentExamRunnerBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptQuestionDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamQuestionType
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.Reformating

@AndroidEntryPoint(BaseFragment::class)
class ExamRunnerFragment : Hilt_ExamRunnerFragment(), BaseFragment.CommonFunctions {

    /**
     * Non-null only between onCreateView and onDestroyView. binding throws outside that window;
     * the null-safe _binding checks used in teardown and render do not.
     */
    private var _binding: FragmentExamRunnerBinding? = null
    private val binding get() = _binding!!

    private val viewModel: ExamRunnerViewModel by viewModels()

    /**
     * Assigned in onViewCreated before the observer is registered, so renderRunning never sees it
     * uninitialised.
     */
    private lateinit var paletteAdapter: ExamPaletteAdapter
    /**
     * Held apart from the binding so onDestroyView can tear the web view down, and so renderStem
     * has a fallback target.
     */
    private var stemWebView: WebView? = null
    private var resultAdapter: ExamResultBreakdownAdapter? = null
    /**
     * Raised while renderAnswerInputs calls setText, so the watcher does not send that
     * programmatic draft back to setTextAnswer as if the user had typed it.
     */
    private var suppressDescriptiveWatcher = false
    /**
     * Set only when a descriptive question is rendered. It stays 0 until then, and the watcher
     * ignores edits while it is 0 or lower.
     */
    private var descriptiveQuestionId: Int = 0
    /**
     * Together with renderedAnswer, records what the views currently show. Both are reset in
     * onDestroyView so a recreated view redraws everything on its first render.
     */
    private var renderedQuestionId: Int = 0
    private var renderedAnswer: Any? = null
    private var isUiActive = false

    private var paperId: Int = 0
    private var lmsContentId: Int? = null
    private var tileTitle: String = "آزمون"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paperId = arguments?.getInt(ARG_PAPER_ID) ?: 0
        // getInt returns 0 for a missing key, so takeIf turns both a missing id and a non-positive
        // id into null. newInstance also leaves non-positive ids out.
        lmsContentId = arguments?.getInt(ARG_LMS_CONTENT_ID)?.takeIf { it > 0 }
        // A missing or blank title falls back to the default label, which renderRunning uses when
        // the paper title is blank.
        tileTitle = arguments?.getString(ARG_TILE_TITLE)?.takeIf { it.isNotBlank() } ?: "آزمون"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentExamRunnerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isUiActive = true

        stemWebView = binding.webStem
        // The stem is loaded as static HTML only, so no scripts in question content run.
        binding.webStem.settings.javaScriptEnabled = false

        // The palette reports the tapped index, which goes straight to the view model. The
        // highlighted item updates on the next emission.
        paletteAdapter = ExamPaletteAdapter { viewModel.goToQuestion(it) }
        binding.rvPalette.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvPalette.adapter = paletteAdapter

        binding.btnRetry.setOnClickListener { viewModel.retry() }
        binding.btnErrorBack.setOnClickListener { navigateBack() }
        binding.btnResultBack.setOnClickListener { navigateBack() }

        binding.btnPrev.setOnClickListener {
            // Reads the latest snapshot. Before the first emission the value is null, and the
            // click does nothing.
            val state = viewModel.uiState.value ?: return@setOnClickListener
            if (state.currentIndex > 0) {
                viewModel.goToQuestion(state.currentIndex - 1)
            }
        }
        binding.btnNext.setOnClickListener {
            val state = viewModel.uiState.value ?: return@setOnClickListener
            val running = state.phase as? ExamRunnerPhase.Running ?: return@setOnClickListener
            // Stops at the last question: with 5 questions the indices run 0..4, and a tap at
            // index 4 is ignored.
            if (state.currentIndex < running.attempt.questions.lastIndex) {
                viewModel.goToQuestion(state.currentIndex + 1)
            }
        }
        binding.btnSubmit.setOnClickListener { showSubmitDialog() }
        binding.btnMarkReview.setOnClickListener {
            val state = viewModel.uiState.value ?: return@setOnClickListener
            val question = state.currentQuestion() ?: return@setOnClickListener
            viewModel.toggleMark(question.attemptQuestionId)
        }

        // Attached once here and detached in onDestroyView, so edits reach the view model only
        // while this view exists.
        binding.etDescriptive.addTextChangedListener(descriptiveTextWatcher)

        // Tied to viewLifecycleOwner, so LiveData hands the latest state to the new observer right
        // away, including after a configuration change.
        viewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)

        // Starts the attempt only on a fresh creation. A restored fragment relies on the retained
        // view model and the redelivered state instead of starting again.
        if (savedInstanceState == null) {
            viewModel.start(paperId, lmsContentId)
        }
    }

    override fun onDestroyView() {
        isUiActive = false
        // Removed explicitly as well as by the lifecycle, so no render can reach views that are
        // about to be released.
        viewModel.uiState.removeObserver(uiStateObserver)
        // A configuration change keeps the view model and its work for the recreated view.
        if (activity?.isChangingConfigurations != true) {
            viewModel.cancelActiveWork()
        }
        _binding?.etDescriptive?.removeTextChangedListener(descriptiveTextWatcher)
        _binding?.rvPalette?.adapter = null
        _binding?.rvResultBreakdown?.adapter = null
        // Cancels any pending Glide load into the media image before the view goes away.
        _binding?.let { Glide.with(this).clear(it.ivQuestionMedia) }
        stemWebView?.let { destroyStemWebView(it) }
        stemWebView = null
        resultAdapter = null
        // Cleared so the next view reloads the stem, media and inputs instead of trusting a stale
        // cache.
        renderedQuestionId = 0
        renderedAnswer = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Stops loading, clears history, blanks the page, detaches the view and destroys it, in that
     * order. Exceptions are swallowed so the rest of onDestroyView still runs.
     */
    private fun destroyStemWebView(webView: WebView) {
        try {
            webView.stopLoading()
            webView.clearHistory()
            webView.loadUrl("about:blank")
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        } catch (_: Exception) {
        }
    }

    /**
     * Back is always consumed here; navigateBack decides between the exit dialog and popping.
     */
    override fun customOnBackPress(): Boolean {
        navigateBack()
        return true
    }

    private val uiStateObserver = Observer<ExamRunnerUiState> { state ->
        if (!isUiActive) return@Observer
        render(state)
    }

    private val descriptiveTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            // Edits count only while the UI is live, not during a programmatic setText, and only
            // once a descriptive question is bound.
            if (!isUiActive || suppressDescriptiveWatcher || descriptiveQuestionId <= 0) return
            viewModel.setTextAnswer(descriptiveQuestionId, s?.toString().orEmpty())
        }
    }

    private fun render(state: ExamRunnerUiState) {
        val binding = _binding ?: return
        if (!isUiActive) return
        // Each phase makes exactly one of the four panels visible.
        binding.progressLoading.isVisible = state.phase is ExamRunnerPhase.Loading
        binding.panelError.isVisible = state.phase is ExamRunnerPhase.Error
        binding.panelRunning.isVisible = state.phase is ExamRunnerPhase.Running
        binding.panelResult.isVisible = state.phase is ExamRunnerPhase.Result

        when (val phase = state.phase) {
            is ExamRunnerPhase.Error -> {
                binding.tvError.text = phase.message
            }
            is ExamRunnerPhase.Running -> renderRunning(state, phase)
            is ExamRunnerPhase.Result -> renderResult(phase)
            is ExamRunnerPhase.Loading -> Unit
        }
    }

    private fun renderRunning(state: ExamRunnerUiState, phase: ExamRunnerPhase.Running) {
        val attempt = phase.attempt
        val questions = attempt.questions

        binding.tvPaperTitle.text = attempt.paperTitle.ifBlank { tileTitle }
        // remainingSec comes from state, so each change to it causes a full render pass, which the
        // cache below keeps cheap.
        binding.tvTimer.text = formatTimer(state.remainingSec)
        val answeredCount = state.answeredCount(questions)
        binding.tvProgress.text = formatAnswerProgress(answeredCount, questions.size)

        binding.tvSaveStatus.text = when (state.saveStatus) {
            ExamSaveStatus.SAVING -> "در حال ذخیره…"
            ExamSaveStatus.SAVED -> "ذخیره شد"
            ExamSaveStatus.ERROR -> "خطا در ذخیره"
            ExamSaveStatus.IDLE -> ""
        }

        // The palette gets the whole list, the current index, the marks and the answers on every
        // render, so its highlights always match the state.
        paletteAdapter.submitList(
            questions = questions,
            currentIndex = state.currentIndex,
            markedIds = state.markedIds,
            answers = state.answers,
        )

        // With no current question the rest is skipped, and the question views and buttons keep
        // their previous content.
        val question = state.currentQuestion() ?: return
        binding.tvQuestionIndex.text = formatQuestionIndex(state.currentIndex, questions.size)
        binding.tvQuestionPoints.text = formatPoints(question.points)
        binding.btnMarkReview.text = if (state.markedIds.contains(question.attemptQuestionId)) {
            "حذف علامت"
        } else {
            "علامت\u200cگذاری برای بازبینی"
        }

        val answer = state.answers[question.attemptQuestionId]
        // The stem and media are reloaded only on a question change, so timer or save-status
        // updates do not reload the web view or the image.
        if (question.attemptQuestionId != renderedQuestionId) {
            renderStem(question.stemHtml)
            renderMedia(question.mediaFileId)
        }
        // Answers are compared with equals. Typing a descriptive answer changes it and rebuilds
        // the inputs, but the equal-text check in renderAnswerInputs then skips setText, so the
        // cursor stays in place.
        if (question.attemptQuestionId != renderedQuestionId || answer != renderedAnswer) {
            renderAnswerInputs(state, question)
        }
        // Updated only after the comparisons above, so the next render compares against what is
        // now on screen.
        renderedQuestionId = question.attemptQuestionId
        renderedAnswer = answer

        binding.btnPrev.isEnabled = state.currentIndex > 0
        binding.btnNext.isEnabled = state.currentIndex < questions.lastIndex
        // Submit is disabled while submitting is true, so the confirm dialog cannot be opened
        // again mid-submit.
        binding.btnSubmit.isEnabled = !state.submitting
        binding.btnSubmit.text = if (state.submitting) "در حال ثبت…" else "ثبت نهایی"
    }

    private fun renderResult(phase: ExamRunnerPhase.Result) {
        val result = phase.result
        // Whole values drop their fraction: a score of 7.0 out of 10.0 shows as 7 / 10 in Persian
        // digits, while 7.5 keeps its decimal.
        binding.tvResultScore.text = "${toPersianNumber(result.score)} / ${toPersianNumber(result.maxScore)}"
        binding.tvResultBadge.text = if (result.passed) "قبول" else "مردود"
        binding.tvResultBadge.setBackgroundColor(
            Color.parseColor(if (result.passed) "#E8F5E9" else "#FFEBEE"),
        )
        binding.tvResultBadge.setTextColor(
            Color.parseColor(if (result.passed) "#2E7D32" else "#C62828"),
        )
        binding.tvPendingReview.isVisible = result.pendingReview

        // Created once per view from the attempt's questions. Later result emissions only replace
        // its breakdown, and onDestroyView clears it so a new view builds a new one.
        if (resultAdapter == null) {
            resultAdapter = ExamResultBreakdownAdapter(phase.attempt.questions)
            binding.rvResultBreakdown.layoutManager = LinearLayoutManager(requireContext())
            binding.rvResultBreakdown.adapter = resultAdapter
        }
        resultAdapter?.breakdown = result.breakdown
    }

    private fun renderStem(html: String) {
        // Prefers the saved web view, falls back to the binding's, and gives up when both are
        // gone.
        val webView = stemWebView ?: _binding?.webStem ?: return
        if (!isUiActive || !isAdded) return
        // No base URL is given, and the body is wrapped in a right-to-left page with a fixed font
        // and line height.
        webView.loadDataWithBaseURL(null, wrapRtlHtml(html), "text/html", "UTF-8", null)
    }

    private fun renderMedia(mediaFileId: Int?) {
        val binding = _binding ?: return
        if (!isUiActive) return
        if (mediaFileId != null && mediaFileId > 0) {
            binding.ivQuestionMedia.isVisible = true
            // The image address is the value from ApiService.getAppFiles() followed by the media
            // id. A null or non-positive id hides the image instead.
            Glide.with(binding.ivQuestionMedia)
                .load(ApiService.getAppFiles() + mediaFileId)
                .into(binding.ivQuestionMedia)
        } else {
            binding.ivQuestionMedia.isVisible = false
        }
    }

    /**
     * The option views are rebuilt from scratch when the question or its answer changes. All inputs are hidden and cleared
     * first so nothing from the previous question stays visible.
     */
    private fun renderAnswerInputs(state: ExamRunnerUiState, question: ExamAttemptQuestionDto) {
        binding.rgOptions.visibility = View.GONE
        binding.llMultiOptions.visibility = View.GONE
        binding.etDescriptive.visibility = View.GONE
        binding.rgOptions.removeAllViews()
        binding.llMultiOptions.removeAllViews()
        binding.rgOptions.layoutDirection = View.LAYOUT_DIRECTION_RTL
        binding.llMultiOptions.layoutDirection = View.LAYOUT_DIRECTION_RTL

        when (question.type) {
            ExamQuestionType.MCQ_SINGLE, ExamQuestionType.TRUE_FALSE -> {
                binding.rgOptions.visibility = View.VISIBLE
                question.options.forEach { option ->
                    val radio = createRtlRadioButton(option.label)
                    // RadioGroup tracks its checked button by view id, so each button built at run
                    // time needs a unique id for single choice to work.
                    radio.id = View.generateViewId()
                    // Set before any listener exists, so restoring the saved choice does not call
                    // selectSingle.
                    radio.isChecked = viewModel.isOptionSelected(state, question.attemptQuestionId, option.id)
                    radio.setOnClickListener {
                        viewModel.selectSingle(question.attemptQuestionId, option.id)
                    }
                    binding.rgOptions.addView(radio)
                }
            }
            ExamQuestionType.MCQ_MULTI -> {
                binding.llMultiOptions.visibility = View.VISIBLE
                question.options.forEach { option ->
                    val check = createRtlCheckBox(option.label)
                    // Checked before the change listener is attached, so restoring the saved state
                    // does not fire toggleMulti. Only later user toggles reach the view model.
                    check.isChecked = viewModel.isOptionSelected(state, question.attemptQuestionId, option.id)
                    check.setOnCheckedChangeListener { _, isChecked ->
                        viewModel.toggleMulti(question.attemptQuestionId, option.id, isChecked)
                    }
                    binding.llMultiOptions.addView(check)
                }
            }
            ExamQuestionType.DESCRIPTIVE -> {
                binding.etDescriptive.visibility = View.VISIBLE
                // Binds the shared text box to this question so the watcher knows which answer to
                // update.
                descriptiveQuestionId = question.attemptQuestionId
                val draft = state.answers[question.attemptQuestionId]?.textAnswer.orEmpty()
                // setText runs only when the box differs from the saved draft, which avoids
                // resetting the cursor or echoing text the user just typed.
                if (binding.etDescriptive.text?.toString() != draft) {
                    suppressDescriptiveWatcher = true
                    binding.etDescriptive.setText(draft)
                    suppressDescriptiveWatcher = false
                }
            }
        }
    }

    private fun showSubmitDialog() {
        val state = viewModel.uiState.value ?: return
        val running = state.phase as? ExamRunnerPhase.Running ?: return
        // The counts come from the same state the progress line uses, so the dialog matches what
        // is on screen.
        val answered = state.answeredCount(running.attempt.questions)
        val total = running.attempt.questions.size

        AlertDialog.Builder(requireContext())
            .setTitle("ثبت نهایی آزمون")
            .setMessage("$answered سؤال از $total پاسخ داده شده است. پس از ثبت امکان ویرایش وجود ندارد.")
            .setNegativeButton("انصراف", null)
            .setPositiveButton("تأیید و ثبت") { _, _ ->
                viewModel.confirmSubmit()
            }
            .show()
    }

    private fun formatTimer(remainingSec: Int): String {
        // A negative value means the exam has no time limit.
        if (remainingSec < 0) return "بدون محدودیت زمانی"
        // Minutes are not folded into hours: 3725 seconds gives 62 and 5, shown as 62:05 in
        // Persian digits.
        val m = remainingSec / 60
        val s = remainingSec % 60
        return Reformating.convertToPersianDigit("%02d:%02d".format(m, s))
    }

    private fun formatAnswerProgress(answeredCount: Int, totalQuestions: Int): String {
        return "${toPersianInt(answeredCount)} از ${toPersianInt(totalQuestions)} پاسخ داده شده"
    }

    private fun formatQuestionIndex(currentIndex: Int, totalQuestions: Int): String {
        return "سؤال ${toPersianInt(currentIndex + 1)} از ${toPersianInt(totalQuestions)}"
    }

    private fun formatPoints(points: Double): String {
        // 2.0 points shows as 2 and 2.5 shows as 2.5, both in Persian digits.
        val pointsText = if (points % 1.0 == 0.0) points.toInt().toString() else points.toString()
        return "${Reformating.convertToPersianDigit(pointsText)} نمره"
    }

    private fun toPersianInt(value: Int): String {
        return Reformating.convertToPersianDigit(value.toString())
    }

    private fun toPersianNumber(value: Double): String {
        val str = if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()
        return Reformating.convertToPersianDigit(str)
    }

    private fun createRtlRadioButton(label: String): RadioButton {
        // 8 dp converted to pixels, for example 16 px at density 2.0. The minimum height below
        // uses the same conversion for 48 dp.
        val margin = (8 * resources.displayMetrics.density).toInt()
        return RadioButton(requireContext()).apply {
            text = label
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            textDirection = View.TEXT_DIRECTION_RTL
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // RadioGroup.LayoutParams fits the group the button is added to. The check box builder
            // uses plain margin params for llMultiOptions.
            layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(0, margin, 0, margin)
            }
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }
    }

    private fun createRtlCheckBox(label: String): CheckBox {
        val margin = (8 * resources.displayMetrics.density).toInt()
        return CheckBox(requireContext()).apply {
            text = label
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            textDirection = View.TEXT_DIRECTION_RTL
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(0, margin, 0, margin)
            }
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }
    }

    /**
     * The body is inserted as-is, so question HTML is rendered directly inside the right-to-left
     * page.
     */
    private fun wrapRtlHtml(body: String): String =
        "<html><head><meta charset=\"UTF-8\"/><style>" +
            "body{direction:rtl;font-family:sans-serif;font-size:15px;line-height:1.6;}" +
            "</style></head><body>${body}</body></html>"

    private fun navigateBack() {
        val state = viewModel.uiState.value
        // While an exam is running, leaving needs confirmation. In every other phase, including a
        // null state, the screen pops at once.
        if (state?.phase is ExamRunnerPhase.Running) {
            showExitDialog()
            return
        }
        popBackToPreviousScreen()
    }

    private fun showExitDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("خروج از آزمون")
            .setMessage("آیا مطمئن هستید که می\u200cخواهید از آزمون خارج شوید؟ پاسخ\u200cهای ذخیره\u200cشده حفظ می\u200cشوند.")
            .setNegativeButton("ادامه آزمون", null)
            .setPositiveButton("خروج") { _, _ ->
                popBackToPreviousScreen()
            }
            .show()
    }

    /**
     * Pops this screen and restores the previous page id and header title from the page history.
     */
    private fun popBackToPreviousScreen() {
        // Does nothing, and leaves isUiActive unchanged, when there is no navigation controller or
        // this is the root screen.
        val fragNav = mainViewModel.fragNavController ?: return
        if (fragNav.isRootFragment) return
        // Stops renders and view-model work before the pop, so no late emission or timer reaches a
        // screen that is closing.
        isUiActive = false
        viewModel.cancelActiveWork()

        val pageHistory = MApp.dataParser.pageHistory
        // Drops this screen's entry from the shared page history. removed stays null when the
        // history is null or empty.
        val removed = if (!pageHistory.isNullOrEmpty()) {
            pageHistory.removeAt(pageHistory.lastIndex)
        } else {
            null
        }
        // The new top entry's server id becomes the page id, or "0" when the history is now empty.
        val previousPageId = pageHistory?.lastOrNull()?.serverId?.toString() ?: "0"
        mainViewModel.pageId = previousPageId
        toggleBackPressFlag()
        mFragmentNavigation.popFragment()
        updateTitleAfterHistoryPop(removed)
    }

    private fun toggleBackPressFlag() {
        // A missing or non-Boolean value counts as false. postValue delivers the flipped value
        // asynchronously.
        val current = mainViewModel.onBackPressToggle.value as? Boolean ?: false
        mainViewModel.onBackPressToggle.postValue(!current)
    }

    private fun updateTitleAfterHistoryPop(removed: FullTiles?) {
        val pageHistory = MApp.dataParser.pageHistory
        val top = pageHistory?.lastOrNull()
        val mainActivity = activity as? MainActivity
        // With a non-empty history, the top entry's title is shown when the page id is non-zero,
        // or when the removed entry had a title. For example, page id "0" with a removed title
        // still shows the top title. In every other case the app title is shown.
        when {
            !pageHistory.isNullOrEmpty() && mainViewModel.pageId.toIntOrNull() ?: 0 != 0 -> {
                if (top != null) {
                    mainActivity?.setHeaderTitle(top.title)
                    AppSchema.getInstance().setHeaderTitle(top.title)
                }
            }
            !pageHistory.isNullOrEmpty() && !removed?.title.isNullOrEmpty() -> {
                if (top != null) {
                    mainActivity?.setHeaderTitle(top.title)
                    AppSchema.getInstance().setHeaderTitle(top.title)
                }
            }
            else -> {
                mainActivity?.setHeaderTitle(getString(R.string.app_title))
            }
        }
    }

    companion object {
        private const val ARG_PAPER_ID = "paperId"
        private const val ARG_LMS_CONTENT_ID = "lmsContentId"
        private const val ARG_TILE_TITLE = "tileTitle"
        private const val ARG_SOURCE_TILE_ID = "sourceTileId"

        /**
         * Builds the fragment with its argument bundle. The title may be null, and onCreate then
         * uses the default title.
         */
        fun newInstance(
            paperId: Int,
            lmsContentId: Int? = null,
            tileTitle: String? = null,
            sourceTileId: Int = 0,
        ): ExamRunnerFragment = ExamRunnerFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_PAPER_ID, paperId)
                // Non-positive content ids are left out, so onCreate reads them back as null.
                lmsContentId?.takeIf { it > 0 }?.let { putInt(ARG_LMS_CONTENT_ID, it) }
                putString(ARG_TILE_TITLE, tileTitle)
                putInt(ARG_SOURCE_TILE_ID, sourceTileId)
            }
        }
    }
}
