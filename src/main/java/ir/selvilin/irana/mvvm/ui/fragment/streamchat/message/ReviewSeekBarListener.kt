/*
 * Links a seek bar to the shared audio player: while the user drags, only the time label follows
 * the thumb, and the player seeks once, on release.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.SeekBar
import android.widget.TextView
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioPlayerManager

class ReviewSeekBarListener internal constructor(
    private val timeTextView: TextView?,
    private val fragment: StreamChatMessageFragment
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code leaves the label alone; progress is formatted as milliseconds, so
        // 65000 becomes the time for one minute five seconds.
        if (fromUser) timeTextView?.text = fragment.formatMillisToTime(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Seeking only on release means one player seek per drag rather than one per step; the
        // bar's progress is passed straight through as the position.
        if (seekBar != null) AudioPlayerManager.seekTo(seekBar.progress)
    }
}
