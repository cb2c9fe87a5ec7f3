/*
 * Builds one file field of a generated form and keeps it in step with the form's view model. The
 * init block inflates the layout, reads the field's properties (required flag, file type, size
 * limit in KB, saved-name template), sets up the picker for the file type and wires the tap
 * listeners. It then restores what the field already holds: a locally picked file from
 * getFieldFile, shown by loadPreview, wins over a server key in the field data, which
 * loadRemotePreview shows and can open in a gallery, a video screen, the audio player or an
 * outside app. Compress progress, upload progress and upload status reach the views through
 * FormMakerViewModel LiveData keyed by the field name. The field counts as uploaded when the view
 * model's uploaded name equals the field value, and that also blocks the clear icon. Every view
 * reference is set inside init, so the methods rely on construction having finished.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.extention.setMargins
import ir.selvilin.irana.controller.utils.MusicPlay
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FormFileInputLayoutBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.mvvm.appUtils.getFormFileIcon
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerBottomDialog
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerConfigs
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.FilePicker
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class FileInputElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {
    /**
     * Keeps the constructor argument for methods outside init, where the parameter is not in
     * scope; the open helpers reach navigation through it, and the tooltip reaches the lifecycle
     * owner.
     */
    private val elementInterface = formElementInterface
    val inflater: LayoutInflater =  LayoutInflater.from(formElementInterface.context)
    private lateinit var fileInputLay: FormFileInputLayoutBinding
    var fontFamily: String = FontFamily.Default.value
    var fontColor: Int = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
    var fontSize: Int = 16
    /**
     * Upload limit in kilobytes, compared with file.length() / 1024 in the picker callbacks; 0
     * means no limit, and it is also the value for a missing or non-numeric property.
     */
    var fileSize: Long = 0L
    /**
     * Key for every view-model lookup of this field: picked file, stored value, uploaded name and
     * status events.
     */
    var filedName: String = formElementInterface.formMakerFieldData.fieldName
    var formMakerFieldData: FormMakerFieldData = formElementInterface.formMakerFieldData
    /**
     * Read in init from PREV_FILE_SAVE_NAME and, when non-empty, expanded through
     * createTemplateApi before it is stored under the field name with a _prevFileName suffix.
     */
    var prevFileSaveName: String = ""
    /**
     * Set in init; when true the star marker is shown and validateField rejects an empty field.
     */
    var required: Boolean = false
    var viewModel: FormMakerViewModel = formElementInterface.formMakerViewModel
    /**
     * Both this and filePicker are configured in init from fileType; the tap listeners build and
     * push the picker from the builder, while these flags feed FilePickerBottomDialog.
     */
    var filePickerConfigs: FilePickerConfigs = FilePickerConfigs()
    val filePicker: FilePicker.Builder = FilePicker.Builder()
    /**
     * Can become null when findByValue gets an unknown value; then no picker branch in init
     * matches and resolveRemoteKind goes by the key's extension alone.
     */
    var fileType: FileType? = FileType.ALL_TYPE
    lateinit var rootLayout: FrameLayout
    lateinit var textInputCnt: LinearLayout
    lateinit var textInput: TextView
    lateinit var tvFileName: TextView
    lateinit var labelCnt: LinearLayout
    lateinit var label: TextView
    lateinit var errorText: TextView
    private lateinit var toolTip: ImageView
    var context: Context = formElementInterface.context

    /** حالت‌های دانلود/نمایش یک فایل ذخیره‌شده روی سرور */
    private enum class RemotePreviewKind {
        IMAGE,
        VIDEO,
        AUDIO,
        FILE
    }

    /**
     * Accepts a stored value as a server file key only if it is not blank and is none of the words
     * loading, failed or success; validateField and the init status icons also read the first two
     * as upload states, so a field mid-upload or failed is never previewed as a remote file.
     */
    private fun isUsableServerFileKey(key: String): Boolean {
        if (key.isBlank()) return false
        return key != "loading" && key != "failed" && key != "success"
    }

    /**
     * True once this field's picked file was uploaded: the view model then holds the server file
     * name as the field value.
     */
    private fun isUploaded(): Boolean =
        viewModel.fieldUploadedFileName[filedName]?.let { it == getFieldValue<Any>(filedName) } == true

    /**
     * The configured fileType wins: IMAGE, VIDEO, AUDIO and VOICE map straight to a kind. For
     * ALL_TYPE or null, the lowercase text after the last dot decides. For example,
     * "docs/Clip.MP4" gives "mp4" and VIDEO, "scan.pdf" gives FILE, and a key without a dot gives
     * an empty extension and FILE.
     */
    private fun resolveRemoteKind(serverKey: String): RemotePreviewKind {
        when (fileType) {
            FileType.IMAGE -> return RemotePreviewKind.IMAGE
            FileType.VIDEO -> return RemotePreviewKind.VIDEO
            FileType.AUDIO, FileType.VOICE -> return RemotePreviewKind.AUDIO
            else -> Unit
        }
        val ext = serverKey.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (ext.isEmpty() || ext == serverKey.lowercase(Locale.ROOT)) {
            return RemotePreviewKind.FILE
        }
        return when (ext) {
            "mp4", "mkv", "webm", "mov", "avi", "3gp" -> RemotePreviewKind.VIDEO
            "mp3", "m4a", "wav", "aac", "ogg" -> RemotePreviewKind.AUDIO
            "jpg", "jpeg", "png", "gif", "webp", "bmp" -> RemotePreviewKind.IMAGE
            else -> RemotePreviewKind.FILE
        }
    }

    /**
     * Picks the text shown in the preview row. A key whose part after the last dot is 2 to 5
     * characters long is shown as is, for example "a1b2.jpeg". For "blob.x" or a key without a
     * dot, it falls back to the trimmed field title, and only if that is empty to a string chosen
     * by kind.
     */
    private fun remoteDisplayTitle(serverKey: String, kind: RemotePreviewKind): String {
        // اگر کلید پسوند معتبر داشته باشد، همان را نمایش بده و به لیبل فرم برنگرد
        val extOk = serverKey.contains('.') &&
                serverKey.substringAfterLast('.').let { it.length in 2..5 }
        if (serverKey.length > 20 && extOk || extOk) {
            return serverKey
        }
        val label = formMakerFieldData.title.trim()
        if (label.isNotEmpty()) return label
        return when (kind) {
            RemotePreviewKind.IMAGE -> context.getString(R.string.form_file_input_hint)
            RemotePreviewKind.VIDEO -> context.getString(R.string.video_type_file)
            RemotePreviewKind.AUDIO -> context.getString(R.string.voice_type_file)
            RemotePreviewKind.FILE -> context.getString(R.string.form_file_input_hint)
        }
    }

    /**
     * Shows a file that already lives on the server, named by serverKey. Every compress and upload
     * indicator is hidden first so only the preview is visible. The kind then picks the thumbnail
     * or icon and what a tap opens. Each branch sets its own llFilePreview listener, which
     * replaces the one init set.
     */
    private fun loadRemotePreview(
        formElementInterface: FormElementInterface,
        serverKey: String
    ) {
        fileInputLay.tvFormText.visibility = View.GONE
        fileInputLay.llFilePreview.visibility = View.VISIBLE
        fileInputLay.lottieCompressProcess.visibility = View.GONE
        fileInputLay.lottieUploadProcess.visibility = View.GONE
        fileInputLay.pbCircleProgress.visibility = View.GONE
        fileInputLay.pbPendingUploadFile.visibility = View.GONE

        val kind = resolveRemoteKind(serverKey)
        // The title is set before the branches so every kind gets one, including a FILE whose icon
        // comes from the extension.
        tvFileName.text = remoteDisplayTitle(serverKey, kind)

        when (kind) {
            RemotePreviewKind.IMAGE -> {
                fileInputLay.imvIcType.visibility = View.GONE
                fileInputLay.imvIcVoicePlay.visibility = View.GONE
                fileInputLay.imvMediaPreview.visibility = View.VISIBLE
                // loadImage gets the raw server key here, while the open helpers turn it into a
                // full URL with getFullUrl.
                fileInputLay.imvMediaPreview.loadImage(formElementInterface.context, serverKey)
                fileInputLay.llFilePreview.setOnClickListener {
                    openRemoteImage(serverKey)
                }
            }

            RemotePreviewKind.VIDEO -> {
                fileInputLay.imvIcVoicePlay.visibility = View.VISIBLE
                fileInputLay.imvIcType.visibility = View.GONE
                fileInputLay.imvMediaPreview.visibility = View.VISIBLE
                // The block passed to loadImage hides the thumbnail and shows a videocam icon
                // instead, so the row still shows something when loadImage calls it.
                fileInputLay.imvMediaPreview.loadImage(formElementInterface.context, serverKey) {
                    fileInputLay.imvMediaPreview.visibility = View.GONE
                    fileInputLay.imvIcType.visibility = View.VISIBLE
                    fileInputLay.imvIcType.setImageResource(R.drawable.ic_outline_videocam_vector)
                }
                fileInputLay.llFilePreview.setOnClickListener {
                    openRemoteVideo(serverKey)
                }
                // Both the row and the play icon open the same video screen.
                fileInputLay.imvIcVoicePlay.setOnClickListener {
                    openRemoteVideo(serverKey)
                }
            }

            RemotePreviewKind.AUDIO -> {
                fileInputLay.imvMediaPreview.visibility = View.GONE
                fileInputLay.imvIcType.visibility = View.VISIBLE
                fileInputLay.imvIcType.setImageResource(R.drawable.ic_audio)
                fileInputLay.imvIcVoicePlay.visibility = View.VISIBLE
                // Audio plays in place through the shared MusicPlay player with the key turned
                // into a full URL; no screen is pushed.
                fileInputLay.llFilePreview.setOnClickListener {
                    MusicPlay.playerInstance().play(context, getFullUrl(serverKey))
                }
                fileInputLay.imvIcVoicePlay.setOnClickListener {
                    MusicPlay.playerInstance().play(context, getFullUrl(serverKey))
                }
            }

            RemotePreviewKind.FILE -> {
                fileInputLay.imvMediaPreview.visibility = View.GONE
                fileInputLay.imvIcVoicePlay.visibility = View.GONE
                fileInputLay.imvIcType.visibility = View.VISIBLE
                // The icon is looked up by the lowercase extension, which is empty for a key
                // without a dot.
                val ext = serverKey.substringAfterLast('.', "").lowercase(Locale.ROOT)
                fileInputLay.imvIcType.setImageResource(ext.getFormFileIcon())
                fileInputLay.llFilePreview.setOnClickListener {
                    openRemoteGenericFile(serverKey)
                }
            }
        }

        // The clear icon does nothing while the form is disabled or once isUploaded() holds;
        // otherwise clearFilePreview drops the value and brings back the empty hint.
        fileInputLay.imvClearPreview.setOnClickListener {
            if (!viewModel.formEnable) return@setOnClickListener
            // Clearing is blocked once the upload finished, so an uploaded file cannot be
            // removed from here.
            if (isUploaded()) return@setOnClickListener
            clearFilePreview(formElementInterface)
        }
    }

    /**
     * Opens the image in a gallery screen with a one-item URL list. A blank field title falls back
     * to the file input hint.
     */
    private fun openRemoteImage(serverKey: String) {
        val fullUrl = getFullUrl(serverKey)
        val rawTitle = formMakerFieldData.title.ifBlank {
            context.getString(R.string.form_file_input_hint)
        }
        // The history tile and header title are set before the push so the header matches the new
        // screen; openRemoteVideo follows the same order.
        MApp.dataParser.pageHistory?.add(
            createTileForHistory(rawTitle)
        )
        MApp.appUtils().setHeaderTitle(rawTitle)
        elementInterface.fragmentNavigation.pushFragmentSaveCurrent(
            OnlineGalleryFragment.newInstance(arrayListOf(fullUrl))
        )
    }

    private fun openRemoteVideo(serverKey: String) {
        val fullUrl = getFullUrl(serverKey)
        val rawTitle = formMakerFieldData.title.ifBlank {
            context.getString(R.string.video_type_file)
        }
        // The tile carries a JSON list with one FileEventData entry for the video, plus the full
        // URL for sharing.
        val tileModel = TileAdapterModel().apply {
            title = rawTitle
            event = "File"
            eventData = Gson().toJson(
                listOf(
                    FileEventData(
                        fileName = serverKey,
                        contentType = "video/*",
                        url = fullUrl
                    )
                )
            )
            share = fullUrl
        }
        // VideoFragment receives the tile as the serializable "tileData" argument next to the
        // plain "videoUrl".
        val fragment = VideoFragment().apply {
            arguments = Bundle().apply {
                putSerializable("tileData", tileModel)
                putString("videoUrl", fullUrl)
            }
        }
        MApp.dataParser.pageHistory?.add(
            createTileForHistory(rawTitle)
        )
        MApp.appUtils().setHeaderTitle(rawTitle)
        elementInterface.fragmentNavigation.pushFragmentSaveCurrent(fragment)
    }

    /**
     * Hands a non-media file to any installed app through ACTION_VIEW with a wildcard MIME type.
     */
    private fun openRemoteGenericFile(serverKey: String) {
        try {
            val fullUrl = getFullUrl(serverKey)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(fullUrl), "*/*")
            // NEW_TASK lets startActivity run even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.form_file_input_hint),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Resets the field to empty: the picked file is removed, the value blanked and the hint shown
     * again. The value is blanked through both references to the field data; they start as the
     * same object, but formMakerFieldData is a public var.
     */
    private fun clearFilePreview(formElementInterface: FormElementInterface) {
        removeFieldFile(formElementInterface.formMakerFieldData.fieldName)
        formMakerFieldData.value = ""
        formElementInterface.formMakerFieldData.value = ""
        tvFileName.text = ""
        fileInputLay.imvIcVoicePlay.visibility = View.GONE
        fileInputLay.imvMediaPreview.visibility = View.GONE
        fileInputLay.imvMediaPreview.setImageDrawable(null)
        fileInputLay.tvFormText.visibility = View.VISIBLE
        fileInputLay.llFilePreview.visibility = View.GONE
    }

    /**
     * Shows the locally picked file stored under the field name. A file must have been stored with
     * setFieldFile first, or picData!! throws; init and the picker callbacks call this only after
     * one is stored. Image and video files get a thumbnail loaded from the File, while document
     * and voice files get an icon. Any other pick type keeps whatever icon and name the views
     * already held.
     */
    fun loadPreview(formElementInterface: FormElementInterface) {
        val picData = getFieldFile(formElementInterface.formMakerFieldData.fieldName)
        fileInputLay.tvFormText.visibility = View.GONE
        fileInputLay.llFilePreview.visibility = View.VISIBLE
        fileInputLay.imvIcVoicePlay.visibility = View.GONE
        // The pick type recorded by the picker, not the configured fileType, decides how the file
        // is shown.
        val fileType = picData!!.filePickType

        if (fileType == FilePickType.IMAGE_FILE || fileType == FilePickType.VIDEO_FILE) {
            fileInputLay.imvIcType.visibility = View.GONE
            fileInputLay.imvMediaPreview.visibility = View.VISIBLE
            fileInputLay.imvMediaPreview.loadImage(formElementInterface.context, picData.file)
            fileInputLay.tvFileName.text = picData.file.name
        } else {
            fileInputLay.imvMediaPreview.visibility = View.GONE
            fileInputLay.imvIcType.visibility = View.VISIBLE
            when (fileType) {
                FilePickType.DOCUMENT_FILE -> {
                    fileInputLay.imvIcType.setImageResource(R.drawable.ic_file_vector)
                    fileInputLay.tvFileName.text = picData.file.name
                }
                FilePickType.VOICE_FILE -> {
                    fileInputLay.imvIcType.setImageResource(R.drawable.ic_audio)
                    fileInputLay.tvFileName.text = picData.file.name
                }
                else -> {}
            }
        }

        // Set Listeners for clearing preview and retry file picking (in case of failure)
        fileInputLay.imvClearPreview.setOnClickListener {
            // The same rule as the remote preview applies: the selection stays once uploaded.
            if (!isUploaded()){
                clearFilePreview(formElementInterface)
            }
        }

        // Replaces the row listener set in init. Tapping a picked file's row performs the hint's
        // click, which reopens the picker when the form is enabled.
        fileInputLay.llFilePreview.setOnClickListener {
            if (!viewModel.formEnable) return@setOnClickListener
            fileInputLay.tvFormText.performClick()
        }
    }

    /**
     * The field counts as filled when a picked file is stored, when its value is non-empty and
     * neither "failed" nor "loading", or when a file name is on screen, as after a remote preview.
     * Example: required, no file, value "loading" and an empty name gives false plus the required
     * error. A field that is not required always passes and clears any error.
     */
    override fun validateField(): Boolean {
        val hasFile = getFieldFile(filedName) != null
        val fileKey = getFieldValue(filedName) as String? ?: ""
        val hasSuccessFile =
            fileKey.isNotEmpty() && fileKey != "failed" && fileKey != "loading"
        val hasDisplayedFileName = tvFileName.text.isNotEmpty()
        val valueOk = hasFile || hasSuccessFile || hasDisplayedFileName
        if (required && !valueOk) {
            showError(errorText, context.getString(R.string.required_field))
            return false
        }
        hideError(errorText)
        return true
    }

    /**
     * Only the picker trigger and the clear icon are toggled; the row listeners check
     * viewModel.formEnable themselves.
     */
    override fun disableField() {
        fileInputLay.tvFormText.isEnabled = false
        fileInputLay.imvClearPreview.isEnabled = false
    }

    override fun enableField() {
        fileInputLay.tvFormText.isEnabled = true
        fileInputLay.imvClearPreview.isEnabled = true
    }

    init {
        // This must run first, since every later view reference reads from the binding. The
        // binding is inflated without attaching; the end of init attaches it after clearing the
        // parent.
        fileInputLay = FormFileInputLayoutBinding
            .inflate(inflater, formElementInterface.parentView, false)
        val baseBarColor = viewModel.baseBarColor

        errorText = fileInputLay.tvFormTextInputError
        toolTip = fileInputLay.ivToolTip
        // The description drives both the text under the field and the tooltip icon; a null or
        // blank description hides both.
        val description = formElementInterface.formMakerFieldData.describtion?.trim() ?: ""
        if (description.isNotEmpty()) {
            fileInputLay.tvFormFieldDesc.text = description
            fileInputLay.tvFormFieldDesc.visibility = View.VISIBLE
            toolTip.visibility = View.VISIBLE
        } else {
            fileInputLay.tvFormFieldDesc.visibility = View.GONE
            toolTip.visibility = View.GONE
        }

        // True only when the REQUIRED property equals "7"; a missing property gets the default
        // "8", which gives false.
        required = "7" == getProperty(FormProperties.REQUIRED.value, "8")
        fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        // An unknown FILE_TYPE value can give null here, which skips the picker setup below.
        fileType = FileType.findByValue(
            getProperty(FormProperties.FILE_TYPE.value, FileType.ALL_TYPE.value)
        )
        fileSize = (getProperty(FormProperties.FILE_SIZE.value, "")).toLongOrNull() ?: 0L
        prevFileSaveName = getProperty(FormProperties.PREV_FILE_SAVE_NAME.value, "")

        if (required) fileInputLay.tvStarField.visibility = View.VISIBLE

        // The saved-name template is expanded with the JSON of the view model's current field
        // values and the base profile, then stored under "<fieldName>_prevFileName".
        if (prevFileSaveName.isNotEmpty()) {
            val gson = GsonBuilder().create()
            val fieldNameValue = gson.toJson(viewModel.fieldNameValue)
            prevFileSaveName =  MApp.appUtils().createTemplateApi(
                prevFileSaveName,
                0,
                fieldNameValue,
                viewModel.baseProfile.value
            )
            // Save file name in current form
            setFieldPrevFileName("${filedName}_prevFileName", prevFileSaveName)
        }

        // Set file picker config by provided file type
        when (fileType) {
            // Each file type sets matching builder flags and bottom-dialog flags. IMAGE allows
            // camera, photo and file; AUDIO and VOICE allow voice and file; VIDEO allows camera,
            // video and file. ALL_TYPE allows every source, documents included. Other values leave
            // both at their defaults.
            FileType.IMAGE -> {
                filePicker.photoPickSettings(true).filePickSettings(true)
                filePickerConfigs.camera = true
                filePickerConfigs.photo = true
                filePickerConfigs.file = true
                filePickerConfigs.video = false
                filePickerConfigs.voice = false
                filePickerConfigs.doucuments = false
            }
            FileType.AUDIO,
            FileType.VOICE -> {
                filePicker.voicePickSettings(true).filePickSettings(true)
                filePickerConfigs.camera = false
                filePickerConfigs.photo = false
                filePickerConfigs.file = true
                filePickerConfigs.video = false
                filePickerConfigs.voice = true
                filePickerConfigs.doucuments = false
            }
            FileType.VIDEO -> {
                filePicker.videoPickSettings(true).cameraSettings(true).filePickSettings(true)
                filePickerConfigs.camera = true
                filePickerConfigs.video = true
                filePickerConfigs.photo = false
                filePickerConfigs.file = true
                filePickerConfigs.voice = false
                filePickerConfigs.doucuments = false
            }
            FileType.ALL_TYPE -> {
                filePicker.AllType(true)
                filePickerConfigs.video = true
                filePickerConfigs.camera = true
                filePickerConfigs.photo = true
                filePickerConfigs.file = true
                filePickerConfigs.voice = true
                filePickerConfigs.doucuments = true
            }
            else -> {}
        }
        // Every type ends in single selection, and the callbacks below read only fileList[0].
        filePickerConfigs.multiSelect = false
        filePicker.setCropMode(true).outPutMulti(false)

        rootLayout = fileInputLay.flFormFieldRoot
        textInputCnt = fileInputLay.llTextInputContainer
        textInput = fileInputLay.tvFormText
        tvFileName = fileInputLay.tvFileName
        label = fileInputLay.tvFormLabel
        labelCnt = fileInputLay.llLabelCnt

        setFont(label, fontFamily)
        label.setTextColor(fontColor)
        label.text = formElementInterface.formMakerFieldData.title

        // Reset File Uploading Progress
        formElementInterface.formMakerViewModel.uploadingProgress[formMakerFieldData.fieldName] =
            MutableLiveData<Int>()
        // Fresh LiveData objects replace any left under this field name, for upload progress above
        // and compress progress here. A new MutableLiveData holds no value, so the observers added
        // later do not replay progress from an earlier element of the same field.
        formElementInterface.formMakerViewModel.compressProgress[formMakerFieldData.fieldName] =
            MutableLiveData<Float>()


        // The empty hint and the picker listeners are set up either way, so a picked file that is
        // shown again can still be cleared and another one picked. A picked file is shown last.
        val getfile = getFieldFile(formElementInterface.formMakerFieldData.fieldName)
        // The default state is the empty hint with the preview row hidden. Near the end of init, a
        // picked file or server key brings the preview back.
        fileInputLay.tvFormText.hint =
            formElementInterface.context.getString(R.string.form_file_input_hint)
        fileInputLay.tvFormText.visibility = View.VISIBLE
        fileInputLay.llFilePreview.visibility = View.GONE

        // Set Listener to open file picker
        fileInputLay.tvFormText.setOnClickListener {
            // The keyboard is hidden first so it does not cover the picker.
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(fileInputLay.root.windowToken, 0)
            if (viewModel.formEnable) {
                // A picker is built on each tap with a fresh callback. The file's size in whole
                // kilobytes is checked against fileSize. For example, with fileSize 500 a 600 KB
                // file is refused with a "500 KB" toast, while fileSize 0 skips the check.
                val fp = filePicker.build(object : FilePicker.FilePickerRel {
                    override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                        // Integer division truncates, so a 1500-byte file counts as 1 KB.
                        val getFile: Long = fileList[0].file.length() / 1024
                        if (fileSize < getFile && fileSize.toInt() != 0) {
                            var fileS = ""
                            // Limits below 1000 KB are shown in KB. From 1000 up they are divided
                            // by 1024 and rounded half-even to two places, so 1000 gives "0.98 MB"
                            // and 2048 gives "2.00 MB".
                            if (fileSize < 1000) {
                                fileS = "$fileSize KB"
                            } else {
                                fileS = "${BigDecimal((fileSize / 1024.0)).setScale(2, RoundingMode.HALF_EVEN)}" + " MB"
                            }
                            Toast.makeText(
                                context,
                                context.getString(R.string.file_size_limit) + fileS + context.getString(R.string.file_size_limit_p2),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // An accepted file is stored under the field name before loadPreview
                            // runs, because loadPreview reads it back from there.
                            setFieldFile(formElementInterface.formMakerFieldData.fieldName, fileList[0])
                            loadPreview(formElementInterface)
                        }
                    }
                })
                // The picker is not pushed when the current fragment's name already contains
                // "FilePicker", so repeated taps do not stack picker screens.
                if (!formElementInterface.fragmentNavigation.getCurrentFragmentName().contains("FilePicker")) {
                    formElementInterface.fragmentNavigation.pushFragmentSaveCurrent(
                        fp, FragNavTransactionOptions.newBuilder()
                            .customAnimations(R.anim.slide_in_from_down, R.anim.slide_out_to_down, R.anim.slide_in_from_down, R.anim.slide_out_to_down)
                            .build()
                    )
                }
            }
        }

        // Tapping the preview row also opens a picker with the same size rule when the form is
        // enabled; this path pushes without the "FilePicker" name check. loadPreview and
        // loadRemotePreview set their own row listeners, which replace this one.
        fileInputLay.llFilePreview.setOnClickListener {
            if (viewModel.formEnable) {
                val fp = filePicker.build(object : FilePicker.FilePickerRel {
                    override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                        val getFile: Long = fileList[0].file.length() / 1024
                        if (fileSize < getFile && fileSize.toInt() != 0) {

                            var fileS = ""
                            if (fileSize < 1000) {
                                fileS = "$fileSize KB"
                            } else {
                                fileS = "${BigDecimal((fileSize / 1024.0)).setScale(2, RoundingMode.HALF_EVEN)}" + " MB"
                            }
                            Toast.makeText(
                                context,
                                context.getString(R.string.file_size_limit) + fileS + context.getString(R.string.file_size_limit_p2),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            setFieldFile(formElementInterface.formMakerFieldData.fieldName, fileList[0])
                            loadPreview(formElementInterface)
                        }
                    }
                })
                val picker = FilePickerBottomDialog.newInstance(filePickerConfigs, object :
                    FilePickerBottomDialog.FilePickerRel {
                    override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                        val getFile: Long = fileList[0].file.length() / 1024
                        if (fileSize < getFile && fileSize.toInt() != 0) {

                            var fileS = ""
                            if (fileSize < 1000) {
                                fileS = "$fileSize KB"
                            } else {
                                fileS = "${BigDecimal((fileSize / 1024.0)).setScale(2, RoundingMode.HALF_EVEN)}" + " MB"
                            }
                            Toast.makeText(
                                context,
                                context.getString(R.string.file_size_limit) + fileS + context.getString(R.string.file_size_limit_p2),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            setFieldFile(formElementInterface.formMakerFieldData.fieldName, fileList[0])
                            loadPreview(formElementInterface)
                        }
                    }
                })
                elementInterface.fragmentNavigation.pushFragmentSaveCurrent(
                    fp, FragNavTransactionOptions.newBuilder()
                        .customAnimations(R.anim.slide_in_from_down, R.anim.slide_out_to_down, R.anim.slide_in_from_down, R.anim.slide_out_to_down)
                        .build()
                )
            }
        }

        toolTip.isClickable = true
        toolTip.setOnClickListener {
            // The balloon shows the description, closes by itself after 2000 ms and is tied to the
            // element's lifecycle owner.
            val tooltip = Balloon.Builder(context)
                .setArrowSize(10)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setWidth(BalloonSizeSpec.WRAP)
                .setHeight(BalloonSizeSpec.WRAP)
                .setCornerRadius(15.0f)
                .setMarginRight(15)
                .setMarginLeft(15)
                .setAutoDismissDuration(2000L)
                .setAlpha(0.9f)
            // The background uses the view model's baseBarColor string when set, else white; the
            // text is white either way.
            if (baseBarColor != null) {
                tooltip.setBackgroundColor(Color.parseColor(baseBarColor))
            } else {
                tooltip.setBackgroundColorResource(R.color.white)
            }
            tooltip.setBalloonAnimation(BalloonAnimation.FADE)
            tooltip.setText(formElementInterface.formMakerFieldData.describtion)
            tooltip.setTextColor(ContextCompat.getColor(context, R.color.white))
            tooltip.setPadding(5)
            tooltip.setLifecycleOwner(elementInterface.lifecycleOwner)
                .build()
                .showAtCenter(toolTip)
        }
        // On restore, a locally picked file wins over the stored value; a server key is previewed
        // only if isUsableServerFileKey accepts it.
        val fileRemoteKey = formElementInterface.formMakerFieldData.value?.trim() ?: ""
        if (getfile != null) {
            // Display Selected File
            loadPreview(formElementInterface)
        } else if (isUsableServerFileKey(fileRemoteKey)) {
            // The key is copied into the field value only when none is stored yet, so an existing
            // value such as "loading" is kept.
            if ((getFieldValue(filedName) as CharSequence?).isNullOrEmpty()) {
                setFieldValue(filedName, fileRemoteKey)
            }
            loadRemotePreview(formElementInterface, fileRemoteKey)
        }

        // This sets the status icon from the stored value. An uploaded file shows a green check
        // and "loading" shows the pending bar. Every other value, including empty and "failed",
        // shows the red close icon rotated 45°.
        when {
            isUploaded() -> {
                fileInputLay.pbPendingUploadFile.visibility = View.GONE
                fileInputLay.pbCircleProgress.visibility = View.GONE
                fileInputLay.imvClearPreview.visibility = View.VISIBLE
                fileInputLay.imvClearPreview.rotation = 0f
                fileInputLay.imvClearPreview.setImageDrawable(ContextCompat.getDrawable(formElementInterface.context,
                    R.drawable.ic_baseline_check_circle_24))
                fileInputLay.imvClearPreview.setColorFilter(
                    ContextCompat.getColor(formElementInterface.context, R.color.green_400)
                )
            }
            getFieldValue<Any>(formElementInterface.formMakerFieldData.fieldName) == "loading" -> {
                fileInputLay.imvClearPreview.visibility = View.GONE
                fileInputLay.pbPendingUploadFile.visibility = View.VISIBLE
            }
            else -> {
                fileInputLay.pbPendingUploadFile.visibility = View.GONE
                fileInputLay.pbCircleProgress.visibility = View.GONE
                fileInputLay.imvClearPreview.visibility = View.VISIBLE
                fileInputLay.imvClearPreview.rotation = 45f
                fileInputLay.imvClearPreview.setImageDrawable(ContextCompat.getDrawable(formElementInterface.context,
                    R.drawable.ic_close_filled))
                fileInputLay.imvClearPreview.setColorFilter(
                    ContextCompat.getColor(formElementInterface.context, R.color.red_400)
                )
            }
        }

        (formElementInterface.formMakerViewModel.compressProgress[formMakerFieldData.fieldName] as MutableLiveData<Float>?)?.observe(
            formElementInterface.lifecycleOwner
        ) { cp: Float? ->
            cp?.let {
                // Compress progress arrives as a Float and is truncated for the ring, so 42.7
                // shows as 42; the compress animation stays visible until upload progress or a
                // final status hides it.
                val progress = it.toFloat()
                fileInputLay.pbPendingUploadFile.visibility = View.GONE
                fileInputLay.pbCircleProgress.visibility = View.VISIBLE
                fileInputLay.lottieCompressProcess.visibility = View.VISIBLE
                fileInputLay.pbCircleProgress.progress = progress.toInt()
            }

        }
        (formElementInterface.formMakerViewModel.uploadingProgress[formMakerFieldData.fieldName]
                as MutableLiveData<Int>?)
            ?.observe(formElementInterface.lifecycleOwner) { p: Int? ->
                p?.let {
                    // Upload progress hides the compress animation and shows the upload one. A
                    // value below the one on screen, as when another upload starts, first drops
                    // the ring to 0: 80 followed by 10 goes to 0, then 10.
                    val progress = it.toInt()
                    fileInputLay.pbPendingUploadFile.visibility = View.GONE
                    fileInputLay.lottieCompressProcess.visibility = View.GONE
                    fileInputLay.lottieUploadProcess.visibility = View.VISIBLE
                    fileInputLay.pbCircleProgress.visibility = View.VISIBLE
                    if (fileInputLay.pbCircleProgress.progress > progress) {
                        fileInputLay.pbCircleProgress.progress = 0}
                    fileInputLay.pbCircleProgress.progress = progress
                }
            }

        // The status LiveData is shared by every field of the form, so events are matched by field
        // name in data.first; events for other fields or with null data are ignored.
        formElementInterface.formMakerViewModel.sendFormFileStatus.observe(
            formElementInterface.lifecycleOwner
        ) { fileStatus ->
            if (fileStatus.data?.first == filedName) {
                // Success shows the green check upright, and Error shows the red close icon
                // rotated 45°, matching the init icon rules. Loading swaps the clear icon for the
                // pending bar.
                when (fileStatus) {
                    is Resource.Success -> {
                        fileInputLay.pbPendingUploadFile.visibility = View.GONE
                        fileInputLay.lottieCompressProcess.visibility = View.GONE
                        fileInputLay.lottieUploadProcess.visibility = View.GONE
                        fileInputLay.pbCircleProgress.visibility = View.GONE
                        fileInputLay.imvClearPreview.visibility = View.VISIBLE
                        fileInputLay.imvClearPreview.rotation = 0f
                        fileInputLay.imvClearPreview.setImageDrawable(ContextCompat.getDrawable(formElementInterface.context,
                            R.drawable.ic_baseline_check_circle_24))
                        fileInputLay.imvClearPreview.setColorFilter(
                            ContextCompat.getColor(formElementInterface.context, R.color.green_400)
                        )
                    }
                    is Resource.Error -> {
                        fileInputLay.pbPendingUploadFile.visibility = View.GONE
                        fileInputLay.lottieCompressProcess.visibility = View.GONE
                        fileInputLay.lottieUploadProcess.visibility = View.GONE
                        fileInputLay.pbCircleProgress.visibility = View.GONE
                        fileInputLay.imvClearPreview.visibility = View.VISIBLE
                        fileInputLay.imvClearPreview.rotation = 45f
                        fileInputLay.imvClearPreview.setImageDrawable(ContextCompat.getDrawable(formElementInterface.context,
                            R.drawable.ic_close_filled))
                        fileInputLay.imvClearPreview.setColorFilter(
                            ContextCompat.getColor(formElementInterface.context, R.color.red_400)
                        )
                    }
                    is Resource.Loading -> {
                        fileInputLay.imvClearPreview.visibility = View.GONE
                        fileInputLay.pbPendingUploadFile.visibility = View.VISIBLE
                    }
                }
            }
        }


        // In module mode without a title, the label is hidden and the margins are zeroed, apart
        // from an 8 dp bottom margin on the root. The file name and hint are centered.
        if (elementInterface.moduleMode && elementInterface.withoutTitle) {
            rootLayout.setMargins<ViewGroup.MarginLayoutParams>(0, 0, 0, context.dip2px(8f))
            labelCnt.visibility = View.GONE
            textInputCnt.setMargins(0, 0, 0, 0)
            textInput.setMargins<ViewGroup.MarginLayoutParams>(0, 0, 0, 0)
            tvFileName.gravity = Gravity.CENTER
            textInput.gravity = Gravity.CENTER
        }

        // The parent holds only this field: its old views are removed before the new root is
        // added, then it is redrawn.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(fileInputLay.root)
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()
        // The element is registered under its field name, then enabled or disabled to match the
        // form's current state.
        addToFormElementMap(formMakerFieldData.fieldName, this)
        if (formElementInterface.formMakerViewModel.formEnable) enableField() else disableField()
        // A pending entry for this field in formElementValidationMap is removed and the field
        // validated at once, so the rebuilt view shows its required error straight away.
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }

    }
}
