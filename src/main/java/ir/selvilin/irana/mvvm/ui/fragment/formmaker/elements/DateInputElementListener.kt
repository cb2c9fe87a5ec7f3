/*
 * Receives the date picker's result for a DateInputElement. It joins year, month and day with the
 * element's delimiter and normalizes the result with getPDateTwoDigitFormat. It then sets that
 * same string as both the visible text and the stored field value. A null selection is ignored,
 * and closing the dialog does nothing.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import ir.selvilin.irana.controller.utils.getPDateTwoDigitFormat
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.util.PersianCalendar

class DateInputElementListener(private val element: DateInputElement) : Listener {
    override fun onDateSelected(persianCalendar: PersianCalendar?) {
        if (persianCalendar != null) {
            val dateString = "${persianCalendar.persianYear}${element.dateDelimiter}${persianCalendar.persianMonth}${element.dateDelimiter}${persianCalendar.persianDay}"
            val dateTwoDigitFormatString = getPDateTwoDigitFormat("${element.dateDelimiter}", dateString)
            element.textInput.setText(dateTwoDigitFormatString)
            // Storing the three-part formatted string keeps the shape that DateInputElement splits
            // to set up the picker next time.
            element.setFieldValue(element.formMakerFieldData.fieldName, dateTwoDigitFormatString)
        }
    }

    override fun onDismissed() {
    }
}
