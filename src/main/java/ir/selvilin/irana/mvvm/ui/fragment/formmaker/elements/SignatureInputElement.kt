/*
 * Builds a signature field for the form maker: a vertical layout holding a label, a status line, a
 * drawing pad, a preview image, Save and Clear buttons and an error line, all placed into the
 * parent view. The element switches between an editing state (pad visible, strokes allowed) and a
 * finalized state (pad hidden, preview shown), and the finalized flag records which state is
 * active. Save renders the strokes to a PNG in the cache directory, stores it as the field's file
 * and stores its name as the field's value. Clear removes both and returns to editing. On
 * construction the state is restored from a stored file, or else from a stored or initial value
 * used as a remote key.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormSpecialtyConfig
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import java.io.File
import java.io.FileOutputStream

/**
 * Signature Pad — touch-based signature drawing.
 *
 * One field = ONE signature. When user taps save we render the pad to a Bitmap,
 * write it as PNG to cache, attach as FilePickerData to the field, and LOCK
 * the pad (no more strokes) until user explicitly taps "Clear / Re-sign".
 */
class SignatureInputElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {

    private val context = formElementInterface.context
    private val fieldName = formElementInterface.formMakerFieldData.fieldName
    private val viewModel: FormMakerViewModel = formElementInterface.formMakerViewModel

    /**
     * Both colour strings are parsed in init, and a parse failure falls back to a fixed pen colour
     * or a transparent background.
     */
    private val penColorHex = FormSpecialtyConfig.penColor(formElementInterface.formMakerFieldData.config)
    private val bgColorHex  = FormSpecialtyConfig.bgColor(formElementInterface.formMakerFieldData.config)
    /**
     * A required field gets " *" on its label, and validateField rejects it while it has no
     * signature.
     */
    private val required = FormFieldRulesEngine.isRequired(formElementInterface.formMakerFieldData.validationRules)

