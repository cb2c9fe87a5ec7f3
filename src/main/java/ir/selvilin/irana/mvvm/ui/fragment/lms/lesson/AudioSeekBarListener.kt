/*
 * Turns user drags on an audio row's seek bar into seeks on the MusicPlay player, reading the
 * bar's progress as a percent of the track length.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import android.widget.SeekBar

import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent

// ===================== Listener Classes =====================

internal class AudioSeekBarListener(
    private val item: LessonContent,
    private val adapter: LessonContentAdapter,
    private val holder: LessonContentAdapter.AudioViewHolder
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes and drags on a row that is not the one playing are
        // ignored.
        if (fromUser && item.id == adapter.currentPlayingAudioId) {
            val player = MusicPlay.playerInstance().getPlayer()
            val duration = player?.duration ?: 0L
            // With no player or a zero duration there is nothing to scale, so no seek is made.
            if (duration > 0L) {
                // Multiplying before dividing keeps precision: duration 240000 ms at progress 30
                // gives 72000 ms.
                val targetMs = (duration * progress) / 100
                MusicPlay.playerInstance().seekTo(targetMs, holder.b.root.context)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
