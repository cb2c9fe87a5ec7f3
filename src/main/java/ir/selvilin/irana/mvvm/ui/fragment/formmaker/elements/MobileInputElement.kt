/*
 * Builds a phone-number text field for a generated form, stores the typed number under the field's
 * name and checks it against an 11-digit pattern. The init block first tries to attach a mask
 * watcher and adds its own length filter and text watcher only when none was attached. Focus loss
 * and validateField pass the stored value to checkValidations only when a mask resolves for the
 * field.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.DynamicMaskTextWatcher
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormInputMask

class MobileInputElement(formElementInterface: FormElementInterface): BaseTextInputElement(formElementInterface) {

    var formMakerFieldData : FormMakerFieldData = formElementInterface.formMakerFieldData
    /**
     * Eleven characters is the length of a string matching the regex below: a leading 0, one digit
     * from 1 to 9, then nine more digits.
     */
    override var maxLength = 11
    // Mobile number validation pattern
    var regex : String? = "^0[1-9]{1}[0-9]{9}$"

    init {
        val fieldKey = formElementInterface.formMakerFieldData.fieldName
        val value = getFieldValue(fieldKey) as String?
        textInput.inputType = InputType.TYPE_CLASS_PHONE

        // Returns whether a mask watcher was attached. Its callback receives the text with the
        // mask stripped and saves that instead of the displayed text.
        val maskDispatcherAttached = DynamicMaskTextWatcher.attachIfPresent(
            editText = textInput,
            field = formMakerFieldData,
            inputFilters = inputFilter,
            storedValue = value
        ) { unmaskedValue ->
            setFieldValue(fieldKey, unmaskedValue)
            // In mask mode, keep regex validation on the clean value.
            if (required) {
                checkValidations(
                    textInput,
                    errorText,
                    formElementInterface.context.getString(R.string.mobile_error_text),
                    regex,
                    unmaskedValue
                )
            }
        }

        if (!maskDispatcherAttached) {
            // Clears any filters already collected so that only the maxLength limit applies; for
            // example, a twelfth digit is rejected.
            inputFilter.clear()
            inputFilter.add(InputFilter.LengthFilter(maxLength))
            textInput.filters = inputFilter.toTypedArray()

            // The stored value is restored before the watcher is added, so restoring it neither
            // saves it again nor triggers validation.
            if(!value.isNullOrEmpty())
                textInput.setText(value.toString())

            textInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (required)
                        // Unlike the focus and submit checks, this call passes no regex and no
                        // value.
                        checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.mobile_error_text))
                    setFieldValue(fieldKey, s?.toString() ?: "")
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        // Validate the field when it loses focus
        textInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if(!hasFocus && required) {
                // A non-empty resolved mask means the field is masked, so the stored unmasked
                // value is passed; otherwise null is passed.
                val isMaskValue = FormInputMask.resolve(formMakerFieldData).isNotEmpty()
                checkValidations(
                    textInput,
                    errorText,
                    formElementInterface.context.getString(R.string.mobile_error_text),
                    regex,
                    if (isMaskValue) getFieldValue(fieldKey) as String? else null
                )
            }
        }

        // Add this to the form element map to validate data on the form submit button event
        addToFormElementMap(formMakerFieldData.fieldName, this)

        /* Form Activation status */
        if(formElementInterface.formMakerViewModel.formEnable)
            enableField()
        else
            disableField()

        /* form validation */
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)){
            // A pending validation request is consumed once: the key is removed, then the field is
            // validated.
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }
    }

    /**
     * Called at submit time; it returns true for a field that is not required and otherwise
     * returns the result of checkValidations with the required-field message.
     */
    override fun validateField(): Boolean {
        if(required){
            val isMaskValue = FormInputMask.resolve(formMakerFieldData).isNotEmpty()
            return checkValidations(
                textInput,
                errorText,
                context.getString(R.string.required_field),
                regex,
                if (isMaskValue) getFieldValue(formMakerFieldData.fieldName) as String? else null
            )
        }
        return true
    }

    override fun disableField() {
        textInput.isEnabled = false
    }

    override fun enableField() {
        textInput.isEnabled = true
    }

}
