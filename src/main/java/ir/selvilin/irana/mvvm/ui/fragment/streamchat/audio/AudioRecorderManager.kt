/*
 * Keeps at most one MediaRecorder. startRecording first finalizes any recording in progress, then
 * sets up the microphone, the MPEG-4/AAC format and the output file. It stores the recorder and
 * file only after start() succeeds. stopRecording takes both out of the fields and hands back the
 * file.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import java.io.File

/**
 * Records a voice message to an AAC file (MPEG-4 container).
 */
object AudioRecorderManager {

    private const val TAG = "AudioRecorderManager"

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null

    /** Starts recording into [file]; false when the recorder cannot start. */
    fun startRecording(context: Context, file: File): Boolean {
        // The previous recording is stopped and released here, but its file is not returned to
        // this caller.
        stopRecording()
        var created: MediaRecorder? = null
        return try {
            // On API 31 and later the Context constructor is used; older versions fall back to the
            // deprecated no-argument one.
            val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }
            // created is kept so the catch can release a recorder that failed partway through
            // configuration, before it was stored in recorder.
            created = mediaRecorder
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            outputFile = file
            true
        } catch (e: Exception) {
            Log.e(TAG, "cannot start recording", e)
            created?.release()
            recorder = null
            outputFile = null
            false
        }
    }

    /** Stops recording and returns the file, or null when nothing usable was recorded. */
    fun stopRecording(): File? {
        val mediaRecorder = recorder ?: return null
        val file = outputFile
        // The fields are cleared before stop(), so the manager is idle again even when stop()
        // throws.
        recorder = null
        outputFile = null
        return try {
            mediaRecorder.stop()
            mediaRecorder.release()
            // A missing or zero-byte file returns null but is left on disk.
            file?.takeIf { it.exists() && it.length() > 0 }
        } catch (e: Exception) {
            Log.w(TAG, "recording too short or failed", e)
            mediaRecorder.release()
            // When stop() throws, the partial file is deleted, unlike the empty-file case above.
            file?.delete()
            null
        }
    }
}
