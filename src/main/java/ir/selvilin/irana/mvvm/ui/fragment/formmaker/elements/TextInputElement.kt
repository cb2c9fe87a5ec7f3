/*
 * Builds a form text field whose text is stored with setFieldValue under the field's name and
 * validated on each change. The constructor first offers the field to DynamicMaskTextWatcher. Only
 * when no mask is attached does it show the hint or the stored text and add its own watcher, which
 * stores each change and then validates. Losing focus re-checks required fields and posts a
 * FORM_VALUE_CHANGED event for every field. validateField picks a national-code, min/max or regex
 * check from the input type and the required flag.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.text.Editable
import android.text.TextWatcher
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.DynamicMaskTextWatcher
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormInputMask
import org.greenrobot.eventbus.EventBus

class TextInputElement constructor(formElementInterface: FormElementInterface) : BaseTextInputElement(formElementInterface) {
    lateinit var formMakerFieldData: FormMakerFieldData
    var regex : String? = null

    init {

        this.formMakerFieldData = formElementInterface.formMakerFieldData

        val fieldKey = formMakerFieldData.fieldName

        // The stored value is read once here. It is either handed to the mask watcher or restored
        // into the text below.
        val existing = getFieldValue(fieldKey) as String?
        val masked = DynamicMaskTextWatcher.attachIfPresent(
            textInput,
            formMakerFieldData,
            inputFilter,
            existing
        ) { raw ->
            setFieldValue(fieldKey, raw)
            validateField()
        }

        // When a mask was attached, its callback already stores the raw text and validates. The
        // plain watcher and the hint are skipped so the value is not stored twice in its masked
        // form.
        if (!masked) {
            if (existing.isNullOrEmpty()) {
                textInput.hint =
                    formElementInterface.context.getString(R.string.form_text_input_hint)
            } else {
                // The text is set before the watcher below is added, so restoring it does not
                // store the value again or run validation.
                textInput.setText(existing)
            }

            textInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int,
                ) {
                    // The new text is stored first, so validation reads the current value.
                    setFieldValue(fieldKey, s?.toString() ?: "")
                    validateField()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }

        // On blur only required fields are checked, but the change event is posted whether or not
        // the field is required.
        textInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (required) {
                    checkValidations(
                        textInput,
                        errorText,
                        formElementInterface.context.getString(
                            R.string.required_field
                        ),
                        regex = regex
                    )
                }
                EventBus.getDefault().post(
                    ActionEvent(
                        "FORM_VALUE_CHANGED", ""
                    )
                )
            }
        }
        addToFormElementMap(formMakerFieldData.fieldName, this)

        //enable or disable element
        if (
            formElementInterface.formMakerViewModel.formEnable
        ) {
            enableField()
        } else {
            disableField()
        }

        //validation
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }

        // In module mode the field title replaces whichever hint was set above.
        if (formElementInterface.moduleMode) {
            textInput.hint = formElementInterface.formMakerFieldData.title
        }

    }

    override fun validateField(): Boolean {
        // A missing value is treated as an empty string, so the emptiness checks below never see
        // null.
        val currentValue = getFieldValue(formMakerFieldData.fieldName) as String? ?: ""
        // The stored (unmasked) value is only passed on when the field has an input mask
        val unmaskedValue = currentValue.takeIf { FormInputMask.resolve(formMakerFieldData).isNotEmpty() }
        if (required) {
            if (inputType == FormInputTypes.NATIONAL_CODE.value) {
                return checkNationalCode(
                    textInput,
                    errorText,
                    context.getString(R.string.required_field),
                    context.getString(R.string.national_code_invalid),
                    unmaskedValue
                )
            } else if (inputType == FormInputTypes.NUMBER.value) {
                // A required number with neither bound falls through to the generic required and
                // regex check below.
                if (minNumber != null || maxNumber != null) {
                    return checkMinAndMax(
                        textInput,
                        errorText,
                        context.getString(R.string.number_wrong),
                        minNumber,
                        maxNumber,
                        unmaskedValue
                    )
                }
            }

            return checkValidations(
                textInput, errorText, context.getString(R.string.required_field), regex,
                unmaskedValue
            )
        } else {
            if (inputType == FormInputTypes.NATIONAL_CODE.value) {
                // An empty optional national code passes, and an error shown for what was typed
                // before is hidden. A non-empty one must still be valid.
                if (currentValue.isEmpty() && textInput.text?.isEmpty() == true) {
                    hideError(errorText)
                    return true
                } else {
                    return checkNationalCode(
                        textInput,
                        errorText,
                        context.getString(R.string.required_field),
                        context.getString(R.string.national_code_invalid),
                        unmaskedValue
                    )
                }
            } else if (inputType == FormInputTypes.NUMBER.value) {
                // An empty optional number passes too; only a number that was typed is bounded.
                if ((minNumber != null || maxNumber != null) && currentValue.isNotEmpty()) {
                    return checkMinAndMax(
                        textInput,
                        errorText,
                        context.getString(R.string.number_wrong),
                        minNumber,
                        maxNumber,
                        unmaskedValue
                    )
                }
            }

            // Optional fields of other types always pass, and the regex is not applied to them.
            // An error shown for what was typed before is hidden.
            hideError(errorText)
            return true
        }
    }

    override fun disableField() {
        textInput.isEnabled = false
    }

    override fun enableField() {
        textInput.isEnabled = true
    }
}
