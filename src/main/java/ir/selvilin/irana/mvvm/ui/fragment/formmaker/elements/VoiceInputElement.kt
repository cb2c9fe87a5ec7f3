/*
 * Builds a form field that records a voice clip, stores it as the field's file and value, and
 * plays it back. The init block lays out a label, a status line, record, play and clear buttons
 * and an error line, then restores the state from a stored file or a text value. Recording is
 * toggled by the record button, and a delayed runnable on the main handler stops it after
 * maxDurationSec. stopRecording checks the file and commits it. Playback goes through a private
 * MediaPlayer for local files and MusicPlay for text values. The recording flag, stopRunnable and
 * previewPlayer are shared by every path and must be reset together.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormSpecialtyConfig
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import ir.selvilin.irana.mvvm.util.voiceRecorder.Voice

import java.io.File

/**
 * فیلد صوتی فرم: ضبط با Voice و پخش پیش‌نمایش فایل محلی یا آدرس سرور.
 */
class VoiceInputElement(
    formElementInterface: FormElementInterface,
) : FormElement(formElementInterface) {
    private val context = formElementInterface.context
    private val fieldName = formElementInterface.formMakerFieldData.fieldName
    private val viewModel = formElementInterface.formMakerViewModel
    /**
     * Read once from the field config; it sets the delay of the auto-stop runnable, for example 60
     * gives 60 * 1000 = 60000 ms.
     */
    private val maxDurationSec =
        FormSpecialtyConfig.maxDurationSec(formElementInterface.formMakerFieldData.config)
    /**
     * Upper bound for a committed recording; a value of zero or less turns the size check in
     * stopRecording off.
     */
    private val maxSizeMb = FormSpecialtyConfig.maxSizeMb(formElementInterface.formMakerFieldData.config)
    private val required = FormFieldRulesEngine.isRequired(
        formElementInterface.formMakerFieldData.validationRules,
    )

    private val voice = Voice(context)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending auto-stop so a manual stop can cancel it; it is null whenever no recording
     * is running.
     */
    private var stopRunnable: Runnable? = null
    private var recording = false
    /**
     * Local playback player; stopPreviewPlayer releases it and sets it back to null, so at most
     * one exists at a time.
     */
    private var previewPlayer: MediaPlayer? = null

    private val root =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                dip2px(context, 8f),
                dip2px(context, 6f),
                dip2px(context, 8f),
                dip2px(context, 6f),
            )
        }
    private val label = TextView(context)
    private val status = TextView(context)
    private lateinit var recordBtn: TextView
    private lateinit var playBtn: TextView
    private lateinit var clearBtn: TextView
    private val errorText = TextView(context)

    init {
        // A trailing asterisk marks the field as required in the label.
        label.text =
            if (required) {
                "${formElementInterface.formMakerFieldData.title} *"
            } else {
                formElementInterface.formMakerFieldData.title
            }
        label.setTextColor(ContextCompat.getColor(context, R.color.grey_800))
        setFont(label, FontFamily.Default.value)
        root.addView(label)

        status.setTextColor(ContextCompat.getColor(context, R.color.grey_600))
        status.textSize = 13f
        status.setPadding(0, dip2px(context, 6f), 0, dip2px(context, 6f))
        root.addView(status)

        val buttons =
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
        recordBtn =
            makeBtn(context.getString(R.string.form_voice_record), requireEditable = true) {
                toggleRecord()
            }
        playBtn =
            makeBtn(context.getString(R.string.form_voice_play), requireEditable = false) {
                playPreview()
            }
        clearBtn =
            makeBtn(context.getString(R.string.form_specialty_clear), requireEditable = true) {
                clearVoice()
            }
        playBtn.visibility = View.GONE
        clearBtn.visibility = View.GONE
        buttons.addView(recordBtn)
        buttons.addView(playBtn)
        buttons.addView(clearBtn)
        root.addView(buttons)

        errorText.setTextColor(ContextCompat.getColor(context, R.color.red_400))
        errorText.visibility = View.GONE
        root.addView(errorText)

        // Registers fresh progress LiveData under this field name, replacing any earlier entry for
        // it.
        formElementInterface.formMakerViewModel.uploadingProgress[fieldName] = MutableLiveData()
        formElementInterface.formMakerViewModel.compressProgress[fieldName] = MutableLiveData()
        // The parent is cleared first, so this element's root becomes its only child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(root)
        addToFormElementMap(fieldName, this)

        val existingFile = getFieldFile(fieldName)
        // A value already stored for the field wins; the field data's own value is used only when
        // none is stored.
        val remoteValue = getFieldValue(fieldName) as String? ?: formElementInterface.formMakerFieldData.value
        // A local file is checked before the text value, so a recording made earlier in this form
        // is shown even if a server value also exists.
        when {
            existingFile != null -> {
                status.text = context.getString(R.string.form_voice_recorded)
                playBtn.visibility = View.VISIBLE
                clearBtn.visibility = View.VISIBLE
            }
            // The three token strings are treated as no audio, so they never show the play button
            // or count as a server address.
            !remoteValue.isNullOrBlank() &&
                remoteValue != LOADING_TOKEN &&
                remoteValue != FAIL_TOKEN &&
                remoteValue != SUCCESS_TOKEN -> {
                // Writes the fallback value back, so that later reads through getFieldValue see it
                // too.
                setFieldValue(fieldName, remoteValue)
                status.text = context.getString(R.string.form_voice_remote)
                playBtn.visibility = View.VISIBLE
                clearBtn.visibility = View.VISIBLE
            }
            else -> {
                status.text = context.getString(R.string.form_voice_empty)
            }
        }

        if (!viewModel.formEnable) {
            disableField()
        }
    }

    private fun makeBtn(
        text: String,
        requireEditable: Boolean,
        onClick: () -> Unit,
    ): TextView =
        TextView(context).apply {
            this.text = text
            setPadding(dip2px(context, 12f), dip2px(context, 8f), dip2px(context, 12f), dip2px(context, 8f))
            setTextColor(Color.WHITE)
            // Falls back to a fixed hex colour when the view model has no bar colour.
            setBackgroundColor(Color.parseColor(viewModel.baseBarColor ?: "#1BC5BD"))
            layoutParams =
                LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = dip2px(context, 8f)
                }
            setOnClickListener {
                // دکمه‌های ویرایشی در فرم غیرفعال کاری نمی‌کنند
                if (requireEditable && !viewModel.formEnable) {
                    return@setOnClickListener
                }
                onClick()
            }
        }

    private fun toggleRecord() {
        // A second tap while recording stops and commits, so the same button starts and stops.
        if (recording) {
            stopRecording(commit = true)
            return
        }

        // Without the permission the method only asks for it and returns, so the user has to tap
        // again after granting it.
        if (!PermissionManager.hasPermissions(context, PermissionManager.recordAudioPermission)) {
            val activity = context as? Activity
            activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    PermissionManager.recordAudioPermission,
                    5201,
                )
            }
            Toast.makeText(
                context,
                context.getString(R.string.form_voice_permission_denied),
                Toast.LENGTH_LONG,
            ).show()
            return
        }

        // recording is set only after startRecording returns; if it throws, the state stays idle
        // and the same denied toast is shown.
        try {
            // Any running preview is stopped first so playback does not overlap the new recording.
            stopPreviewPlayer()
            voice.startRecording()
            recording = true
            recordBtn.text = context.getString(R.string.form_voice_stop)
            status.text = context.getString(R.string.form_voice_recording)
            // Play is hidden while recording; clear stays visible and discards the take through
            // stopRecording(commit = false).
            playBtn.visibility = View.GONE
            stopRunnable =
                Runnable {
                    stopRecording(commit = true)
                }
            handler.postDelayed(stopRunnable!!, maxDurationSec * 1000L)
        } catch (_: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.form_voice_permission_denied),
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    private fun stopRecording(commit: Boolean) {
        // The timer is removed before the flag check, so a manual stop cancels the auto-stop, and
        // repeated calls are harmless.
        stopRunnable?.let { handler.removeCallbacks(it) }
        stopRunnable = null
        if (!recording) {
            return
        }
        recording = false
        recordBtn.text = context.getString(R.string.form_voice_record)
        // Errors from the recorder are ignored so the button and flag stay reset even if stopping
        // fails.
        try {
            voice.stopRecording()
        } catch (_: Exception) {
        }

        // An uncommitted stop leaves the field's file and value untouched.
        if (!commit) {
            return
        }

        val path = voice.LastMedia()
        if (path.isNullOrBlank()) {
            status.text = context.getString(R.string.form_voice_empty)
            return
        }

        val file = File(path)
        if (!file.exists() || file.length() <= 0L) {
            status.text = context.getString(R.string.form_voice_empty)
            Toast.makeText(context, context.getString(R.string.form_voice_empty), Toast.LENGTH_SHORT).show()
            return
        }

        // Megabytes become bytes, for example 5 gives 5 * 1024 * 1024 = 5242880; a larger file is
        // deleted and not stored.
        val maxBytes = maxSizeMb.toLong() * 1024L * 1024L
        if (maxBytes > 0L && file.length() > maxBytes) {
            Toast.makeText(
                context,
                context.getString(R.string.form_voice_too_large, maxSizeMb),
                Toast.LENGTH_LONG,
            ).show()
            file.delete()
            status.text = context.getString(R.string.form_voice_empty)
            return
        }

        // The file and its name are stored together; the name in the value is what validateField
        // and playPreview read later.
        setFieldFile(
            fieldName,
            FilePickerData(file, FilePickType.VOICE_FILE),
        )
        setFieldValue(fieldName, file.name)
        status.text = context.getString(R.string.form_voice_recorded)
        playBtn.visibility = View.VISIBLE
        clearBtn.visibility = View.VISIBLE
        hideError(errorText)
    }

    private fun playPreview() {
        // Playback is ignored while recording.
        if (recording) {
            return
        }
        val file = getFieldFile(fieldName)?.file
        when {
            // A local file is played only if it exists and is non-empty; otherwise the text value
            // is tried.
            file != null && file.exists() && file.length() > 0L -> playLocalFile(file)
            // A value equal to the local file's name is the name stored by stopRecording, not a
            // server address, so it is skipped like blanks and tokens.
            !((getFieldValue(fieldName) as String?).orEmpty()).let { value ->
                value.isBlank() ||
                    value == LOADING_TOKEN ||
                    value == FAIL_TOKEN ||
                    value == SUCCESS_TOKEN ||
                    value.equals(file?.name, ignoreCase = true)
            } -> {
                try {
                    stopPreviewPlayer()
                    // The stored value is turned into a full URL and handed to the shared
                    // MusicPlay player, not to previewPlayer.
                    MusicPlay.playerInstance().play(context, getFullUrl((getFieldValue<String>(fieldName) as String)))
                } catch (_: Exception) {
                    Toast.makeText(context, context.getString(R.string.form_voice_empty), Toast.LENGTH_SHORT).show()
                }
            }
            else ->
                Toast.makeText(context, context.getString(R.string.form_voice_empty), Toast.LENGTH_SHORT).show()
        }
    }

    private fun playLocalFile(file: File) {
        try {
            stopPreviewPlayer()
            previewPlayer =
                MediaPlayer().apply {
                    // Playback starts only once asynchronous preparation finishes; completion and
                    // error both release the player.
                    setDataSource(file.absolutePath)
                    setOnPreparedListener { it.start() }
                    setOnCompletionListener { stopPreviewPlayer() }
                    setOnErrorListener { _, _, _ ->
                        stopPreviewPlayer()
                        Toast.makeText(context, context.getString(R.string.form_voice_empty), Toast.LENGTH_SHORT).show()
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        true
                    }
                    prepareAsync()
                }
        } catch (_: Exception) {
            stopPreviewPlayer()
            Toast.makeText(context, context.getString(R.string.form_voice_empty), Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopPreviewPlayer() {
        try {
            // Listeners are cleared before stop and release so none of them runs again on a player
            // being torn down.
            previewPlayer?.setOnCompletionListener(null)
            previewPlayer?.setOnErrorListener(null)
            previewPlayer?.setOnPreparedListener(null)
            if (previewPlayer?.isPlaying == true) {
                previewPlayer?.stop()
            }
            previewPlayer?.reset()
            previewPlayer?.release()
        } catch (_: Exception) {
        }
        previewPlayer = null
    }

    private fun clearVoice() {
        // An active recording is dropped without commit, so it is never stored.
        if (recording) {
            stopRecording(commit = false)
        }
        stopPreviewPlayer()
        removeFieldFile(fieldName)
        // Clearing sets an empty string, which validateField treats as no value.
        setFieldValue(fieldName, "")
        status.text = context.getString(R.string.form_voice_empty)
        playBtn.visibility = View.GONE
        clearBtn.visibility = View.GONE
    }

    override fun disableField() {
        // playBtn is left enabled, so a disabled form can still play a stored recording.
        recordBtn.isEnabled = false
        clearBtn.isEnabled = false
    }

    override fun enableField() {
        recordBtn.isEnabled = true
        playBtn.isEnabled = true
        clearBtn.isEnabled = true
    }

    override fun validateField(): Boolean {
        val hasFile = getFieldFile(fieldName) != null
        // A value counts only if it is non-empty and is neither the failed nor the loading token.
        val hasValue =
            (getFieldValue(fieldName) as String?)?.let {
                it.isNotEmpty() && it != FAIL_TOKEN && it != LOADING_TOKEN
            } == true
        // A required field passes with either a stored file or a usable value; an optional field
        // always passes and hides the error.
        if (required && !hasFile && !hasValue) {
            showError(errorText, context.getString(R.string.required_field))
            return false
        }
        hideError(errorText)
        return true
    }

    /**
     * Marker strings that can appear in the field value in place of a file name or address; both
     * the init block and playPreview reject all three.
     */
    private companion object {
        private const val FAIL_TOKEN = "failed"
        private const val LOADING_TOKEN = "loading"
        private const val SUCCESS_TOKEN = "success"
    }
}
