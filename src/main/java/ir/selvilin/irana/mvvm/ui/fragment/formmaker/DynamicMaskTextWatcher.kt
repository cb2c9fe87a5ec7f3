/*
 * Keeps an EditText formatted to an input mask taken from a form field, and reports the unmasked
 * text on each edit. attachIfPresent resolves the mask, caps input length at the mask length, uses
 * the mask as a hint when none is set, and formats any stored value. Only then does it register
 * the watcher. afterTextChanged runs each edit through FormInputMask.apply, rewrites the field
 * when the displayed text differs, and passes the unmasked part to the callback.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

class DynamicMaskTextWatcher(
    private val editText: EditText,
    private val mask: String,
    private val onUnmasked: (String) -> Unit
) : TextWatcher {

    /**
     * Set while the watcher rewrites the text itself, so the setText below does not reformat again
     * or loop.
     */
    private var selfChanging = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (selfChanging) return

        val raw = s?.toString() ?: ""
        val result = FormInputMask.apply(mask, raw)

        // The field is rewritten only when the formatted text differs. Rewriting unchanged text
        // would reset the cursor on every keystroke.
        if (result.display != raw) {
            selfChanging = true
            editText.removeTextChangedListener(this)
            editText.setText(result.display)
            // The cursor goes to the end. The clamp keeps it within the text actually stored,
            // since the length filter can cut a display longer than the mask.
            editText.setSelection(result.display.length.coerceAtMost(editText.text?.length ?: 0))
            editText.addTextChangedListener(this)
            selfChanging = false
        }

        // Runs on every edit, including edits that needed no reformatting.
        onUnmasked(result.unmasked)
    }

    companion object {
        fun attachIfPresent(
            editText: EditText,
            field: FormMakerFieldData,
            inputFilters: MutableList<InputFilter>?,
            storedValue: String?,
            onUnmasked: (String) -> Unit
        ): Boolean {
            val mask = FormInputMask.resolve(field)
            // With no mask the EditText is left untouched, and false tells the caller to handle
            // the field another way.
            if (mask.isEmpty()) return false

            val maxInputLength = mask.length
            if (inputFilters != null) {
                // Any existing length cap is dropped so that only the mask length applies. The
                // caller's list is modified in place.
                inputFilters.removeAll { it is InputFilter.LengthFilter }
                inputFilters.add(InputFilter.LengthFilter(maxInputLength))
                editText.filters = inputFilters.toTypedArray()
            } else {
                editText.filters = arrayOf(InputFilter.LengthFilter(maxInputLength))
            }

            if (editText.hint.isNullOrBlank()) {
                editText.hint = mask
            }

            // The stored value is formatted before the watcher is added, so this setText does not
            // trigger the watcher. The callback is called directly instead.
            val raw = storedValue.orEmpty()
            if (raw.isNotEmpty()) {
                val applied = FormInputMask.apply(mask, raw)
                editText.setText(applied.display)
                editText.setSelection(applied.display.length.coerceAtMost(editText.text?.length ?: 0))
                onUnmasked(applied.unmasked)
            }

            editText.addTextChangedListener(
                DynamicMaskTextWatcher(editText, mask, onUnmasked)
            )
            return true
        }
    }
}
