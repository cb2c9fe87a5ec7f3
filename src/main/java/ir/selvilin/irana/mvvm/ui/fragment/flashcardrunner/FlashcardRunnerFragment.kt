/*
 * Runs a flashcard deck session inside a fragment. It reads the deck id, an optional LMS content
 * id and a tile title from the arguments, asks the view model to start, and redraws one of four
 * phases (loading, error, awaiting review with Leitner boxes, running card) each time the observed
 * UI state changes. Taps, swipes and buttons go to the view model, while the card flip is animated
 * here; isFront and flipAnimFinish keep that animation in step with the state's flipped flag. The
 * speaker button plays the card's audio URL through the audio player or falls back to
 * text-to-speech in a locale chosen from the text's script. View-bound resources are built in
 * onViewCreated and torn down in onDestroyView, and leaving pops the page history and restores the
 * header title.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.FlashCardAudioPlayer
import ir.selvilin.irana.controller.utils.anims.FlipCard
import ir.selvilin.irana.controller.utils.anims.FlipCardInterface
import ir.selvilin.irana.databinding.FragmentFlashcardRunnerBinding
import ir.selvilin.irana.databinding.PartialFlashCardBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardClientItemDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDeckBundleDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardReviewMode
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardSimpleStatus
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import java.io.File
import java.util.Locale

/**
 * Native flashcard runner as a standalone Fragment.
 *
 * Hosts its own [FragmentFlashcardRunnerBinding] and reuses [PartialFlashCardBinding]
 * for the card face markup.
 */
@AndroidEntryPoint(BaseFragment::class)
class FlashcardRunnerFragment : Hilt_FlashcardRunnerFragment(), BaseFragment.CommonFunctions {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is used
     * outside that window.
     */
    private var _binding: FragmentFlashcardRunnerBinding? = null
    internal val binding get() = _binding!!

    /**
     * Alias of binding.cardView that is nulled on destroy, so every cardBinding?. chain becomes a
     * no-op after teardown.
     */
    private var cardBinding: PartialFlashCardBinding? = null
    /**
     * Created in code by setupWebViews inside the HTML containers, and destroyed and nulled in
     * onDestroyView.
     */
    private var frontWebView: WebView? = null
    private var backWebView: WebView? = null
    /**
     * Null until setupAudio runs. isTtsReady becomes true only when the asynchronous init callback
     * reports SUCCESS.
     */
    private var tts: TextToSpeech? = null
    /**
     * Must exist before attachFlipTouch is called, because attachFlipTouch returns without doing
     * anything when it is null.
     */
    private var cardFlipGestureDetector: GestureDetector? = null
    private var isTtsReady = false

    private val viewModel: FlashcardRunnerViewModel by viewModels()
    private val flashAudio = FlashCardAudioPlayer()
    /**
     * True from onViewCreated until onDestroyView or popBackToPreviousScreen. While it is false,
     * the observer drops incoming states.
     */
    private var isUiActive = false
    /**
     * True while file audio or TTS started by playSpeaker is active, and cleared by stopPlayback
     * and resetSpeakerFab. It also decides which speaker icon applyTheme tints.
     */
    private var isInternalAudioPlaying = false
    /**
     * Face currently shown. It is rederived from state.flipped on each running render and inverted
     * when a flip animation ends.
     */
    private var isFront = true
    /**
     * False while a flip animation runs. It blocks new flips and flings and keeps renderRunning
     * from forcing face visibility in the middle of the animation.
     */
    private var flipAnimFinish = true
    /**
     * Stays 0 when no argument was supplied.
     */
    private var deckId: Int = 0
    private var lmsContentId: Int? = null
    private var tileTitle: String = ""

    /**
     * View handles for one of the five Leitner box tiles, with boxNumber running from 1 to 5.
     */
    private data class LeitnerBoxViews(
        val root: View,
        val label: TextView,
        val card: View,
        val count: TextView,
        val countLabel: TextView,
        val dueLabel: TextView,
        val boxNumber: Int,
    )

    /**
     * Filled in onViewCreated and cleared in onDestroyView, so a recreated view does not append
     * duplicate boxes.
     */
    private val leitnerBoxViews = mutableListOf<LeitnerBoxViews>()

