/*
 * Builds a read-only time field that opens a time picker on click instead of taking typed input. A
 * chosen time goes through one handler, which writes it to the view text, the field value and the
 * select value. That handler serves both the live picker callback and a fragment result under the
 * picker's tag. Blur and validateField only check required fields, and disabling hides the input
 * as well as disabling it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.dialogs.TimePickerDialog
import ir.selvilin.irana.mvvm.ui.fragment.dialogs.TimePickerInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface

class TimeInputElement(formElementInterface: FormElementInterface) :
    BaseTextInputElement(formElementInterface) {

    lateinit var formMakerFieldData: FormMakerFieldData

    var regex: String? = null


    init {
        this.formMakerFieldData = formElementInterface.formMakerFieldData

        //base bar color
        val baseBarColor = viewModel.baseBarColor

        // The cursor is hidden and focus is turned off so a tap opens the picker rather than a
        // keyboard. The click listener below still fires.
        formTextInputLay.etFormTextInput.isCursorVisible = false
        formTextInputLay.etFormTextInput.isFocusable = false

        // A null or empty stored value counts as no value.
        if ((getFieldValue(formElementInterface.formMakerFieldData.fieldName) as CharSequence?).isNullOrEmpty()) {
            // With no stored value, the placeholder is shown as the hint, leaving the text empty.
            formTextInputLay.etFormTextInput.hint = formElementInterface.context.getString(R.string.form_time_input_hint)
        } else {
            // The text is restored from the select value, which the picker result also writes
            // below; a value loaded from the server has none, so the value itself is shown.
            formTextInputLay.etFormTextInput.setText(
                viewModel.getSelectFieldValue(formElementInterface.formMakerFieldData.fieldName)
                    .ifEmpty { getFieldValue<Any>(formElementInterface.formMakerFieldData.fieldName).toString() }
            )
        }

        val onTime = object : TimePickerInterface {
                override fun sendTime(time: String) {
                    textInput.setText(time)
                    // The same time is saved as both the field value and the select value. This
                    // lets the display text be restored when the element is rebuilt.
                    formElementInterface.formMakerViewModel.setFieldValue(
                        formElementInterface.formMakerFieldData.fieldName,
                        time
                    )
                    formElementInterface.formMakerViewModel.setSelectFieldValue(
                        formElementInterface.formMakerFieldData.fieldName,
                        time
                    )
                }
            }
        // The tag includes the field name, so several time fields on one fragment manager keep
        // separate pickers and results. For example, field "start" gives "TimePickerDialog_start".
        val pickerTag = "TimePickerDialog_" + formElementInterface.formMakerFieldData.fieldName
        // A picker re-created after a rotation answers through this result instead of onTime.
        formElementInterface.childFragmentManager.setFragmentResultListener(pickerTag, formElementInterface.lifecycleOwner) { _, result ->
            result.getString("time")?.let { onTime.sendTime(it) }
        }
        formTextInputLay.etFormTextInput.setOnClickListener {
            // A new dialog is created on every click, with onTime passed directly and the base bar
            // color used for its bar.
            TimePickerDialog.newInstance(onTime, barColor = baseBarColor)
                .show(
                    formElementInterface.childFragmentManager,
                    pickerTag
                )
        }

        // Unlike the text element, no form-change event is posted on blur. Only required fields
        // are checked.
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
            }
        }
        // The element is registered only after its listeners are set, and before the enabled state
        // and pending validation are applied.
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
    }

    /**
     * Optional time fields always pass, and no earlier error is hidden here.
     */
    override fun validateField(): Boolean {
        if (required) {
            return checkValidations(
                textInput, errorText, context.getString(R.string.required_field), regex
            )
        }

        return true
    }

    override fun disableField() {
        // Disabling removes the input from the layout entirely, not only from interaction.
        // enableField reverses both.
        formTextInputLay.etFormTextInput.visibility = View.GONE
        formTextInputLay.etFormTextInput.isEnabled = false
    }

    override fun enableField() {
        formTextInputLay.etFormTextInput.visibility = View.VISIBLE
        formTextInputLay.etFormTextInput.isEnabled = true
    }
}
