/*
 * Builds a date field whose text is not typed but chosen in a Persian date picker dialog. The init
 * block works out the allowed range (by default 100 years back to 10 years ahead, unless form
 * properties override it) and reduces it to year limits for the picker. It also restores a stored
 * value if that value has three parts and clears it otherwise. It then wires the click handler
 * that opens the picker, and DateInputElementListener writes the picked date back into both the
 * text and the field value. Finally it registers the element, applies the form's enabled state and
 * re-runs any pending validation.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.utils.getPDateTwoDigitFormat
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar

class DateInputElement(formElementInterface: FormElementInterface) :
    BaseTextInputElement(formElementInterface) {
    var formMakerFieldData: FormMakerFieldData
    var regex: String? = null
    var dateDelimiter = "/"
    var minDate = ""
    var maxDate = ""
    /**
     * Built with no arguments and used only to supply the year, month and day that the default
     * minDate and maxDate are built from.
     */
    private var calendar: PersianCalendar = PersianCalendar()
    var minYear = 0
    var maxYear = 0

    init {
        formMakerFieldData = formElementInterface.formMakerFieldData
        var formTextInputLay = formTextInputLay

        // Default range: 100 years back to 10 years ahead of today
        minDate = getPDateTwoDigitFormat("$dateDelimiter", "${calendar.persianYear - 100}$dateDelimiter${calendar.persianMonth}$dateDelimiter${calendar.persianDay}")
        maxDate = getPDateTwoDigitFormat("$dateDelimiter", "${calendar.persianYear + 10}$dateDelimiter${calendar.persianMonth}$dateDelimiter${calendar.persianDay}")
        // A MIN_DATE or MAX_DATE property replaces the computed default; the default is passed in
        // as the fallback.
        minDate = getProperty(FormProperties.MIN_DATE.value, minDate)
        maxDate = getProperty(FormProperties.MAX_DATE.value, maxDate)
        // Only the year part of each bound reaches the picker, so "1300/06/15" gives minYear 1300
        // and its month and day are dropped; toInt throws if that first part is not numeric.
        minYear = minDate.split(dateDelimiter).get(0).toInt()
        maxYear = maxDate.split(dateDelimiter).get(0).toInt()

        formTextInputLay.etFormTextInput.isCursorVisible = false
        formTextInputLay.etFormTextInput.isFocusable = false
        formTextInputLay.etFormTextInput.isFocusableInTouchMode = false
        formTextInputLay.etFormTextInput.isEnabled = false
        formTextInputLay.etFormTextInput.isClickable = false
        formTextInputLay.etFormTextInput.hint = formElementInterface.context.getString(R.string.form_date_input_hint)

        // A stored value counts only if it splits into exactly three parts, e.g. "1402/05/09";
        // anything else is wiped from both the view and the stored field value, and the title (or
        // the default hint) is shown instead.
        val date = getFieldValue(formMakerFieldData.fieldName) as String?
        if (date != null) {
            if (date.split(dateDelimiter).size == 3) {
                textInput.setText(date)
            } else {
                textInput.hint = if (formMakerFieldData.title.isNullOrEmpty()) {
                    formElementInterface.context.getString(R.string.form_date_input_hint)
                } else {
                    formMakerFieldData.title
                }
                textInput.setText("")
                setFieldValue(formMakerFieldData.fieldName, "")
            }
        }

        // The stored value is read again on every click, so the picker opens on the last saved
        // date rather than on the value seen at construction.
        formTextInputLay.etFormTextInput.setOnClickListener {
            // Stays at the calendar's default date when the stored value is null or malformed.
            val datePicker: PersianCalendar = PersianCalendar()
            val date = getFieldValue(formMakerFieldData.fieldName) as String?
            if (date != null) {
                val datePeaces = date.split(dateDelimiter)
                if (datePeaces.size == 3) {
                    // Each part goes through toInt, so a three-part value with non-numeric pieces
                    // throws here.
                    datePicker.setPersianDate(datePeaces[0].toInt(), datePeaces[1].toInt(), datePeaces[2].toInt())
                } else {
                    textInput.hint = if (formMakerFieldData.title.isNullOrEmpty()) {
                        formElementInterface.context.getString(R.string.form_date_input_hint)
                    } else {
                        formMakerFieldData.title
                    }
                    textInput.setText("")
                    setFieldValue(formMakerFieldData.fieldName, "")
                }
            }
            val picker = PersianDatePickerDialog(context)
                .setInitDate(datePicker, true)
                .setTodayButtonVisible(true)
                .setShowInBottomSheet(true)
                .setMinYear(minYear)
                .setMaxYear(maxYear)
                .setListener(DateInputElementListener(this))
            picker.show()
        }

        // Losing focus re-checks the field only when it is required; optional date fields are not
        // checked here.
        textInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && required) {
                checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.required_field), regex)
            }
        }

        addToFormElementMap(formMakerFieldData.fieldName, this)

        if (formElementInterface.formMakerViewModel.formEnable) {
            enableField()
        } else {
            disableField()
        }

        // A leftover entry for this field means it was flagged before; the entry is removed and
        // validateField runs again, so the error shows once more after the view is rebuilt.
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }

        // In module mode the title replaces the hint while no date is set.
        if (formElementInterface.moduleMode) {
            val hint = if (formMakerFieldData.title.isNullOrEmpty()) {
                formElementInterface.context.getString(R.string.form_date_input_hint)
            } else {
                formMakerFieldData.title
            }
            if (formTextInputLay.etFormTextInput.text.toString().isEmpty()) {
                formTextInputLay.etFormTextInput.hint = hint
            }
        }
    }

    override fun validateField(): Boolean {
        // Optional fields always pass; required ones pass only if checkValidations accepts the
        // text, with regex null unless something sets it.
        return if (required) {
            checkValidations(textInput, errorText, context.getString(R.string.required_field), regex)
        } else {
            true
        }
    }

    override fun disableField() {
        // Unlike the email field, disabling hides the input completely (GONE) instead of just
        // greying it out.
        formTextInputLay.etFormTextInput.visibility = View.GONE
        formTextInputLay.etFormTextInput.isEnabled = false
    }

    override fun enableField() {
        formTextInputLay.etFormTextInput.visibility = View.VISIBLE
        formTextInputLay.etFormTextInput.isEnabled = true
    }
}