    /**
     * Kept as a field so that onDestroyView can remove this exact observer instance.
     */
    private val uiStateObserver = Observer<FlashcardRunnerUiState> { state ->
        if (!isUiActive) return@Observer
        render(state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deckId = arguments?.getInt(ARG_DECK_ID) ?: 0
        // getInt returns 0 for a missing key, and takeIf turns 0 or negative values into null,
        // which matches newInstance storing only positive ids.
        lmsContentId = arguments?.getInt(ARG_LMS_CONTENT_ID)?.takeIf { it > 0 }
        // A missing or blank title becomes an empty string. It is used only as a fallback for a
        // blank deck title.
        tileTitle = arguments?.getString(ARG_TILE_TITLE)?.takeIf { it.isNotBlank() }.orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        _binding = FragmentFlashcardRunnerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isUiActive = true
        cardBinding = binding.cardView

        // List order fixes the numbering: index + 1 makes leitnerBox1 box 1 and leitnerBox5 box 5.
        val boxIds = listOf(
            R.id.leitnerBox1,
            R.id.leitnerBox2,
            R.id.leitnerBox3,
            R.id.leitnerBox4,
            R.id.leitnerBox5,
        )
        boxIds.forEachIndexed { index, id ->
            leitnerBoxViews.add(bindLeitnerBox(binding.root.findViewById(id), index + 1))
        }
        leitnerBoxViews.forEach { box ->
            box.card.setOnClickListener {
                // Reads the state at click time rather than capturing it, so the dialog uses
                // current counts.
                val state = viewModel.uiState.value ?: return@setOnClickListener
                onLeitnerBoxClicked(box.boxNumber, state)
            }
        }

        // Must run before setupWebViews, because that step attaches the gesture detector this call
        // creates.
        setupCardGestures()
        setupWebViews()

        setupAudio()
        binding.root.isClickable = true
        binding.root.isFocusable = true

        // Keep taps inside the runner from reaching views behind it.
        binding.panelRunning.isClickable = true
        binding.panelRunning.isFocusable = true

        binding.btnRetry.setOnClickListener { viewModel.retry() }
        binding.btnErrorBack.setOnClickListener { navigateBack() }
        binding.btnStateBack.setOnClickListener { navigateBack() }
        binding.btnStartScheduledReview.setOnClickListener { viewModel.startScheduledReview() }

        // Leitner rating buttons, shown only in LEITNER5 decks through panelLeitnerActions.
        binding.btnAgain.setOnClickListener { viewModel.rateLeitner(LeitnerRating.Again) }
        binding.btnHard.setOnClickListener { viewModel.rateLeitner(LeitnerRating.Hard) }
        binding.btnGood.setOnClickListener { viewModel.rateLeitner(LeitnerRating.Good) }
        binding.btnEasy.setOnClickListener { viewModel.rateLeitner(LeitnerRating.Easy) }

        // Card-level controls inside llControls, which renderRunning shows only for decks that are
        // not Leitner.
        cardBinding?.btnWrong?.setOnClickListener { viewModel.markWrong() }
        cardBinding?.btnCorrect?.setOnClickListener { viewModel.markLearned() }

        cardBinding?.flFlashPrevBtn?.setOnClickListener {
            // Stops the current card's audio or speech before moving, so it does not keep playing
            // over the next card.
            stopPlayback()
            viewModel.goPrev()
        }
        cardBinding?.flFlashNextBtn?.setOnClickListener {
            stopPlayback()
            viewModel.goNextBrowse()
        }

        // Speaks the face currently shown, chosen by isFront. It does nothing if there is no
        // state, the phase is not Running, or queueIndex is out of range.
        cardBinding?.fabFlashPlaySound?.setOnClickListener {
            val state = viewModel.uiState.value ?: return@setOnClickListener
            val running = state.phase as? FlashcardRunnerPhase.Running ?: return@setOnClickListener
            val card = running.queue.getOrNull(state.queueIndex) ?: return@setOnClickListener
            playSpeaker(card, if (isFront) "front" else "back")
        }

        // Bound to the view lifecycle, so delivery stops with the view. onDestroyView also removes
        // the observer explicitly.
        viewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)

        // Starts only on a fresh creation. After recreation, the fragment-scoped view model keeps
        // its state and the observer replays it.
        if (savedInstanceState == null) {
            viewModel.start(deckId, lmsContentId)
        }
    }

    /**
     * Always consumes the back press and routes it through the exit confirmation.
     */
    override fun customOnBackPress(): Boolean {
        navigateBack()
        return true
    }

    override fun onDestroyView() {
        // Deactivation and observer removal come first, so no render touches views that are being
        // torn down below.
        isUiActive = false
        viewModel.uiState.removeObserver(uiStateObserver)
        viewModel.cancelActiveWork()
        stopPlayback()
        // Releases the player after stopPlayback, so the stop runs on a live player.
        flashAudio.release()
        tts?.stop()
        // The engine is shut down and dropped, and a new one is created by setupAudio on the next
        // view.
        tts?.shutdown()
        tts = null
        destroyWebView(frontWebView)
        destroyWebView(backWebView)
        frontWebView = null
        backWebView = null
        cardBinding = null
        cardFlipGestureDetector = null
        leitnerBoxViews.clear()
        _binding = null
        super.onDestroyView()
    }

    private fun setupWebViews() {
        // Returns quietly when the layout variant lacks the HTML containers, which leaves both
        // WebViews null.
        val cb = cardBinding ?: return
        val frontContainer = cb.flFrontCardHtml ?: return
        val backContainer = cb.flBackCardHtml ?: return
        // The containers get the flip listener as well, so taps around a short WebView still flip
        // the card.
        attachFlipTouch(frontContainer)
        attachFlipTouch(backContainer)

        // Wrap-content height lets the card grow with the HTML. The WebView receives its own touch
        // listener because it would otherwise consume touches itself.
        frontWebView = createHtmlWebView().also { webView ->
            frontContainer.addView(webView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            attachFlipTouch(webView)
        }

        backWebView = createHtmlWebView().also { webView ->
            backContainer.addView(webView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            attachFlipTouch(webView)
        }
    }

    /**
     * JavaScript is off, and the WebView starts hidden with a transparent background so the card
     * background shows through. renderHtmlFace makes it visible only when a face has HTML.
     */
    private fun createHtmlWebView(): WebView = WebView(requireContext()).apply {
        settings.javaScriptEnabled = false
        isVerticalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)
        visibility = View.GONE
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false
        isLongClickable = false
    }

    /**
     * Feeds a view's touches to the shared gesture detector and decides who owns the gesture.
     * Movement of more than 10 px that is mainly horizontal keeps the parent from intercepting, so
     * a fling can navigate. Movement of more than 10 px that is mainly vertical lets the parent
     * intercept and scroll. For example, dx 25 and dy 8 stays here, while dx 5 and dy 30 goes to
     * the parent.
     */
    private fun attachFlipTouch(target: View) {
        val detector = cardFlipGestureDetector ?: return
        target.isClickable = true
        target.isFocusable = true
        // Each call gets its own start point captured in the closure, so targets do not share
        // coordinates.
        var startX = 0f
        var startY = 0f
        target.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    // Claims the gesture on touch-down until the direction is known.
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = kotlin.math.abs(event.x - startX)
                    val dy = kotlin.math.abs(event.y - startY)
                    if (dx > dy && dx > 10f) {
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                        // Returns early so that this move event reaches the detector only once,
                        // instead of again at the end.
                        return@setOnTouchListener detector.onTouchEvent(event)
                    }
                    if (dy > dx && dy > 10f) {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // The detector's result becomes the listener's result for every event that reaches
            // this line.
            detector.onTouchEvent(event)
        }
    }

    private fun performFlip() {
        // Ignores taps during an animation. Audio stops because the face being spoken is about to
        // change.
        if (!flipAnimFinish) return
        stopPlayback()
        animateCardFlip()
    }

    private fun setupAudio() {
        // Both the audio end and TTS completion are posted to the UI thread through the root view
        // before the icon is reset.
        flashAudio.setListener(object : FlashCardAudioPlayer.Listener {
            override fun onEnded() {
                binding.root.post { resetSpeakerFab() }
            }
        })
        // Initialization is asynchronous. Until the callback succeeds, playSpeaker shows the
        // unavailable toast instead of speaking.
        tts = TextToSpeech(requireContext()) { status ->
            if (status == TextToSpeech.SUCCESS) {
                isTtsReady = true
                Log.d(TAG, "TTS init SUCCESS engine=${tts?.defaultEngine}")
                tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {}

                    override fun onDone(utteranceId: String?) {
                        // Uses _binding?. so a callback that arrives after the view is destroyed
                        // does nothing.
                        _binding?.root?.post { resetSpeakerFab() }
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onError(utteranceId: String?) {
                        _binding?.root?.post { resetSpeakerFab() }
                    }
                })
            } else {
                isTtsReady = false
                Log.e(TAG, "TTS init failed status=$status")
            }
        }
    }

