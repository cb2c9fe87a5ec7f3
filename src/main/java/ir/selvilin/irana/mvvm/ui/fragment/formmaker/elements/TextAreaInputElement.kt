/*
 * Builds a multi-line text field for the form maker from a FormMakerFieldData. It inflates a
 * layout holding a label, an input and an error text, reads font, max length, placeholder and the
 * required flag through getProperty, and makes that layout the parent view's only child. The value
 * lives in the shared store: a preset value from the field data is written first, then read back
 * into the EditText, and each edit writes the text again. The element registers itself with
 * addToFormElementMap, follows the view model's formEnable, and validates at once if the view
 * model's validation map already holds its field name.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.setPaddings
import ir.selvilin.irana.databinding.FormTextAreaInputElementBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel

class TextAreaInputElement(
    formElementInterface: FormElementInterface,
) : FormElement(formElementInterface) {
    var context: Context = formElementInterface.context
    var inputFilter = mutableListOf<InputFilter>()
    var regex: String? = null
    var fontFamily = FontFamily.Default.value
    var fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
    var textFontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_600)
    /**
     * fontSize is not read from the field properties, and the input uses it minus 2.
     */
    var fontSize = 16
    /**
     * The default of 150 applies only when MAX_LENGTH is absent. The property is parsed with
     * toInt, so a non-numeric value throws during construction.
     */
    var maxLength = 150
    var maxLines = 3
    var hintText = ""
    var formMakerFieldData: FormMakerFieldData = formElementInterface.formMakerFieldData
    var viewModel: FormMakerViewModel = formElementInterface.formMakerViewModel


    val inflater = LayoutInflater.from(formElementInterface.context)
    var required = false
    val formTextInputLay =
        FormTextAreaInputElementBinding.inflate(
            inflater, formElementInterface.parentView, false
        )
    /**
     * These are assigned from the binding at the top of init, before any other use.
     */
    var label: TextView
    var textInput: EditText
    var errorText: TextView

    init {
        label = formTextInputLay.tvFormLabel
        textInput = formTextInputLay.etFormTextInput
        errorText = formTextInputLay.tvFormTextInputError

        fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        textFontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_600)
        maxLength = getProperty(FormProperties.MAX_LENGTH.value, maxLength.toString()).toInt()

        hintText = getProperty(FormProperties.PLACE_HOLDER.value, "")
        // required is true only when the REQUIRED property equals "7"; the default "8" or any
        // other value makes it false.
        required = getProperty(FormProperties.REQUIRED.value, "8") == "7"



        setFont(label, fontFamily)
        label.setTextColor(fontColor)
        label.text = formElementInterface.formMakerFieldData.title

        // The filter list is rebuilt with a single LengthFilter, so maxLength is the only input
        // limit applied.
        inputFilter.clear()
        inputFilter.add(InputFilter.LengthFilter(maxLength))

        // With the default fontSize of 16, the input text is 14.
        textInput.textSize = (fontSize - 2).toFloat()
        textInput.maxLines = maxLines
        textInput.setInputType(InputType.TYPE_CLASS_TEXT)
        textInput.filters = inputFilter.toTypedArray()
        setFont(textInput, fontFamily)
        textInput.setTextColor(textFontColor)
        // This must come after setInputType, because setSingleLine(false) adds the multi-line flag
        // to the input type; a later setInputType(TYPE_CLASS_TEXT) would drop it.
        textInput.isSingleLine = false
        textInput.setImeOptions(EditorInfo.IME_ACTION_NONE)
        if (required) {
            formTextInputLay.tvStarField.visibility = View.VISIBLE
        }
        // The stroked background is applied only when bgCover is non-empty; otherwise the layout's
        // own background stays.
        if (!formElementInterface.formMakerFieldData.bgCover.isNullOrEmpty()) {
            textInput.background = ContextCompat.getDrawable(formElementInterface.context, R.drawable.curve_stroke)
        }
        textInput.setPaddings(16f, 5f, 16f, 5f, textInput)

        // A preset value is stored first so the setText below shows it. Without one, any value
        // already stored under this field name is shown, or an empty string.
        if (!formElementInterface.formMakerFieldData.value.isNullOrEmpty()) {
            setFieldValue(formElementInterface.formMakerFieldData.fieldName, formElementInterface.formMakerFieldData.value)
        }

        // setText runs before the watcher is attached, so filling the field does not trigger
        // validation or a write back to the store.
        textInput.setText(getFieldValue(formElementInterface.formMakerFieldData.fieldName) as String? ?: "")

        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (required) {
                    // Required fields are checked on every change, so the error text updates as
                    // the user types.
                    checkValidations(textInput, errorText, formElementInterface.context.getString(R.string.required_field), regex)
                }
                // Each keystroke stores the whole current text under the field name.
                setFieldValue(formElementInterface.formMakerFieldData.fieldName, p0.toString() ?: "")

            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        // Any earlier content of the parent is dropped, so this element is the parent's only
        // child.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(formTextInputLay.root)

        // Refresh the parent view
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()

        // Registration happens after the views are built, so a lookup by fieldName returns a ready
        // element.
        addToFormElementMap(formMakerFieldData.fieldName, this)

        if (formElementInterface.formMakerViewModel.formEnable){
            enableField()
        } else {
            disableField()
        }

        // If the view model already holds an entry for this field, it is removed and validateField
        // runs at once. This shows the error state on the rebuilt view without waiting for an
        // edit.
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)){
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }

    }

    /**
     * Non-required fields always pass. Required ones use checkValidations with regex, which is not
     * set here and so stays null.
     */
    override fun validateField(): Boolean {
        return if (required){
            checkValidations(textInput, errorText, context.getString(R.string.required_field), regex)
        } else {
            true
        }
    }

    /**
     * Only the EditText is disabled; the label and error text are left unchanged.
     */
    override fun disableField() {
        textInput.isEnabled = false
    }

    override fun enableField() {
        textInput.isEnabled = true
    }


}
