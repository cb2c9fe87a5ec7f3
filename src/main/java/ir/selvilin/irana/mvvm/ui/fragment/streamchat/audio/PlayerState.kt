package ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio

/** Playback state of [AudioPlayerManager]. */
enum class PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED
}

/** What [AudioPlayerManager] is playing: the item's id, its state and position (ms). */
data class PlayerStatus(
    val messageId: String? = null,
    val state: PlayerState = PlayerState.IDLE,
    val currentPosition: Int = 0,
    val totalDuration: Int = 0
)