    /**
     * Best-fit locale detection by script share.
     * Falls back to US English for Latin / numeric / ambiguous text.
     */
    private fun detectTtsLocale(text: String): Locale {
        var arabicCount = 0
        var latinCount = 0
        // Non-letters such as digits, spaces and punctuation are skipped, and letters from other
        // Unicode blocks count toward neither side.
        text.forEach { c ->
            if (!Character.isLetter(c)) return@forEach
            val block = Character.UnicodeBlock.of(c)
            when (block) {
                Character.UnicodeBlock.ARABIC,
                Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A,
                Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B,
                -> arabicCount++
                Character.UnicodeBlock.BASIC_LATIN,
                Character.UnicodeBlock.LATIN_1_SUPPLEMENT,
                Character.UnicodeBlock.LATIN_EXTENDED_A,
                Character.UnicodeBlock.LATIN_EXTENDED_B,
                -> latinCount++
            }
        }
        // Needs a strict majority. For example, "سلام hi" has 4 Arabic-block letters against 2
        // Latin letters and gives fa-IR, while a tie, including 0 to 0, gives US English.
        return if (arabicCount > latinCount) Locale("fa", "IR") else Locale.US
    }

    /**
     * Maps the engine's availability codes to a boolean. Returns false when there is no engine,
     * when language data is missing, and when the language is unsupported.
     */
    private fun isTtsLanguageAvailable(locale: Locale): Boolean {
        val engine = tts ?: return false
        return when (engine.isLanguageAvailable(locale)) {
            TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE,
            TextToSpeech.LANG_COUNTRY_AVAILABLE,
            TextToSpeech.LANG_AVAILABLE,
            -> true
            else -> false
        }
    }

    /**
     * Tries, in order, the detected locale, then US English unless the detected language is
     * English, then ar-SA and plain ar (always added, because detection only yields fa or en),
     * then the device default. It applies the first locale that setLanguage accepts, leaving the
     * engine set to it. For Persian text the order is fa_IR, en_US, ar_SA, ar, default. Null means
     * none of them is usable.
     */
    private fun applyTtsLocaleForText(text: String): Locale? {
        val engine = tts ?: return null
        val detected = detectTtsLocale(text)
        val candidates = mutableListOf<Locale>()
        candidates.add(detected)
        if (detected.language != Locale.US.language) candidates.add(Locale.US)
        if (detected.language != "ar") {
            candidates.add(Locale("ar", "SA"))
            candidates.add(Locale("ar"))
        }
        candidates.add(Locale.getDefault())
        // Deduplicates by language and country, keeping the first. For example, a device default
        // of en_US collapses into the earlier Locale.US entry.
        val distinct = candidates.distinctBy { "${it.language}_${it.country}" }
        for (locale in distinct) {
            // Checks availability before setLanguage, so unsupported locales are skipped without
            // being applied.
            if (!isTtsLanguageAvailable(locale)) continue
            when (engine.setLanguage(locale)) {
                TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE,
                TextToSpeech.LANG_COUNTRY_AVAILABLE,
                TextToSpeech.LANG_AVAILABLE,
                -> {
                    Log.d(TAG, "TTS locale applied detected=$detected selected=$locale")
                    return locale
                }
            }
        }
        Log.w(TAG, "TTS language data missing or not supported on this device engine detected=$detected candidates=$distinct")
        return null
    }

    private fun showTtsUnavailableToast(detectedLocale: Locale) {
        // Persian and Arabic get fixed Persian names, and any other language uses the system
        // display name.
        val name = when (detectedLocale.language) {
            "fa" -> "فارسی"
            "ar" -> "عربی"
            else -> detectedLocale.displayLanguage
        }
        Toast.makeText(
            requireContext(),
            "موتور گفتار $name روی این دستگاه فعال نیست",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Makes every card layer clickable, so each one keeps receiving the rest of a gesture even
     * when the detector declines the down event.
     */
    private fun setupCardGestures() {
        val cb = cardBinding ?: return
        // Falls back to the card container when the layout has no flipContainer.
        val cardTouchTarget = cb.flipContainer ?: cb.rlFlashCardCnt
        cb.rlFlashCardCnt.isClickable = true
        cb.rlFlashCardCnt.isFocusable = true
        cardTouchTarget.isClickable = true
        cardTouchTarget.isFocusable = true
        cb.rlFrontCardCnt.isClickable = true
        cb.rlFrontCardCnt.isFocusable = true
        cb.rlBackCardCnt.isClickable = true
        cb.rlBackCardCnt.isFocusable = true

        cardFlipGestureDetector = GestureDetector(
            requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // A single tap flips the card. Double taps are not distinguished.
                    performFlip()
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // Ignored during a flip animation, or when the starting event is unavailable.
                    if (!flipAnimFinish || e1 == null) return false
                    val diffX = e2.x - e1.x
                    // Needs more than 120 px of horizontal travel and more than 80 px/s. For
                    // example, diffX +200 goes to the previous card and diffX -200 to the next
                    // one. Anything shorter falls through as unhandled.
                    if (kotlin.math.abs(diffX) > 120 && kotlin.math.abs(velocityX) > 80) {
                        stopPlayback()
                        if (diffX > 0) viewModel.goPrev() else viewModel.goNextBrowse()
                        return true
                    }
                    return false
                }
            }
        )

        // When flipContainer is absent, the same view is attached twice, and the second listener
        // replaces the first.
        attachFlipTouch(cardTouchTarget)
        attachFlipTouch(cb.rlFlashCardCnt)
        attachFlipTouch(cb.rlFrontCardCnt)
        attachFlipTouch(cb.rlBackCardCnt)
    }

