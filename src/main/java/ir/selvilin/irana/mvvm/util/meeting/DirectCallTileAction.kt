/*
 * Carries a call target's type and value plus video and audio flags, both on by default.
 */
package ir.selvilin.irana.mvvm.util.meeting

data class DirectCallTileAction(
    val targetType: String,
    val targetValue: String,
    val video: Boolean = true,
    val audio: Boolean = true
)
