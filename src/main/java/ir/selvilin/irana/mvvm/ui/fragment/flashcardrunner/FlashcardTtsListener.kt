/*
 * Logs text-to-speech progress and resets the runner fragment's speaker button when an utterance
 * finishes or fails. These callbacks do not arrive on the main thread, so the reset is posted to
 * the fragment's root view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import android.speech.tts.UtteranceProgressListener

class FlashcardTtsListener(
    private val fragment: FlashcardRunnerFragment,
) : UtteranceProgressListener() {

    override fun onStart(utteranceId: String?) {
        android.util.Log.d("FlashcardAudio", "TTS onStart utteranceId=$utteranceId")
    }

    override fun onDone(utteranceId: String?) {
        android.util.Log.d("FlashcardAudio", "TTS onDone utteranceId=$utteranceId")
        fragment.binding.root.post { fragment.resetSpeakerFab() }
    }

    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) {
        // The old one-argument callback forwards with code -1, so both error paths log and reset
        // the same way.
        onError(utteranceId, -1)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        android.util.Log.e("FlashcardAudio", "TTS onError utteranceId=$utteranceId errorCode=$errorCode")
        fragment.binding.root.post { fragment.resetSpeakerFab() }
    }
}