    private fun animateCardFlip() {
        val cb = cardBinding ?: return
        // Checked again here because this method may be reached without going through performFlip.
        if (!flipAnimFinish) return
        val front = cb.rlFrontCardCnt
        val back = cb.rlBackCardCnt
        flipAnimFinish = false
        val flipCallback = object : FlipCardInterface {
            override fun animationStart() {}

            override fun animationEnd() {
                flipAnimFinish = true
                isFront = !isFront
                // The view model is notified only after the animation, so any render that follows
                // finds flipAnimFinish already true.
                viewModel.flipCard()
            }
        }
        // FlipCard receives the face currently shown first and the face to reveal second.
        if (isFront) {
            FlipCard(requireContext(), front, back, flipCallback).flip()
        } else {
            FlipCard(requireContext(), back, front, flipCallback).flip()
        }
    }

    private fun render(state: FlashcardRunnerUiState) {
        when (val p = state.phase) {
            FlashcardRunnerPhase.Loading -> showLoading()
            is FlashcardRunnerPhase.Error -> showError(p.message)
            is FlashcardRunnerPhase.AwaitingReview -> showAwaitingReview(state, p)
            is FlashcardRunnerPhase.Running -> renderRunning(state, p)
        }
        // Sync status is drawn on every state, whatever the phase.
        renderSyncStatus(state.syncStatus)
    }

    private fun showLoading() {
        binding.progressLoading.visibility = View.VISIBLE
        binding.panelError.visibility = View.GONE
        binding.panelState.visibility = View.GONE
        binding.panelRunning.visibility = View.GONE
        // Loading hides the Leitner boxes along with every other panel.
        binding.panelLeitnerBoxes.visibility = View.GONE
    }

    private fun showError(message: String) {
        binding.progressLoading.visibility = View.GONE
        binding.panelError.visibility = View.VISIBLE
        binding.panelState.visibility = View.GONE
        binding.panelRunning.visibility = View.GONE
        binding.tvError.text = message
    }

    private fun showAwaitingReview(state: FlashcardRunnerUiState, phase: FlashcardRunnerPhase.AwaitingReview) {
        binding.progressLoading.visibility = View.GONE
        binding.panelError.visibility = View.GONE
        binding.panelState.visibility = View.VISIBLE
        binding.panelRunning.visibility = View.GONE
        binding.panelLeitnerBoxes.visibility = View.VISIBLE
        binding.tvDeckTitle.text = phase.bundle.deck.title.ifBlank { tileTitle }
        // Due count comes from the helper and drives both the message and the scheduled-review
        // button.
        val dueCount = FlashcardLeitnerHelpers.scheduledDueCount(phase.bundle.items, state.progressByItem)
        // justCompleted wins over the due count. Otherwise the text depends on whether any card is
        // due.
        binding.tvStateMessage.text = when {
            phase.justCompleted ->
                "این دور مرور به پایان رسید. می‌توانید مرور آزاد هر جعبه را از بالا شروع کنید."
            dueCount > 0 ->
                "برای مرور زمان‌بندی‌شده دکمه زیر را بزنید، یا با لمس هر جعبه مرور آزاد / زودهنگام همان جعبه را شروع کنید."
            else ->
                "فعلاً کارتی برای مرور زمان‌بندی‌شده سررسید ندارید. با لمس هر جعبه می‌توانید مرور آزاد همان جعبه را شروع کنید."
        }
        binding.btnStartScheduledReview.visibility =
            if (dueCount > 0) View.VISIBLE else View.GONE
        binding.btnStartScheduledReview.text = "مرور زمان‌بندی‌شده ($dueCount)"
        // Passing null for both the item and the active box leaves every box tile without the
        // active highlight.
        renderLeitnerBoxes(state, phase.bundle, null, null)
    }

    private fun renderRunning(state: FlashcardRunnerUiState, running: FlashcardRunnerPhase.Running) {
        binding.progressLoading.visibility = View.GONE
        binding.panelError.visibility = View.GONE
        binding.panelState.visibility = View.GONE
        binding.panelRunning.visibility = View.VISIBLE

        val bundle = running.bundle
        // Leitner decks show the box strip and rating buttons and hide the card's
        // wrong/correct/prev/next controls. Other review modes do the reverse.
        val isLeitner = bundle.deck.reviewMode == FlashcardReviewMode.LEITNER5

        binding.panelLeitnerBoxes.visibility = if (isLeitner) View.VISIBLE else View.GONE
        binding.panelLeitnerActions.visibility = if (isLeitner) View.VISIBLE else View.GONE
        cardBinding?.llControls?.visibility = if (isLeitner) View.GONE else View.VISIBLE

        binding.tvDeckTitle.text = bundle.deck.title.ifBlank { tileTitle }
        updateProgressIndicators(state, running)

        if (isLeitner) {
            val currentCard = running.queue.getOrNull(state.queueIndex)
            renderLeitnerBoxes(state, bundle, currentCard?.id, state.activeBox)
        }

        applyTheme(bundle)

        // When queueIndex is past the queue, rendering stops after the theme, and the previous
        // card's faces stay on screen.
        val card = running.queue.getOrNull(state.queueIndex) ?: return
        renderCard(card, state)
        // The local face flag is reset from state every render, so it follows the view model
        // rather than drifting.
        isFront = !state.flipped
        // While a flip is animating, visibility is left alone. syncCardFaceVisibility would
        // otherwise cut the rotation short.
        if (flipAnimFinish) syncCardFaceVisibility(state.flipped)
    }

    private fun updateProgressIndicators(state: FlashcardRunnerUiState, running: FlashcardRunnerPhase.Running) {
        val cb = cardBinding ?: return
        val queueTotal = running.queue.size
        // Shows a 1-based position clamped to the total. For example, queueIndex 4 of 10 gives "5
        // / 10", and queueIndex 12 of 10 gives "10 / 10". An empty queue gives "0 / 0".
        val index = if (queueTotal == 0) 0 else (state.queueIndex + 1).coerceAtMost(queueTotal)
        val box = state.activeBox

        // Practice sessions are labelled as free review. Otherwise the active box number is shown,
        // or the scheduled-review label when no box is active.
        val boxLabel = when {
            state.sessionMode == FlashcardSessionMode.Practice -> "مرور آزاد"
            box != null -> "$box"
            else -> "مرور زمان‌بندی‌شده"
        }
        binding.tvProgressLabel.text = "$boxLabel • $index / $queueTotal"
        cb.tvCardCount?.text = "$index / $queueTotal"

        val percent = computeSessionProgressPercent(state.queueIndex, queueTotal)
        cb.tvProgressPercent?.text = "$percent%"
        cb.pbFlashcard?.progress = percent
    }

