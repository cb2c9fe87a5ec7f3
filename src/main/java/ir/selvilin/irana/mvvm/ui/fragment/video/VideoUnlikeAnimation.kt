/*
 * Plays the same three-step pop as the like animation on the unlike icon: it grows from zero, dips
 * to 80%, then returns to full size, with each 250 ms step centered on the view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.video

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import ir.selvilin.irana.databinding.ExoPlayerControlViewBinding
import kotlinx.coroutines.delay

internal suspend fun VideoFragment.playUnlikeAnimation(bind: ExoPlayerControlViewBinding) {
    val dur = 250L
    val s1 = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    s1.duration = dur
    s1.fillAfter = true
    bind.imvSocialUnlikeVideo.startAnimation(s1)
    // The delays between steps hold the calling coroutine, and fillAfter keeps each end scale
    // visible until the next step starts.
    delay(dur)
    val s2 = ScaleAnimation(1f, .8f, 1f, .8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    s2.duration = dur
    s2.fillAfter = true
    bind.imvSocialUnlikeVideo.startAnimation(s2)
    delay(dur)
    val s3 = ScaleAnimation(.8f, 1f, .8f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    s3.duration = dur
    s3.fillAfter = true
    bind.imvSocialUnlikeVideo.startAnimation(s3)
}
