package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioPlayerManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioRecorderManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.File
import org.greenrobot.eventbus.EventBus

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {
    private var isEmojiStickerPanelOpen = false

    private lateinit var textInputLayout: View
    private lateinit var lockWidgetContainer: View

    private lateinit var layout_review_ui: View

    private var recordedAudioFile: File? = null

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    private var pendingPermissionAction: (() -> Unit)? = null


    private lateinit var recordingUiLayout: View

    private var initialX = 0f
    private var initialY = 0f
    private var isCancelled = false
    private var currentRecordingState = RecordingState.IDLE
    /**
     * Drives the voice-record button through IDLE, RECORDING, LOCKED and REVIEW. Every handled
     * action returns true so the touch stream stays with this button. Without the audio permission
     * it only asks for it, and the user must press again to start recording.
     */
    private fun handleRecordButtonTouch(v: View, event: MotionEvent): Boolean {

        // **بررسی مجوز**: پیش از هر عملی، مجوز را چک می‌کنیم
        if(!PermissionManager.hasPermissions(requireContext(), PermissionManager.recordAudioPermission)) {
            // اگر مجوز ندارد، یک Lambda برای اقدام بعد از اعطای مجوز تنظیم کن
            pendingPermissionAction = {
                // کاربر بعد از اعطای مجوز می‌تواند دوباره کلیک کند تا ضبط شروع شود
                Toast.makeText(requireContext(), "مجوز داده شد. لطفاً دوباره برای ضبط تلاش کنید.", Toast.LENGTH_SHORT).show()
            }

            // و درخواست مجوز را اجرا کن
            PermissionManager.requestPermissions(requestPermissionLauncher, PermissionManager.recordAudioPermission)

            // Nothing is recorded on this press, so a later ACTION_UP or ACTION_MOVE finds the
            // state unchanged.
            return true // رویداد را مصرف کن و منتظر پاسخ کاربر باش
        }

        val iconLock = lockWidgetContainer.findViewById<ImageView>(R.id.icon_lock)

        // ****** شروع الگوی مدیر وضعیت ******
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // رویداد شروع فشار دادن: منطق UI و ضبط صدا
                isCancelled = false
                initialX = event.rawX
                initialY = event.rawY

                // شروع ضبط صدا با مدیر جداگانه
                val outputFile = File(requireContext().cacheDir, "voice_message_${System.currentTimeMillis()}.aac")
                if (AudioRecorderManager.startRecording(requireContext(), outputFile)) {
                    recordedAudioFile = outputFile
                    updateRecordingUI(RecordingState.RECORDING)
                    startRecordingTimer()
                } else {
                    Toast.makeText(getContext(), "خطا در شروع ضبط صدا", Toast.LENGTH_SHORT).show()
                    // If recording fails to start, the state stays as it was and the lock widget
                    // is never shown.
                    return true
                }

                lockWidgetContainer.visibility = View.VISIBLE
                lockWidgetContainer.alpha = 0f
                lockWidgetContainer.translationY = 50f
                lockWidgetContainer.animate().alpha(1f).translationY(0f).setDuration(300).start()
                v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).start()
                return true
            }

            MotionEvent.ACTION_UP -> {
                // رویداد رها کردن دکمه
                if (currentRecordingState != RecordingState.LOCKED) {
                    // In LOCKED the timer keeps running after the finger lifts, because recording
                    // continues.
                    stopRecordingTimer()
                }
                lockWidgetContainer.animate().alpha(0f).withEndAction {
                    lockWidgetContainer.visibility = View.GONE
                    lockWidgetContainer.translationY = 0f
                    iconLock.scaleX = 1f
                    iconLock.scaleY = 1f
                }.setDuration(200).start()

                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()

                if (currentRecordingState == RecordingState.LOCKED) {
                    // در حالت قفل، رها کردن دکمه ضبط را متوقف نمی‌کند.
                        // ما در اینجا فقط رویداد را مصرف می‌کنیم تا به دکمه‌های زیرین پاس داده نشود.
                } else {
                    // در حالت "نگه داشته"، رها کردن دکمه به معنی توقف ضبط است.
                    val recordedFile = AudioRecorderManager.stopRecording()
                    // This may be null if the recorder returned no file, and it replaces the
                    // reference set in ACTION_DOWN.
                    recordedAudioFile = recordedFile

                    // Cancelled takes, and takes of 500 bytes or less, are deleted before
                    // returning to IDLE. Only a larger existing file reaches REVIEW.
                    if (isCancelled) {
                        recordedFile?.delete()
                        updateRecordingUI(RecordingState.IDLE)
                        Toast.makeText(requireContext(), "ضبط لغو شد", Toast.LENGTH_SHORT).show()
                    } else {
                        // بررسی کنید که آیا فایل به درستی ضبط شده و اندازه آن معقول است
                        if (recordedFile != null && recordedFile.exists() && recordedFile.length() > 500) { // حداقل 500 بایت برای جلوگیری از ضبط‌های کوتاه
                            // حالت ری‌ویو
                            updateRecordingUI(RecordingState.REVIEW)


                        } else {
                            recordedFile?.delete()
                            updateRecordingUI(RecordingState.IDLE)
                            Toast.makeText(requireContext(), "ضبط بسیار کوتاه بود", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                return true
            }

            // Lock and cancel gestures count only while RECORDING, so moves after locking are
            // ignored.
            MotionEvent.ACTION_MOVE -> {
                // رویداد حرکت فقط زمانی که ضبط در حال انجام است.
                if (currentRecordingState == RecordingState.RECORDING) {
                    val deltaY = event.rawY - initialY
                    val deltaX = initialX - event.rawX

                    if (deltaY < 0) {
                        // The lock widget follows 40% of the upward drag, and its icon grows
                        // toward 1.5x at 200 px. For example, deltaY = -150 gives a translation of
                        // -60, progress 0.75 and scale 1.375. At deltaY = -300 the translation
                        // clamps to -100 and the scale to 1.5.
                        val lockTranslation = (deltaY * 0.4f)
                        val lockThreshold = 200f
                        val lockProgress = -deltaY / lockThreshold
                        val lockScale = 1f + (lockProgress * 0.5f)

                        lockWidgetContainer.translationY = lockTranslation.coerceIn(-100f, 0f)
                        iconLock.scaleX = lockScale.coerceIn(1f, 1.5f)
                        iconLock.scaleY = lockScale.coerceIn(1f, 1.5f)
                    }

                    // Beyond 200 px upward the take locks. Returning here skips the cancel check,
                    // so a drag that is both up and left locks rather than cancels.
                    if (deltaY < -200) {
                        // **انتقال به وضعیت "قفل شده" با مدیر**
                        // دکمه قفل و دکمه ضبط اصلی حذف می‌شوند و UI جدید ظاهر می‌شود.
                        updateRecordingUI(RecordingState.LOCKED)
                        lockWidgetContainer.visibility = View.GONE
                        // در اینجا دیگر ضبط را متوقف نمی‌کنیم و فایل فعلی را نگه می‌داریم.
                        return true
                    }

                    // deltaX grows as the finger moves left. At exactly 200 neither branch runs,
                    // so the flag keeps its value. The toast appears once per crossing.
                    if (deltaX > 200 && !isCancelled) {
                        isCancelled = true
                        Toast.makeText(requireContext(), "لغو می‌شود", Toast.LENGTH_SHORT).show()
                    }
                    if (deltaX < 200 && isCancelled) {
                        isCancelled = false
                    }
                }
                return true
            }
        }
        // Other actions, ACTION_CANCEL included, are not consumed and leave the recording state
        // untouched.
        return false
        // ****** پایان الگوی مدیر وضعیت ******
    }




    /**
     * Listeners are tied to viewLifecycleOwner, so they are removed when the view is destroyed.
     */
    private fun setupResultListeners() {
        // Result listener for camera action
        parentFragmentManager.setFragmentResultListener("camera_result", viewLifecycleOwner) { _, bundle ->
            val contentUriString = bundle.getString("uri")
            val contentType = bundle.getString("type")

            // Both keys are required. Types other than "image" and "video" are dropped silently.
            if (contentUriString != null && contentType != null) {
                val uri = Uri.parse(contentUriString)
                when (contentType) {
                    "image" -> {
                        viewModel.sendImageMessage(requireContext(), uri)
                    }
                    "video" -> {
                        viewModel.sendVideoMessage(requireContext(), uri)
                    }
                }
            }
        }




        // Sticker listener
        parentFragmentManager.setFragmentResultListener("sticker_selected", viewLifecycleOwner) { _, bundle ->
            val stickerFileName: String? = bundle.getString("sticker_file_name")
            // Null or empty sticker names are ignored. The panel closes without bringing up the
            // keyboard.
            if (!stickerFileName.isNullOrEmpty()) {
                viewModel.sendStickerMessage(stickerFileName)
                if (isEmojiStickerPanelOpen) {
                    hideEmojiStickerPanel(showKeyboard = false)
                }
            }
        }


    }
    override fun onStop() {
        super.onStop()
        AudioPlayerManager.stop() // پخش صدا را متوقف کن
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ReactorAvatarCache.clear()

        EmojiReactionFormatter.memberMap = emptyMap()

        // فراخوانی پیش‌فرض همیشه
        EventBus.getDefault().post(PushEvent("SHOW_MAIN_ACTION_BAR"))



        // The check avoids unregistering a subscriber that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }



    /**
     * This sets currentRecordingState first, which the touch handler reads. It hides all three
     * layouts, then shows exactly one.
     */
    private fun updateRecordingUI(state: RecordingState) {
        currentRecordingState = state

        // ۱. تمام UI ها را مخفی کن تا با هم تداخل نداشته باشند
        textInputLayout.visibility = View.GONE
        recordingUiLayout.visibility = View.GONE
        layout_review_ui.visibility = View.GONE

        // ۲. UI مربوط به حالت فعلی را نمایان کن
        when (state) {
            RecordingState.IDLE -> {
                // حالت عادی: ورودی متن را نشان بده
                textInputLayout.visibility = View.VISIBLE
                // تمام اطلاعات ضبط قبلی را پاک کن
                recordedAudioFile = null
                AudioPlayerManager.stop() // پخش صدا را متوقف کن

            }
            RecordingState.RECORDING -> {
                // حالت شروع ضبط: UI زیر دست (کوچک) را نشان بده
                recordingUiLayout.visibility = View.VISIBLE
                // view is null once the view is destroyed, and then these lookups do nothing.
                view?.findViewById<View>(R.id.button_stop_recording_locked)?.visibility = View.GONE
                view?.findViewById<View>(R.id.icon_slide_up_to_lock)?.visibility = View.VISIBLE
            }
            RecordingState.LOCKED -> {
                // حالت قفل شده: همان UI زیر دست اما با دکمه‌های متفاوت
                recordingUiLayout.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.button_stop_recording_locked)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.icon_slide_up_to_lock)?.visibility = View.GONE
            }
            RecordingState.REVIEW -> {
                // حالت ری‌ویو: UI جدید را نشان بده
                layout_review_ui.visibility = View.VISIBLE

                // نمایش زمان ضبط شده
                recordedAudioFile?.let { file ->
                    val duration = getAudioFileDuration(file) // یک تابع کمکی برای گرفتن مدت زمان
                    view?.findViewById<TextView>(R.id.textview_recording_preview_time)?.text = duration
                }

                // تنظیم لیسنرهای کلیک برای دکمه‌های جدید
                setupReviewUIListeners()
            }
        }
    }




}