    private fun computeSessionProgressPercent(queueIndex: Int, queueTotal: Int): Int {
        // Uses integer division of the 1-based position, clamped to 0..100. For example, index 0
        // of 3 gives 33, index 2 of 3 gives 100, and total 0 gives 0.
        if (queueTotal <= 0) return 0
        return ((queueIndex + 1) * 100 / queueTotal).coerceIn(0, 100)
    }

    /**
     * Looks up each tile's child views under its own root, because all five tiles share the same
     * child ids.
     */
    private fun bindLeitnerBox(root: View, boxNumber: Int) = LeitnerBoxViews(
        root = root,
        label = root.findViewById(R.id.tvLeitnerBoxLabel),
        card = root.findViewById(R.id.leitnerBoxCard),
        count = root.findViewById(R.id.tvLeitnerBoxCount),
        countLabel = root.findViewById(R.id.tvLeitnerBoxCountLabel),
        dueLabel = root.findViewById(R.id.tvLeitnerDueLabel),
        boxNumber = boxNumber,
    )

    private fun onLeitnerBoxClicked(box: Int, state: FlashcardRunnerUiState) {
        // Box clicks do nothing outside the Running and AwaitingReview phases, because only those
        // carry a bundle.
        val bundle = when (val phase = state.phase) {
            is FlashcardRunnerPhase.Running -> phase.bundle
            is FlashcardRunnerPhase.AwaitingReview -> phase.bundle
            else -> return
        }
        val total = state.boxCounts[box] ?: 0
        // An empty box shows a toast and starts nothing.
        if (total == 0) {
            Toast.makeText(requireContext(), "در جعبه $box کارتی نیست", Toast.LENGTH_SHORT).show()
            return
        }
        val due = FlashcardLeitnerHelpers.computeDueCountsByBox(bundle.items, state.progressByItem)[box] ?: 0
        // With due cards, a two-item list offers the due count or the total count. The first item
        // starts the box review with false, and the second goes through the practice confirmation,
        // which passes true. With nothing due, the confirmation is shown directly.
        if (due > 0) {
            val options = arrayOf("$due", "$total")
            AlertDialog.Builder(requireContext())
                .setTitle("$box")
                .setItems(options) { _, which ->
                    when (which) {
                        0 -> viewModel.startBoxReview(box, false)
                        else -> confirmPracticeReview(box, total)
                    }
                }
                .show()
        } else {
            confirmPracticeReview(box, total)
        }
    }

    private fun renderLeitnerBoxes(
        state: FlashcardRunnerUiState,
        bundle: FlashcardDeckBundleDto,
        currentItemId: Int?,
        activeBox: Int?,
    ) {
        val dueCounts = FlashcardLeitnerHelpers.computeDueCountsByBox(bundle.items, state.progressByItem)
        // Box of the current card from its progress, clamped into 1..5. For example, a stored box
        // of 7 highlights box 5. No progress entry means no highlight.
        val currentBox = currentItemId?.let { state.progressByItem[it]?.leitnerBox?.coerceIn(1, 5) }
        val primary = ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        val textSecondary = Color.parseColor("#6B7280")
        val textEmpty = Color.parseColor("#9CA3AF")
        val textHasCards = Color.parseColor("#374151")

        leitnerBoxViews.forEachIndexed { index, views ->
            val box = index + 1
            val total = state.boxCounts[box] ?: 0
            val due = dueCounts[box] ?: 0
            // An explicit activeBox wins. For example, activeBox 3 highlights box 3 even if the
            // current card sits in box 2.
            val isActive = if (activeBox != null) activeBox == box else currentBox == box

            views.label.text = "$box"
            views.count.text = total.toString()
            views.countLabel.text = if (total == 0) "بدون کارت" else "$total"
            if (due > 0) {
                views.dueLabel.visibility = View.VISIBLE
                views.dueLabel.text = "$due آماده مرور"
            } else {
                views.dueLabel.visibility = View.GONE
            }
            // Background priority is active, then has cards, then empty.
            views.card.setBackgroundResource(
                when {
                    isActive -> R.drawable.bg_leitner_box_active
                    total > 0 -> R.drawable.bg_leitner_box_has_cards
                    else -> R.drawable.bg_leitner_box_empty
                }
            )
            // Empty boxes are set not clickable on each render.
            views.card.isClickable = total > 0
            // Text color priority is active, then due, then has cards, then empty. Boxes with due
            // cards dim their count text to secondary grey.
            when {
                isActive -> {
                    views.label.setTextColor(primary)
                    views.count.setTextColor(primary)
                    views.countLabel.setTextColor(primary)
                }
                due > 0 -> {
                    views.label.setTextColor(textHasCards)
                    views.count.setTextColor(textSecondary)
                    views.countLabel.setTextColor(textSecondary)
                }
                total > 0 -> {
                    views.label.setTextColor(textHasCards)
                    views.count.setTextColor(textHasCards)
                    views.countLabel.setTextColor(textHasCards)
                }
                else -> {
                    views.label.setTextColor(textEmpty)
                    views.count.setTextColor(textEmpty)
                    views.countLabel.setTextColor(textEmpty)
                }
            }
        }
    }

    private fun confirmPracticeReview(box: Int, total: Int) {
        // Cancel only dismisses. The positive button starts the box review with true.
        AlertDialog.Builder(requireContext())
            .setTitle("مرور آزاد")
            .setMessage(
                "مرور آزاد $total کارت جعبه $box برنامه زمان‌بندی لایتنر را تغییر نمی‌دهد. ادامه می‌دهید؟"
            )
            .setNegativeButton("انصراف", null)
            .setPositiveButton("شروع مرور آزاد") { _, _ ->
                viewModel.startBoxReview(box, true)
            }
            .show()
    }

