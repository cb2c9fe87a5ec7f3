/*
 * Base for dynamic form field elements: it gives each element access to the form's parent view and
 * shared view model through a FormElementInterface, reads the field's configured properties, and
 * supplies text validators. Subclasses build their views, register them with the add-to-map
 * helpers, and implement validation and enabling. Each validator shows or hides an error label.
 * showError records this element's fieldName in the view model's fieldNameValueErrors map and
 * hideError removes it, so that map holds the fields whose last check failed.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ir.selvilin.irana.controller.extention.setFont
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import javax.inject.Named

abstract class FormElement(private val formElementInterface: FormElementInterface) {
    /**
     * The checks below return the Boolean that subclasses can hand back from this method, and they
     * update the error label and error map along the way.
     */
    abstract fun validateField(): Boolean
    abstract fun disableField()
    abstract fun enableField()

    /**
     * Reads the string bound as "LocalLanguage" from the singleton Hilt component, so the context
     * must come from a Hilt-enabled application.
     */
    fun getLocal(appContext: Context): String {
        val hiltEntryPoint =
            EntryPointAccessors.fromApplication(appContext, GetDefaultLocal::class.java)
        return hiltEntryPoint.getLocal()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GetDefaultLocal {
        @Named("LocalLanguage")
        fun getLocal(): String
    }

    /**
     * Scans every property of the field without stopping, so if two properties share an id, the
     * last one wins.
     */
    fun getProperty(propertyName: String, defaultValue: String): String {
        var value: String? = ""
        formElementInterface.run {
            formMakerFieldData.properties.forEach {
                if (it.id == propertyName) {
                    value = it.value
                }
            }
        }
        // A missing, null or empty value falls back to defaultValue. For example, a property
        // "hint" with value "" returns the given default.
        return value?.ifEmpty {
            defaultValue
        } ?: defaultValue
    }

    fun setFont(view: View, font: String) {
        view.setFont(font, view)
    }

    fun addToParent(view: View) {
        formElementInterface.run {
            parentView.addView(view)
        }
    }

    fun addToFormElementMap(fieldName: String, formElement: FormElement) {
        formElementInterface.run {
            formMakerViewModel.addToFormElementMap(fieldName, formElement)
        }
    }

    fun addToFormElementViewMap(fieldName: String, formElementView: View) {
        formElementInterface.run {
            formMakerViewModel.addToFormElementViewMap(fieldName, formElementView)
        }
    }

    fun setFieldValue(fieldName: String, fieldValue: Any) {
        formElementInterface.run {
            formMakerViewModel.setFieldValue(fieldName, fieldValue)
        }
    }

    fun <T> getFieldValue(fieldName: String): T? {
        formElementInterface.run {
            return formMakerViewModel.getFieldValue<T>(fieldName)
        }
    }

    fun setFieldFile(fieldName: String, fieldFile: FilePickerData?) {
        formElementInterface.run {
            formMakerViewModel.setFieldFile(fieldName, fieldFile)
        }
    }

    fun getFieldFile(fieldName: String): FilePickerData? {
        formElementInterface.run {
            return formMakerViewModel.getFieldFile(fieldName)
        }
    }

    fun setFieldPrevFileName(fieldName: String, prevFileName: String) {
        formElementInterface.run {
            formMakerViewModel.setFieldPrevFileName(fieldName, prevFileName)
        }
    }

    fun removeFieldFile(fieldName: String) {
        formElementInterface.run {
            formMakerViewModel.removeFieldFile(fieldName)
        }
    }

    /**
     * Checks the regex first and the non-empty rule only if the regex passed, so at most one
     * failure is reported, always with the same errorText.
     */
    fun checkValidations(
        editTextView: EditText,
        errorTextView: TextView,
        errorText: String = "",
        regex: String? = null,
        valueOverride: String? = null
    ): Boolean {
        // valueOverride lets callers validate a value that is not in the EditText, such as a
        // formatted or picked value.
        val editTextValue = valueOverride?.toString() ?: editTextView.text.toString()
        var hasError = false

        // A null or empty regex skips pattern checking entirely, leaving only the non-empty rule.
        if (!regex.isNullOrEmpty()) {
            val isRegexSuccess = checkRegex(regex, editTextValue)
            if (!isRegexSuccess) {
                hasError = true
            }
        }
        if (!hasError) {
            val isValueNotEmpty = checkNotEmpty(editTextValue)
            if (!isValueNotEmpty) {
                hasError = true
            }
        }

        return if (hasError) {
            showError(errorTextView, errorText)
            false
        } else {
            hideError(errorTextView)
            true
        }
    }

    /**
     * An empty value shows emptyErrorText. Any other failure shows nationalCodeErrorText.
     */
    fun checkNationalCode(
        editTextView: EditText,
        errorTextView: TextView,
        emptyErrorText: String = "",
        nationalCodeErrorText: String = "",
        valueOverride: String? = null
    ): Boolean {
        val editTextValue = valueOverride?.toString() ?: editTextView.text.toString()
        val isNotEmpty = checkNotEmpty(editTextValue)
        if (!isNotEmpty) {
            showError(errorTextView, emptyErrorText)
            return false
        }
        var isNationalCodeValid = false
        // Values whose length is not exactly ten stay invalid, and so does a non-digit character,
        // because getNumericValue does not give a digit for it.
        if (editTextValue.isNotEmpty() && editTextValue.length == 10) {
            // Weighted sum of the first nine digits; the tenth digit is the mod-11 check digit
            val check = ((((Character.getNumericValue(editTextValue[0]) * 10) +
                    (Character.getNumericValue(editTextValue[1]) * 9)) +
                    (Character.getNumericValue(editTextValue[2]) * 8)) +
                    (Character.getNumericValue(editTextValue[3]) * 7)) +
                    (Character.getNumericValue(editTextValue[4]) * 6) +
                    (Character.getNumericValue(editTextValue[5]) * 5) +
                    (Character.getNumericValue(editTextValue[6]) * 4) +
                    (Character.getNumericValue(editTextValue[7]) * 3) +
                    (Character.getNumericValue(editTextValue[8]) * 2)
            val lastDigit = Character.getNumericValue(editTextValue[9])
            // Ten identical digits are rejected even though some would pass the checksum.
            when (editTextValue) {
                "8888888888", "2222222222", "9999999999", "3333333333", "4444444444", "5555555555", "6666666666", "0000000000", "7777777777", "1111111111" ->
                    isNationalCodeValid = false

                else -> {
                    // For "1234567891" the sum is 210 and rem is 1, so the last digit must be 1.
                    // If rem is 0 the last digit must be 0, and if rem is above 1 it must be 11 -
                    // rem.
                    val rem = check % 11
                    isNationalCodeValid =
                        ((rem == 0 && rem == lastDigit) || (rem == 1 && lastDigit == 1) || (rem > 1 && lastDigit == (11 - rem)))
                }
            }
        }
        return if (!isNationalCodeValid) {
            showError(errorTextView, nationalCodeErrorText)
            false
        } else {
            hideError(errorTextView)
            true
        }
    }

    /**
     * Both bounds are inclusive and optional. An empty or non-integer value shows emptyErrorText.
     */
    fun checkMinAndMax(
        editTextView: EditText,
        errorTextView: TextView,
        emptyErrorText: String = "",
        minNumber: Int? = null,
        maxNumber: Int? = null,
        valueOverride: String? = null
    ): Boolean {
        val editTextValue = valueOverride?.toString() ?: editTextView.text.toString()
        val isNotEmpty = checkNotEmpty(editTextValue)
        if (!isNotEmpty) {
            showError(errorTextView, emptyErrorText)
            return false
        }
        var minAndMaxErrorText: String = ""
        // Decimals, signs toIntOrNull rejects, and numbers beyond Int range give null and fall to
        // the else branch below.
        val intValue = editTextValue.toIntOrNull()
        if (intValue != null) {
            if (maxNumber != null) {
                if (intValue > maxNumber) {
                    minAndMaxErrorText = "عددی کمتر از $maxNumber "
                }
            }
            if (minNumber != null) {
                if (intValue < minNumber) {
                    // The min message is appended to the max message with a connector only when
                    // both bounds fail, which happens only if minNumber exceeds maxNumber. With
                    // min 5, max 10 and input 12, only the max message is built.
                    minAndMaxErrorText =
                        minAndMaxErrorText + ((if (minAndMaxErrorText.isNotEmpty()) " و بیشتر " else "عددی بیشتر از ") + "$minNumber ")
                }
            }
            return if (minAndMaxErrorText.isNotEmpty()) {
                showError(errorTextView, "$minAndMaxErrorText" + "وارد کنید.")
                false
            } else {
                hideError(errorTextView)
                true
            }
        } else {
            showError(errorTextView, emptyErrorText)
            return false
        }
    }

    private fun checkNotEmpty(text: String): Boolean {
        return text.isNotEmpty()
    }

    fun checkRegex(pattern: String, text: String): Boolean {
        // find matches anywhere in the text, so a pattern without anchors passes when any
        // substring matches. A pattern that can match empty text, such as ".*", passes on an empty
        // value, which the empty check in checkValidations then catches.
        val regex = "$pattern".toRegex()
        return (regex.find(text)?.value != null)
    }

    /**
     * Hides whatever view it is given but always clears this element's own entry, whatever field
     * the view belongs to.
     */
    fun hideError(view: View) {
        removeFromErrors()
        view.visibility = View.GONE
    }

    fun showError(textView: TextView, errorText: String = "") {
        addToErrors()
        textView.visibility = View.VISIBLE
        textView.text = errorText
    }

    /**
     * The entry is keyed by this element's own fieldName, not by any name passed to the
     * validators, and its value is always false.
     */
    private fun addToErrors() {
        formElementInterface.run {
            formMakerViewModel.fieldNameValueErrors.put(formMakerFieldData.fieldName, false)
        }
    }

    private fun removeFromErrors() {
        formElementInterface.run {
            formMakerViewModel.fieldNameValueErrors.remove(formMakerFieldData.fieldName)
        }
    }
}
