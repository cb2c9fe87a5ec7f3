package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.util.Reformating

class PriceInputElement(formElementInterface: FormElementInterface) : BaseTextInputElement(formElementInterface) {

    var parentView : ViewGroup = formElementInterface.parentView
    var lifeCycleOwner : LifecycleOwner = formElementInterface.lifecycleOwner
    var formMakerFieldData : FormMakerFieldData = formElementInterface.formMakerFieldData
    var regex : String? = null

    init {

        // A stored value is shown as text. With none, a generic hint is set, which module mode
        // later overrides with the title.
        if ((getFieldValue(formElementInterface.formMakerFieldData.fieldName) as CharSequence?).isNullOrEmpty())
            textInput.hint = formElementInterface.context.getString(R.string.form_text_input_hint)
        else
            textInput.setText(getFieldValue<CharSequence>(formElementInterface.formMakerFieldData.fieldName) as CharSequence)

        textInput.inputType = InputType.TYPE_CLASS_NUMBER

        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validateField()

                // Nothing to format once the field has been cleared
                if (s.toString().replace("\u066C", "").isNotEmpty()) {
                    //convert the EditText value to price format
                    val textWatcher = this
                    // The watcher is detached while the formatted text is written back; otherwise
                    // setText would call onTextChanged again and reformat in a loop.
                    textInput.removeTextChangedListener(this)
                    val price = textInput.text
                    val separatedPrice = Reformating.priceFormatWithConvert(s.toString().replace("\u066C", "").toLong())
                    //set value to the edit text
                    textInput.setText(separatedPrice)
                    //move the cursor on the last digit of the value
                    textInput.setSelection(separatedPrice.length)
                    // Reattached only after the cursor has moved, so neither setText nor
                    // setSelection is seen by this watcher.
                    textInput.addTextChangedListener(textWatcher)
                }

                // Runs on every change, including when the field is cleared, when an empty string
                // is stored.
                setFieldValue(formElementInterface.formMakerFieldData.fieldName, s.toString().replace("\u066C", ""))
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Validate the field when it loses focus
        textInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if(!hasFocus && required) {
                // Only required fields are checked on focus loss, and regex is passed as it
                // stands.
                checkValidations(textInput,errorText,formElementInterface.context.getString(R.string.required_field),regex)
            }
        }

        addToFormElementMap(formMakerFieldData.fieldName, this)

        /* Form Activation status */
        if (formElementInterface.formMakerViewModel.formEnable)
            enableField()
        else
            disableField()

        /* form validation */
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)){
            // A pending validation request is consumed once by removing its key before validating.
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }

        // In module mode the field title is shown as the hint
        if (formElementInterface.moduleMode)
            textInput.hint = formElementInterface.formMakerFieldData.title
    }


    override fun disableField() {
        textInput.isEnabled = false
    }

    override fun enableField() {
        textInput.isEnabled = true
    }

    override fun validateField(): Boolean {
        return true
    }

}