    private fun applyTheme(bundle: FlashcardDeckBundleDto) {
        val cb = cardBinding ?: return
        val deck = bundle.deck

        // Each deck color is applied only when it parses. A missing or invalid value leaves the
        // current color in place.
        parseColor(deck.titleColor)?.let { color ->
            cb.tvFrontCardTitle.setTextColor(color)
            cb.tvBackCardTitle.setTextColor(color)
        }
        parseColor(deck.textColor)?.let { color ->
            cb.tvFrontCardTxt.setTextColor(color)
            cb.tvBackCardTxt.setTextColor(color)
        }
        parseColor(deck.subtitleColor)?.let { color ->
            cb.tvFrontCardSubtitle.setTextColor(color)
            cb.tvBackCardSubtitle.setTextColor(color)
        }
        parseColor(deck.speakerColor)?.let { color ->
            val iconRes = if (isInternalAudioPlaying) R.drawable.ic_stop_vector else R.drawable.ic_sound_vector
            // mutate() gives this icon its own drawable state, so the tint does not change other
            // users of the same resource.
            ContextCompat.getDrawable(requireContext(), iconRes)?.mutate()?.let { drawable ->
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                cb.fabFlashPlaySound.setImageDrawable(drawable)
            }
        }

        // The cover fills both face backgrounds. When there is no cover, the background images are
        // not touched.
        val cover = bundle.coverUrl?.takeIf { it.isNotBlank() }?.let { resolveMediaUrl(bundle.coverUrl) }
        if (!cover.isNullOrBlank()) {
            Glide.with(this).load(cover).into(cb.imvFrontCardBg)
            Glide.with(this).load(cover).into(cb.imvBackCardBg)
        }
    }

    private fun renderCard(card: FlashcardClientItemDto, state: FlashcardRunnerUiState) {
        val cb = cardBinding ?: return
        cb.tvFrontCardTitle.text = card.frontTitle.orEmpty()
        cb.tvFrontCardSubtitle.text = card.frontSubtitle.orEmpty()
        cb.tvBackCardTitle.text = card.backTitle.orEmpty()
        cb.tvBackCardSubtitle.text = card.backSubtitle.orEmpty()

        // Each face shows either its HTML in the WebView or plain text, never both.
        renderHtmlFace(card.frontHtml, cb.tvFrontCardTxt, frontWebView)
        renderHtmlFace(card.backHtml, cb.tvBackCardTxt, backWebView)

        loadImage(cb.imvFrontCardContentImg, card.frontImageUrl)
        loadImage(cb.imvBackCardContentImg, card.backImageUrl)

        // Speaker visibility follows the face chosen by state.flipped, not the local isFront flag.
        val showSpeaker = if (!state.flipped) card.resolvedShowSpeakerFront else card.resolvedShowSpeakerBack
        cb.fabFlashPlaySound.visibility = if (showSpeaker) View.VISIBLE else View.GONE

        val progress = state.progressByItem[card.id]
        val isLearned = progress?.simpleStatus == FlashcardSimpleStatus.LEARNED
        val isHard = progress?.simpleStatus == FlashcardSimpleStatus.WRONG
        // LEARNED gets a green tint and WRONG a red tint, with LEARNED checked first. Cards with
        // no progress stay white.
        val cardColor = when {
            isLearned -> Color.parseColor("#E8F5E9")
            isHard -> Color.parseColor("#FFEBEE")
            else -> Color.WHITE
        }
        val cardContainer = cb.rlFlashCardCnt
        // A CardView keeps its rounded background only when colored through
        // setCardBackgroundColor.
        if (cardContainer is CardView) {
            cardContainer.setCardBackgroundColor(cardColor)
        } else {
            cardContainer.setBackgroundColor(cardColor)
        }
    }

    private fun renderHtmlFace(html: String?, textView: TextView, webView: WebView?) {
        // A blank string counts as no HTML, so the text view is shown with that content instead.
        val hasHtml = !html.isNullOrBlank()
        textView.visibility = if (hasHtml) View.GONE else View.VISIBLE
        webView?.visibility = if (hasHtml) View.VISIBLE else View.GONE
        if (hasHtml && webView != null) {
            // Uses no base URL, and the body is wrapped in the right-to-left template before
            // loading.
            webView.loadDataWithBaseURL(null, wrapRtlHtml(html!!), "text/html", "UTF-8", null)
        } else {
            textView.text = html.orEmpty()
        }
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        val resolved = resolveMediaUrl(url)
        // Without a URL, the image is hidden and its Glide request cleared, so the previous card's
        // picture cannot reappear.
        if (!resolved.isNullOrBlank()) {
            imageView.visibility = View.VISIBLE
            Glide.with(imageView).load(resolved).fitCenter().into(imageView)
        } else {
            imageView.visibility = View.GONE
            Glide.with(this).clear(imageView)
        }
    }