    private val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(context.dip2px(8f), context.dip2px(6f), context.dip2px(8f), context.dip2px(6f))
    }
    private val label = TextView(context)
    private val status = TextView(context)
    private val errorText = TextView(context)
    private val pad = SignaturePadView(context)
    private val finalPreview = ImageView(context) // shows saved signature when locked

    // Two action buttons:
    //   "Save"  — visible while drawing; commits the strokes to a field file
    //   "Clear" — wipes everything (file + drawing) + re-enables pad
    private lateinit var saveBtn: TextView
    /**
     * These are assigned in init before any state method runs; enterFinalizedState and
     * enterEditingState both set their visibility, so neither may run before the buttons exist.
     */
    private lateinit var clearBtn: TextView

    /** True after a signature has been committed; pad is locked. */
    private var finalized = false

    init {
        label.text = if (required) "${formElementInterface.formMakerFieldData.title} *"
        else formElementInterface.formMakerFieldData.title
        label.setTextColor(ContextCompat.getColor(context, R.color.grey_800))
        setFont(label, FontFamily.Default.value)
        root.addView(label)

        status.setTextColor(ContextCompat.getColor(context, R.color.grey_600))
        status.textSize = 13f
        status.setPadding(0, context.dip2px(4f), 0, context.dip2px(4f))
        root.addView(status)

        // The pad and the preview share this height, so swapping one for the other keeps the field
        // the same size.
        val padHeight = context.dip2px(160f)
        pad.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, padHeight
        )
        // Any exception from Color.parseColor, such as one thrown for an unrecognised string,
        // selects the fallback colour instead.
        try { pad.setPenColor(Color.parseColor(penColorHex)) } catch (_: Exception) { pad.setPenColor(Color.parseColor("#111111")) }
        try { pad.setPadBackground(Color.parseColor(bgColorHex)) } catch (_: Exception) { pad.setPadBackground(Color.TRANSPARENT) }
        root.addView(pad)

        // Final preview (hidden until signature is saved). Shows the committed
        // signature bitmap so the user sees what they just locked in.
        finalPreview.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, padHeight
        )
        finalPreview.scaleType = ImageView.ScaleType.FIT_CENTER
        finalPreview.setBackgroundColor(Color.TRANSPARENT)
        finalPreview.visibility = View.GONE
        root.addView(finalPreview)

        val btnRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        saveBtn = makeBtn(context.getString(R.string.form_signature_save)) { commitSignature() }
        clearBtn = makeBtn(context.getString(R.string.form_specialty_clear)) { clearSignature() }
        btnRow.addView(saveBtn)
        btnRow.addView(clearBtn)
        root.addView(btnRow)

        errorText.setTextColor(ContextCompat.getColor(context, R.color.red_400))
        errorText.visibility = View.GONE
        root.addView(errorText)

        // Creates fresh LiveData entries under this field's name in the view model's progress maps
        // and replaces any earlier entry for the same field.
        viewModel.uploadingProgress[fieldName] = MutableLiveData()
        viewModel.compressProgress[fieldName] = MutableLiveData()

        // The parent is emptied first, so it holds only this element's root.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(root)

        addToFormElementMap(fieldName, this)

        // Restore existing state.
        val existingFile = getFieldFile(fieldName)
        // The stored value must be a String or null; when it is null, the field data's initial
        // value is used.
        val existingValue = getFieldValue(fieldName) as String? ?: formElementInterface.formMakerFieldData.value
        // The checks run in order: an existing local file wins; otherwise any non-blank value
        // except the status words "loading", "failed" and "success" is a remote key; otherwise the
        // field starts empty. For example, the value "sig_1.png" with no file gives a remote
        // preview loaded through getFullUrl.
        when {
            existingFile != null && existingFile.file.exists() -> {
                enterFinalizedState(bitmap = null, file = existingFile.file, remoteFileKey = null)
            }
            !existingValue.isNullOrBlank()
                && existingValue != "loading" && existingValue != "failed"
                && existingValue != "success" -> {
                // Writes the resolved value back, so an initial value taken from the field data
                // becomes the stored field value.
                setFieldValue(fieldName, existingValue)
                enterFinalizedState(bitmap = null, file = null, remoteFileKey = existingValue)
            }
            else -> {
                status.text = context.getString(R.string.form_signature_hint)
                enterEditingState()
            }
        }

        // Runs after the state methods, so its disabled settings override the visibility they just
        // set.
        if (!viewModel.formEnable) disableField()
    }

    private fun makeBtn(text: String, onClick: () -> Unit): TextView = TextView(context).apply {
        this.text = text
        setPadding(context.dip2px(12f), context.dip2px(8f), context.dip2px(12f), context.dip2px(8f))
        setTextColor(Color.WHITE)
        // Uses the view model's bar colour, or the fixed fallback when it is null.
        setBackgroundColor(Color.parseColor(viewModel.baseBarColor ?: "#1BC5BD"))
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = context.dip2px(8f) }
        // formEnable is read at click time, so a visible button does nothing while the form is
        // disabled.
        setOnClickListener { if (viewModel.formEnable) onClick() }
    }

    /**
     * Render the pad's current strokes into a PNG file in cacheDir and save
     * it as the field's file. Locks the pad + swaps to the preview image.
     */
    private fun commitSignature() {
        // Once locked, a repeated save is ignored until Clear resets the state.
        if (finalized) return
        if (pad.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.form_signature_empty), Toast.LENGTH_SHORT).show()
            return
        }
        if (pad.width <= 0 || pad.height <= 0) {
            // Pad hasn't been measured yet — retry once it is laid out so toBitmap() has dims.
            pad.post { commitSignature() }
            return
        }
        try {
            val bitmap = pad.toBitmap()
            // The timestamp in the name gives each save its own file in the cache directory.
            val outFile = File(context.cacheDir, "sig_${System.currentTimeMillis()}.png")
            FileOutputStream(outFile).use { os ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.flush()
            }
            // A missing or zero-length output file is reported like an empty pad, and the field
            // stays unchanged.
            if (!outFile.exists() || outFile.length() <= 0L) {
                Toast.makeText(context, context.getString(R.string.form_signature_empty), Toast.LENGTH_SHORT).show()
                return
            }
            // Attach the unique signature file.
            setFieldFile(fieldName, FilePickerData(outFile, FilePickType.IMAGE_FILE))
            // Mirror the filename in value.
            setFieldValue(fieldName, outFile.name)
            hideError(errorText)
            // The bitmap just rendered is passed in, so the preview shows it without reading the
            // file back.
            enterFinalizedState(bitmap, outFile, null)
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.form_signature_empty), Toast.LENGTH_SHORT).show()
        }
    }

    private fun clearSignature() {
        // With the file removed and the value set to "", validateField sees the field as empty.
        removeFieldFile(fieldName)
        setFieldValue(fieldName, "")
        pad.clear()
        finalPreview.setImageDrawable(null)
        status.text = context.getString(R.string.form_signature_hint)
        enterEditingState()
    }

    /**
     * Lock the pad and show the committed signature image. User can still
     * tap "Clear / Re-sign" to reset and draw a new one.
     */
    private fun enterFinalizedState(bitmap: Bitmap?, file: File?, remoteFileKey: String?) {
        // The preview source is chosen in order: bitmap, then an existing file, then a remote key.
        // If none applies, the preview stays blank but the pad is still locked. The Clear button
        // appears only while the form is enabled.
        finalized = true
        pad.visibility = View.GONE
        pad.setDrawingEnabled(false)
        saveBtn.visibility = View.GONE
        clearBtn.visibility = if (viewModel.formEnable) View.VISIBLE else View.GONE

        finalPreview.visibility = View.VISIBLE
        status.text = context.getString(R.string.form_signature_saved)

        when {
            bitmap != null -> finalPreview.setImageBitmap(bitmap)
            file != null && file.exists() -> {
                // Reset the preview then bind the file.
                finalPreview.setImageBitmap(null)
                finalPreview.loadImage(context, file)
            }
            !remoteFileKey.isNullOrBlank() -> {
                // Replaces the saved-status text set above, marking the signature as coming from
                // the remote key.
                status.text = context.getString(R.string.form_signature_remote)
                finalPreview.loadImage(context, getFullUrl(remoteFileKey))
            }
        }
    }

    /**
     * Unlock the pad and hide the preview so the user can draw again.
     */
    private fun enterEditingState() {
        // Both buttons become visible here, whether or not the form is enabled; clicks are still
        // gated by formEnable.
        finalized = false
        pad.visibility = View.VISIBLE
        pad.setDrawingEnabled(true)
        saveBtn.visibility = View.VISIBLE
        clearBtn.visibility = View.VISIBLE
        finalPreview.visibility = View.GONE
        finalPreview.setImageDrawable(null)
    }

    override fun disableField() {
        // The Save button stays visible but unusable; the Clear button is also hidden.
        saveBtn.isEnabled = false
        clearBtn.isEnabled = false
        clearBtn.visibility = View.GONE
        pad.isEnabled = false
        pad.setDrawingEnabled(false)
    }

    override fun enableField() {
        saveBtn.isEnabled = true
        clearBtn.isEnabled = true
        // Visibility is rebuilt from finalized: a locked field shows only Clear, and an editing
        // field shows both buttons.
        if (finalized) {
            clearBtn.visibility = View.VISIBLE
            saveBtn.visibility = View.GONE
        } else {
            clearBtn.visibility = View.VISIBLE
            saveBtn.visibility = View.VISIBLE
        }
        pad.isEnabled = true
        // Drawing is re-enabled only while the field is not finalized.
        pad.setDrawingEnabled(!finalized)
    }

    override fun validateField(): Boolean {
        val file = getFieldFile(fieldName)
        val value = (getFieldValue(fieldName) as String?).orEmpty()
        // A required field fails only when no file is attached and the value is empty, "failed" or
        // "loading". For example, no file and the value "loading" gives the error, while the value
        // "success" passes. A field that is not required always passes.
        if (required && file == null
            && (value.isEmpty() || value == "failed" || value == "loading")) {
            showError(errorText, context.getString(R.string.required_field))
            return false
        }
        hideError(errorText)
        return true
    }
}
