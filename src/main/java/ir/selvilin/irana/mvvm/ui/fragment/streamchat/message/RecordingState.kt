/*
 * Enumerates four recording states (idle, recording, locked, review); no transitions are defined
 * here.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

enum class RecordingState { IDLE, RECORDING, LOCKED, REVIEW }
