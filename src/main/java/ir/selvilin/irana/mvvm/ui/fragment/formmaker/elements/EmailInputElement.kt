/*
 * Builds an email field that stores what the user enters and checks it against an email regex. If
 * the field has an input mask, DynamicMaskTextWatcher handles the text and calls back with the
 * unmasked value, which is stored and validated. Without a mask, a plain TextWatcher stores the
 * raw text and validates it on every change, and the saved value or a hint is shown first. Every
 * field also validates when focus is lost, registers itself in the form element map, follows the
 * form's enabled state and re-runs validation if a check was pending.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.text.Editable
import android.text.TextWatcher
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.DynamicMaskTextWatcher
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormInputMask

class EmailInputElement(formElementInterface: FormElementInterface) : BaseTextInputElement(formElementInterface) {
    var formMakerFieldData: FormMakerFieldData = formElementInterface.formMakerFieldData
    var regex: String? = "[\\w.+-]+@([a-zA-Z0-9_-]+\\.)+[a-zA-Z]{2,6}"

    init {
        val fieldKey = formMakerFieldData.fieldName
        val fieldValue = getFieldValue(fieldKey) as String?

        // Falls back to a plain text watcher when the field has no input mask
        val maskedAttached = DynamicMaskTextWatcher.attachIfPresent(
            textInput,
            formMakerFieldData,
            inputFilter,
            fieldValue
        ) { unmasked ->
            setFieldValue(fieldKey, unmasked)
            // In masked mode, the unmasked text is what gets stored, and it is also passed as the
            // extra value argument to checkValidations.
            checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.email_error_text), regex, unmasked)
        }

        // attachIfPresent returned false, so no mask watcher exists, and this element shows the
        // initial value and watches the text itself.
        if (!maskedAttached) {
            if (!fieldValue.isNullOrEmpty()) {
                textInput.setText(fieldValue)
            } else {
                textInput.hint = formElementInterface.context.getString(R.string.form_email_input_hint)
            }

            textInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Validation runs before the value is stored, on every keystroke; a null text
                    // is stored as an empty string.
                    checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.email_error_text), regex)
                    setFieldValue(fieldKey, text?.toString() ?: "")
                }

                override fun afterTextChanged(text: Editable?) {}
            })
        }

        textInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.email_error_text), regex)
            }
        }

        addToFormElementMap(formMakerFieldData.fieldName, this)

        if (formElementInterface.formMakerViewModel.formEnable) {
            enableField()
        } else {
            disableField()
        }

        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }
    }

    override fun validateField(): Boolean {
        return if (required) {
            // hasValue is true when FormInputMask.resolve returns a non-empty string, and only
            // then is the stored field value passed on; otherwise null is passed and
            // checkValidations works from the text view.
            val hasValue = FormInputMask.resolve(formMakerFieldData).length > 0
            checkValidations(
                textInput,
                errorText,
                context.getString(R.string.required_field),
                regex,
                if (hasValue) getFieldValue(formMakerFieldData.fieldName) as String? else null
            )
        } else {
            true
        }
    }

    override fun disableField() {
        // The field stays visible and only stops taking input, unlike DateInputElement, which
        // hides its input.
        textInput.isEnabled = false
    }

    override fun enableField() {
        textInput.isEnabled = true
    }
}
