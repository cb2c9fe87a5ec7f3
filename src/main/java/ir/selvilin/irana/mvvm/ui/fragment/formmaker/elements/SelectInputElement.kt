/*
 * Turns the base text input into a select field that cannot be typed into; its value is picked in
 * a search-select dialog and can depend on a parent field. The init block restores any stored
 * choice and wires the click that opens the dialog and the icon that clears it. It then registers
 * the element and applies the enabled and validation state. resolveCascade supplies the parent
 * field name and filter id for the dialog. onCascadeParentMaybeChanged waits on the main looper
 * and clears the choice only when the trimmed parent value differs from lastCascadeParentValue,
 * which init seeds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.os.Handler
import android.os.Looper
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.SearchSelectDialog
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelectInputElement(formElementInterface: FormElementInterface) : BaseTextInputElement(formElementInterface) {

    var formMakerFieldData: FormMakerFieldData = formElementInterface.formMakerFieldData
    var regex: String? = null
    /**
     * Bound to the main looper, so the delayed cascade check changes views on the UI thread.
     */
    private val cascadeHandler = Handler(Looper.getMainLooper())
    private var cascadeRunnable: Runnable? = null
    /**
     * Trimmed parent value from the last check, or "" when no parent is configured; a reset
     * happens only when the current value differs from this one.
     */
    private var lastCascadeParentValue: String? = null
    private val moduleMode: Boolean = formElementInterface.moduleMode

    init {
        formTextInputLay.apply {
            etFormTextInput.apply {
                // Typing and focus are turned off, so a tap acts only as a click that opens the
                // dialog.
                isCursorVisible = false
                isFocusable = false
                isFocusableInTouchMode = false
            }
            imvDropBoxIcon.visibility = VISIBLE
            // A non-empty stored field value means a choice exists, so the chosen text and the
            // remove icon are shown instead of the hint.
            val value = getFieldValue(formMakerFieldData.fieldName) as CharSequence?
            if (value.isNullOrEmpty().not()) {
                // The display text saved by setSelectFieldValue is preferred; if it is empty, the
                // raw stored value is shown instead.
                if ((viewModel.getSelectFieldValue(formMakerFieldData.fieldName) as CharSequence?)
                        .isNullOrEmpty()
                )
                    etFormTextInput.setText(
                        getFieldValue(formMakerFieldData.fieldName) as CharSequence?
                    )
                else
                    etFormTextInput.setText(
                        viewModel.getSelectFieldValue(formMakerFieldData.fieldName) as CharSequence?
                    )

                imvRemoveChoiceIcon.visibility = VISIBLE
                imvDropBoxIcon.visibility = GONE
            } else {
                etFormTextInput.hint = formElementInterface.context.getString(R.string.form_select_input_hint)
                etFormTextInput.setText("")
                imvRemoveChoiceIcon.visibility = GONE
                imvDropBoxIcon.visibility = VISIBLE
            }
            etFormTextInput.setOnClickListener {
                val cascade = resolveCascade()
                // With no parent configured the filter value is "", so the dialog receives an
                // empty filter.
                val parentVal = if (cascade.dependsOn.isNotEmpty()) {
                    (getFieldValue(cascade.dependsOn) as String?)?.trim() ?: ""
                } else {
                    ""
                }
                // A dependent select stays closed until its parent holds a non-blank value,
                // because the dialog would have nothing to filter by.
                if (cascade.dependsOn.isNotEmpty() && parentVal.isEmpty()) {
                    Toast.makeText(
                        formElementInterface.context,
                        "ابتدا فیلد وابسته را تکمیل کنید",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                // On selection the option key is stored as the field value and the visible text as
                // the select value. A change event is posted. If a linked field is set, its value
                // is then cleared and a SELECT_PROVINCE event is posted.
                SearchSelectDialog
                    .newInstance(
                        id = formElementInterface.formMakerFieldData.fieldName,
                        formMakerFieldData = formElementInterface.formMakerFieldData,
                        onSearchSelectResultSelect = {
                            formTextInputLay.etFormTextInput.setText(it.text)
                            setFieldValue(
                                formElementInterface.formMakerFieldData.fieldName, it.optionKey()
                            )
                            viewModel.setSelectFieldValue(
                                formElementInterface.formMakerFieldData.fieldName,
                                it.text.toString()
                            )
                            EventBus.getDefault()
                                .post(ActionEvent("FORM_VALUE_CHANGED", ""))
                            formElementInterface.formMakerFieldData.linkedField?.let { linkedField ->
                                if (linkedField.isNotEmpty()) {
                                    // The linked field's value and display text are both emptied,
                                    // so its earlier choice is not kept after this field changes.
                                    setFieldValue(
                                        linkedField, ""
                                    )
                                    viewModel.setSelectFieldValue(
                                        linkedField,
                                        ""
                                    )
                                    EventBus.getDefault()
                                        .post(ActionEvent(FormInputTypes.SELECT_PROVINCE.value, ""))
                                }
                            }

                            imvDropBoxIcon.visibility = GONE
                            imvRemoveChoiceIcon.visibility = VISIBLE
                        },
                        filterElementId = cascade.targetMatch,
                        filterValue = parentVal
                    )
                    .show(formElementInterface.childFragmentManager, "SearchSelectDialog")

            }
            imvRemoveChoiceIcon.setOnClickListener {
                clearSelectionUi()
            }
        }
        // Validation runs on focus loss only for required fields; optional fields are never
        // checked here.
        textInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && required) {
                checkValidations(
                    textInput,
                    errorText,
                    formElementInterface.context.getString(R.string.required_field),
                    regex
                )
            }
        }
        addToFormElementMap(formMakerFieldData.fieldName, this)
        // Seeded after registration and before any parent change can be reported, so the first
        // debounced check compares against the value present at build time.
        lastCascadeParentValue = resolveCascadeParentValue()
        if (formElementInterface.formMakerViewModel.formEnable) enableField() else disableField()
        // A pending entry is removed and validation is run at once, so a field that was flagged
        // before the rebuild shows its error again.
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }
        // The title is added only while the hint still equals the default text. With a restored
        // choice the hint was never set, so it is left unchanged.
        if (formElementInterface.moduleMode && "${formTextInputLay.etFormTextInput.hint}" == formElementInterface.context.getString(
                R.string.form_select_input_hint
            )
        ) {
            val fieldTitle = formElementInterface.formMakerFieldData.title
            formTextInputLay.etFormTextInput.hint =
                "$fieldTitle ${formElementInterface.context.getString(R.string.form_select_input_hint)}"
        }
    }

    /**
     * بعد از تغییر فیلد والد، انتخاب وابسته را ریست کن (با debounce)
     */
    fun onCascadeParentMaybeChanged() {
        if (resolveCascade().dependsOn.isEmpty()) return
        // Cancelling the earlier runnable means only the last call within the delay runs. For
        // example, calls at 0 ms and 300 ms give a single check at 700 ms.
        cascadeRunnable?.let { cascadeHandler.removeCallbacks(it) }
        cascadeRunnable = Runnable {
            val now = resolveCascadeParentValue()
            // If the parent goes from "12" to "1" and back to "12" before the check, the values
            // match and the choice is kept.
            if (now == lastCascadeParentValue) return@Runnable
            lastCascadeParentValue = now
            clearSelectionUi()
        }
        cascadeHandler.postDelayed(cascadeRunnable!!, 400)
    }

    /**
     * Resets the text, the icons and the hint, stores empty values for this field, and empties the
     * linked field's value. The linked field's display text is not touched here.
     */
    private fun clearSelectionUi() {
        formTextInputLay.imvRemoveChoiceIcon.visibility = GONE
        formTextInputLay.imvDropBoxIcon.visibility = VISIBLE
        formTextInputLay.etFormTextInput.setText("")
        formTextInputLay.etFormTextInput.hint = if (moduleMode)
            "${formMakerFieldData.title} ${context.getString(R.string.form_select_input_hint)}"
        else context.getString(R.string.form_select_input_hint)
        // Both the field value and the display text are emptied, so a later init shows the hint
        // again.
        setFieldValue(formMakerFieldData.fieldName, "")
        viewModel.setSelectFieldValue(formMakerFieldData.fieldName, "")
        formMakerFieldData.linkedField?.let { linked ->
            if (linked.isNotEmpty()) setFieldValue(linked, "")
        }
    }

    /**
     * Returns the trimmed parent value, or "" when no parent is configured or the parent value is
     * null.
     */
    private fun resolveCascadeParentValue(): String {
        val cascade = resolveCascade()
        if (cascade.dependsOn.isEmpty()) return ""
        return (getFieldValue(cascade.dependsOn) as String?)?.trim() ?: ""
    }

    private data class CascadeConfig(val dependsOn: String, val targetMatch: String)

    // Field properties win; missing ones ("" or "0") are looked up in the JSON config.
    private fun resolveCascade(): CascadeConfig {
        val dependsOnField = formMakerFieldData.dependsOnField?.trim().orEmpty()
        val targetMatchField = formMakerFieldData.targetMatchField?.trim().orEmpty()
        /**
         * When both properties are set and neither is "0", the JSON config is not read at all.
         */
        if (dependsOnField.isNotEmpty() && dependsOnField != "0" && targetMatchField.isNotEmpty() && targetMatchField != "0") {
            return CascadeConfig(dependsOnField, targetMatchField)
        }
        try {
            val cfg = formMakerFieldData.config
            if (!cfg.isNullOrBlank()) {
                val root = JSONObject(cfg)
                // Each key is chosen on its own. With dependsOnField "" and config
                // {"dependsOn":"city"}, the parent becomes "city" and the target match still comes
                // from the property or its own keys.
                val dependsOn = when {
                    dependsOnField.isNotEmpty() && dependsOnField != "0" -> dependsOnField
                    root.has("dependsOnField") -> root.optString("dependsOnField", "")
                    root.has("dependsOn") -> root.optString("dependsOn", "")
                    else -> ""
                }
                val targetMatch = when {
                    targetMatchField.isNotEmpty() && targetMatchField != "0" -> targetMatchField
                    root.has("targetMatchField") -> root.optString("targetMatchField", "")
                    root.has("filterElementId") -> root.optString("filterElementId", "")
                    else -> ""
                }
                // A value of "0" read from JSON is turned into "", and both names are trimmed, so
                // callers only need to test for empty.
                return CascadeConfig(
                    dependsOn = if (dependsOn == "0") "" else dependsOn,
                    targetMatch = if (targetMatch == "0") "" else targetMatch
                ).let { CascadeConfig(it.dependsOn.trim(), it.targetMatch.trim()) }
            }
        } catch (_: Exception) { }
        /**
         * Reached when the config is null, blank or invalid; "0" is still treated as unset.
         */
        return CascadeConfig(
            if (dependsOnField == "0") "" else dependsOnField,
            if (targetMatchField == "0") "" else targetMatchField
        )
    }

    /**
     * Optional fields always pass; required ones defer to checkValidations with the same message
     * and regex as the focus check.
     */
    override fun validateField(): Boolean =
        if (required) (checkValidations(
            textInput,
            errorText,
            context.getString(R.string.required_field),
            regex
        )) else true

    /**
     * Only the text view is disabled, so taps on it no longer reach its click listener and the
     * dialog stays closed.
     */
    override fun disableField() {
        formTextInputLay.etFormTextInput.isEnabled = false
    }

    /**
     * Re-enables the text view, so taps open the dialog again.
     */
    override fun enableField() {
        formTextInputLay.etFormTextInput.isEnabled = true
    }


}
