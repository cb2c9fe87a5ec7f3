/*
 * Reacts to playback callbacks from MusicPlay for one audio row of LessonContentAdapter: it
 * updates the row's play icon, progress bar and time text, reports listening milestones, and saves
 * the playback position and length in the holder's shared preferences, keyed by the audio URL.
 * Each callback first checks that the holder's current item matches the adapter's
 * currentPlayingAudioId, so callbacks for another item leave this row alone. View changes are
 * posted to the row's root view so they run on the UI thread.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import android.view.View

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.controller.utils.MusicPlay

internal class AudioMusicListener(
    private val holder: LessonContentAdapter.AudioViewHolder,
    private val adapter: LessonContentAdapter
) : MusicPlay.MusicPlayRel {
    
    private fun isActive(): Boolean {
        return holder.currentItem?.id == adapter.currentPlayingAudioId
    }

    override fun soundLoading() {}
    override fun soundLoadingDone() {}
    
    /**
     * showRemaining is cleared and 100 is reported before the post, so completion is recorded even
     * though the view reset runs later.
     */
    override fun soundEnd() {
        if (!isActive()) return
        
        holder.showRemaining = false
        holder.sendAudioProgressIfNeeded(100)
        holder.b.root.post {
            MediaPlaybackService.stop(holder.b.root.context)
            holder.b.pbAudioProgress.progress = 0
            holder.b.pbAudioProgress.visibility = View.GONE
            holder.b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector)
            val url = holder.getAudioUrl() ?: return@post
            holder.restoreSavedTime(url)
        }
    }

    override fun soundStop() {
        if (!isActive()) return
        
        holder.b.root.post {
            holder.b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector)
            val url = holder.getAudioUrl() ?: return@post
            holder.restoreSavedTime(url)
        }
    }

    override fun soundPlay() {
        if (!isActive()) return
        
        holder.b.root.post {
            holder.b.imvPlayAudio.setImageResource(R.drawable.ic_pause_vector)
            holder.b.pbAudioProgress.visibility = View.VISIBLE
        }
    }

    override fun soundPause() {
        if (!isActive()) return
        
        holder.b.root.post { holder.b.imvPlayAudio.setImageResource(R.drawable.ic_play_vector) }
    }

    override fun updateProgress(progress: Int) {
        if (!isActive()) return
        
        holder.b.root.post {
            holder.b.pbAudioProgress.progress = progress
            holder.updateTimeDisplay()

            // Report milestones at 25% and 50%; from 75% on, report 100%
            val currentMilestone = (progress / 25) * 25
            // Integer division floors to a multiple of 25: progress 62 gives 50, and 80 gives 75,
            // which is sent as 100; nothing is sent unless the milestone passes the last value the
            // holder recorded.
            if (currentMilestone > holder.lastSentAudioProgress) {
                val toReport = if (currentMilestone >= 75) 100 else currentMilestone
                holder.sendAudioProgressIfNeeded(toReport)
            }
        }
    }

    override fun getDuration(dur: Long?) {
        if (!isActive() || dur == null || dur <= 0L) return
        val url = holder.getAudioUrl() ?: return
        // The length goes under the URL plus "_dur", so it does not overwrite the position stored
        // under the bare URL.
        holder.getSharedPrefs().edit().putLong("${url}_dur", dur).apply()
    }

    override fun getCurrentDuration(dur: Long?) {
        if (!isActive() || dur == null || dur <= 0L) return
        val url = holder.getAudioUrl() ?: return
        val total = MusicPlay.playerInstance().getPlayer()?.duration ?: 0L
        // Within 2000 ms of the end the saved position is removed instead of stored. With total
        // 300000, dur 298500 clears it and dur 200000 saves 200000. An unknown total of 0 always
        // saves.
        if (total > 0L && dur >= total - 2000) {
            holder.getSharedPrefs().edit().remove(url).apply()
        } else {
            holder.getSharedPrefs().edit().putLong(url, dur).apply()
        }
    }
}