    /**
     * Normalizes audio/image paths to an absolute URL.
     * Handles full URLs, /api/download/get/ paths and relative paths.
     */
    private fun resolveMediaUrl(raw: String?): String? {
        // Blank or null input gives null, which callers treat as no media.
        if (raw.isNullOrBlank()) return null
        val url = raw.trim()
        // Absolute http(s) URLs are returned trimmed but otherwise unchanged.
        if (url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true)
        ) {
            return url
        }
        // A path that starts with the download route is appended to the API base URL.
        if (url.startsWith("/api/download/get/", ignoreCase = true)) {
            return ApiService.getBaseUrl().trimEnd(*charArrayOf()) + url
        }
        // When the route appears later in the string, only the last segment after it is kept, with
        // any query dropped, and appended to the file prefix. For example,
        // "x/api/download/get/abc?t=1" gives getFile() + "abc", and an empty segment gives null.
        if (url.contains("/api/download/get/", ignoreCase = true)) {
            val fileId = url.substringAfterLast("/api/download/get/")
                .substringBefore('?')
                .trim()
            return fileId.ifEmpty { null }?.let { ApiService.getFile() + it }
        }
        // Any other value is treated as a file id or relative path under the file prefix.
        return ApiService.getFile() + url.trimStart(*charArrayOf())
    }

    /**
     * Clears the rotation and alpha a flip animation may leave behind and shows exactly one face.
     * It also marks the animation finished.
     */
    private fun syncCardFaceVisibility(showBack: Boolean) {
        val cb = cardBinding ?: return
        cb.rlFrontCardCnt.rotationY = 0f
        cb.rlBackCardCnt.rotationY = 0f
        cb.rlFrontCardCnt.alpha = 1f
        cb.rlBackCardCnt.alpha = 1f
        if (showBack) {
            cb.rlFrontCardCnt.visibility = View.GONE
            cb.rlBackCardCnt.visibility = View.VISIBLE
        } else {
            cb.rlFrontCardCnt.visibility = View.VISIBLE
            cb.rlBackCardCnt.visibility = View.GONE
        }
        flipAnimFinish = true
    }

    private fun playSpeaker(card: FlashcardClientItemDto, side: String) {
        // The button acts as a toggle: while anything is playing, a tap only stops it.
        if (isInternalAudioPlaying || flashAudio.isPlaying()) {
            Log.d(TAG, "playSpeaker toggle stop face=$side itemId=${card.id}")
            stopPlayback()
            return
        }

        val rawAudioUrl = if (side == "front") card.frontAudioUrl else card.backAudioUrl
        val rawText = rawTextForSide(card, side)
        val cleanText = cleanTextForTts(rawText)
        val resolvedUrl = rawAudioUrl?.let { resolveMediaUrl(it) }

        Log.d(
            TAG,
            "playSpeaker tap face=$side itemId=${card.id} " +
                "rawAudioUrl=${rawAudioUrl ?: "null"} " +
                "resolvedAudioUrl=${resolvedUrl ?: "null"} " +
                "showSpeakerFront=${card.resolvedShowSpeakerFront} " +
                "showSpeakerBack=${card.resolvedShowSpeakerBack} " +
                "isFront=$isFront" +
                "$isTtsReady " +
                "detectedTtsLocale=${detectTtsLocale(cleanText)} " +
                "ttsRawLen=${rawText.length} ttsCleanLen=${cleanText.length}"
        )

        // A non-blank audio URL decides the path. If that URL cannot be resolved, the failure is
        // logged and TTS is not tried.
        if (!rawAudioUrl.isNullOrBlank()) {
            val playUrl = resolvedUrl
            if (!playUrl.isNullOrBlank()) {
                // Used only for the log line. It does not change how playback starts.
                val sourceKind = when {
                    playUrl.startsWith("http://", ignoreCase = true) ||
                        playUrl.startsWith("https://", ignoreCase = true) -> "remote-url"
                    playUrl.startsWith("file://", ignoreCase = true) ||
                        File(playUrl).exists() -> "local-file"
                    else -> "unknown"
                }
                Log.d(TAG, "playSpeaker stream sourceKind=$sourceKind resolved=$playUrl")
                // The flag and stop icon are set before playback, so the player's end callback can
                // reset them.
                isInternalAudioPlaying = true
                updateSpeakerFab(true)
                flashAudio.play(requireContext(), rawAudioUrl, playUrl)
            } else {
                Log.e(
                    TAG,
                    "playSpeaker failed: could not resolve audio URL. " +
                        "raw=$rawAudioUrl baseUrl=${ApiService.getBaseUrl()} filePrefix=${ApiService.getFile()}"
                )
            }
            return
        }

        // TTS runs only when there is no audio URL and the cleaned text is not blank.
        if (cleanText.isNotBlank()) {
            if (!isTtsReady) {
                Log.w(TAG, "playSpeaker TTS engine not ready face=$side itemId=${card.id}")
                showTtsUnavailableToast(detectTtsLocale(cleanText))
                return
            }
            // Also leaves the engine set to the returned locale for the speak call below.
            val locale = applyTtsLocaleForText(cleanText)
            if (locale == null) {
                showTtsUnavailableToast(detectTtsLocale(cleanText))
                return
            }
            Log.d(
                TAG,
                "playSpeaker TTS fallback face=$side itemId=${card.id} locale=$locale " +
                    "rawPreview=${rawText.take(120)} cleanedPreview=${cleanText.take(120)}"
            )
            isInternalAudioPlaying = true
            updateSpeakerFab(true)
            // If the speak request fails, the stop icon set just above is reverted.
            if (!speakWithTts(cleanText, side, card.id)) {
                isInternalAudioPlaying = false
                resetSpeakerFab()
            }
            return
        }

        Log.w(
            TAG,
            "playSpeaker no audio and no TTS face=$side itemId=${card.id} " +
                "hasCleanText=${cleanText.isNotBlank()}$isTtsReady"
        )
    }

    /**
     * Joins the non-null title, the non-null subtitle and the non-blank HTML with spaces. Any side
     * value other than "front" reads the back.
     */
    private fun rawTextForSide(card: FlashcardClientItemDto, side: String): String {
        val title = if (side == "front") card.frontTitle else card.backTitle
        val subtitle = if (side == "front") card.frontSubtitle else card.backSubtitle
        val html = if (side == "front") card.frontHtml else card.backHtml
        return listOfNotNull(
            title,
            subtitle,
            html?.takeIf { it.isNotBlank() }
        ).joinToString(separator = " ")
    }

    /** Strip HTML tags and decode entities so TTS reads plain text only. */
    private fun cleanTextForTts(rawText: String): String {
        if (rawText.isBlank()) return ""
        // Strips tags and decodes entities, turns non-breaking spaces into spaces and collapses
        // whitespace runs. For example, "<b>Hi</b>&nbsp; there" becomes "Hi there".
        return HtmlCompat.fromHtml(rawText, 0)
            .toString()
            .replace('\u00A0', ' ')
            .replace("\\s+".toRegex(), " ")
            .trim()
    }

    private fun speakWithTts(cleanedText: String, side: String, itemId: Int): Boolean {
        val engine = tts ?: return false
        val utteranceId = "flashcard_tts_${itemId}_$side"
        val params = Bundle().apply {
            putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId)
        }
        // QUEUE_FLUSH drops any queued speech first. The utterance id is passed both in the bundle
        // and as an argument.
        val code = engine.speak(cleanedText, TextToSpeech.QUEUE_FLUSH, params, utteranceId)
        // Returns false when there is no engine or the engine reports ERROR, so the caller can
        // restore the icon.
        if (code == TextToSpeech.ERROR) {
            Log.e(TAG, "TTS speak returned ERROR utteranceId=$utteranceId textLen=${cleanedText.length}")
            return false
        }
        Log.d(TAG, "TTS speak queued utteranceId=$utteranceId textLen=${cleanedText.length}")
        return true
    }

    private fun stopPlayback() {
        // Safe to call when nothing is playing, and it always resets the icon. TTS is stopped only
        // if it is speaking.
        Log.d(TAG, "stopPlayback exoPlaying=${flashAudio.isPlaying()} ttsSpeaking=${tts?.isSpeaking == true}")
        flashAudio.stop()
        if (tts?.isSpeaking == true) {
            tts?.stop()
        }
        isInternalAudioPlaying = false
        resetSpeakerFab()
    }

    /**
     * Internal because the audio and TTS listeners call it from posted runnables.
     */
    internal fun resetSpeakerFab() {
        isInternalAudioPlaying = false
        updateSpeakerFab(false)
    }

    /**
     * Sets an untinted resource, which replaces any icon tinted by applyTheme until the next
     * render.
     */
    private fun updateSpeakerFab(isPlaying: Boolean) {
        val cb = cardBinding ?: return
        cb.fabFlashPlaySound.setImageResource(
            if (isPlaying) R.drawable.ic_stop_vector else R.drawable.ic_sound_vector
        )
    }

    private fun renderSyncStatus(status: FlashcardSyncStatus) {
        when (status) {
            // Idle hides the status. Syncing, Saved and Error each show a message in their own
            // color.
            FlashcardSyncStatus.Idle -> binding.tvSyncStatus.visibility = View.GONE
            FlashcardSyncStatus.Syncing -> {
                binding.tvSyncStatus.visibility = View.VISIBLE
                binding.tvSyncStatus.text = "در حال ذخیره…"
                binding.tvSyncStatus.setTextColor(Color.parseColor("#757575"))
            }
            FlashcardSyncStatus.Saved -> {
                binding.tvSyncStatus.visibility = View.VISIBLE
                binding.tvSyncStatus.text = "ذخیره شد"
                binding.tvSyncStatus.setTextColor(Color.parseColor("#2E7D32"))
            }
            FlashcardSyncStatus.Error -> {
                binding.tvSyncStatus.visibility = View.VISIBLE
                binding.tvSyncStatus.text = "خطا در ذخیره"
                binding.tvSyncStatus.setTextColor(Color.parseColor("#C62828"))
            }
        }
    }

    private fun parseColor(raw: String?): Int? {
        // Blank input or a value that Color.parseColor rejects, such as "#ZZZ", gives null instead
        // of throwing.
        if (raw.isNullOrBlank()) return null
        return try {
            Color.parseColor(raw)
        } catch (_: Exception) {
            null
        }
    }

    private fun wrapRtlHtml(body: String): String =
        "<html><head><meta charset=\"UTF-8\"/><style>body{direction:rtl;font-family:sans-serif;font-size:15px;line-height:1.6;margin:0;padding:0;}</style></head><body>" +
            body + "</body></html>"

    private fun destroyWebView(webView: WebView?) {
        if (webView == null) return
        // The WebView is detached from its container before being destroyed. Any exception is
        // swallowed so the rest of onDestroyView still runs.
        try {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.clearHistory()
            webView.loadUrl("about:blank")
            webView.onPause()
            webView.removeAllViews()
            webView.destroy()
        } catch (_: Exception) {
        }
    }

    private fun navigateBack() {
        val state = viewModel.uiState.value
        val phase = state?.phase
        // Confirmation is asked only during a running session. In every other phase, the fragment
        // leaves immediately.
        if (phase is FlashcardRunnerPhase.Running) {
            AlertDialog.Builder(requireContext())
                .setTitle("خروج از فلش‌کارت")
                .setMessage("پیشرفت ذخیره‌شده حفظ می‌شود. خارج می‌شوید؟")
                .setNegativeButton("ادامه", null)
                .setPositiveButton("خروج") { _, _ ->
                    popBackToPreviousScreen()
                }
                .show()
        } else {
            popBackToPreviousScreen()
        }
    }

    private fun popBackToPreviousScreen() {
        // Stops rendering and cancels view model work before popping, so late states do not reach
        // a view that is leaving.
        isUiActive = false
        viewModel.cancelActiveWork()

        // Pop history, then navigate back and update the header.
        val removedTile = MApp.dataParser.pageHistory?.removeLastOrNull()
        // Removes the last history entry and flips the back-press toggle before popping. The
        // header is then updated from the history that remains.
        toggleBackPressFlag()
        mFragmentNavigation.popFragment()
        updateTitleAfterHistoryPop(removedTile)
    }

    private fun toggleBackPressFlag() {
        // Posts the inverse of the current value, so each call is seen as a change by observers of
        // onBackPressToggle.
        val current = mainViewModel.onBackPressToggle.value ?: false
        mainViewModel.onBackPressToggle.postValue(!current)
    }

    private fun updateTitleAfterHistoryPop(removedTile: FullTiles?) {
        val remainingHistory = MApp.dataParser.pageHistory
        val newConstTile = remainingHistory?.lastOrNull()
        val mainActivity = activity as? MainActivity

        // Shows the app title when history is empty or null, or when pageId parses to 0 (or not at
        // all) and the removed tile had no title. Otherwise the remaining last tile's title goes
        // to both the activity header and AppSchema.
        val shouldShowAppTitle =
            remainingHistory.isNullOrEmpty() ||
                ((mainViewModel.pageId.toIntOrNull() ?: 0) == 0 &&
                    removedTile?.title.isNullOrEmpty())

        if (!shouldShowAppTitle) {
            if (newConstTile != null) {
                mainActivity?.setHeaderTitle(newConstTile.title)
                AppSchema.getInstance().setHeaderTitle(newConstTile.title)
            }
        } else {
            mainActivity?.setHeaderTitle(getString(R.string.app_title))
        }
    }

    companion object {
        private const val ARG_DECK_ID = "deckId"
        private const val ARG_LMS_CONTENT_ID = "lmsContentId"
        private const val ARG_TILE_TITLE = "tileTitle"
        /**
         * Shared tag for the audio and TTS log lines.
         */
        private const val TAG = "FlashcardAudio"

        fun newInstance(
            deckId: Int,
            lmsContentId: Int? = null,
            tileTitle: String? = null,
        ): FlashcardRunnerFragment = FlashcardRunnerFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_DECK_ID, deckId)
                // Non-positive content ids are not stored, which onCreate then reads back as null.
                if (lmsContentId != null && lmsContentId > 0) {
                    putInt(ARG_LMS_CONTENT_ID, lmsContentId)
                }
                putString(ARG_TILE_TITLE, tileTitle)
            }
        }
    }
}
