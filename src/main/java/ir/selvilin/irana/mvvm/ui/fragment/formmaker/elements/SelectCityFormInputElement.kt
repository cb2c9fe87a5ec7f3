/*
 * Turns the base text input into a city picker whose choices depend on the province chosen in a
 * linked field. The edit text cannot be typed into, so a tap runs the click listener. That
 * listener reads the linked province id and either opens a city search dialog for that province or
 * shows a tooltip asking for a province first. A chosen city stores its id as the field value and
 * its text separately in the view model, and init reads both back to restore the display. The
 * element also registers itself in the form map, applies the form's enabled state and re-runs
 * validation if a failed attempt left an entry for it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect.CitySearchSelect
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface

class SelectCityFormInputElement(formElementInterface: FormElementInterface) :
    BaseTextInputElement(formElementInterface) {
    /**
     * Passed to checkValidations as the pattern; nothing here assigns it, so it stays null.
     */
    var regex: String? = null


    lateinit var formMakerFieldData: FormMakerFieldData

    init {
        formMakerFieldData = formElementInterface.formMakerFieldData

        //disable the editText and make it only selectable!
        formTextInputLay.etFormTextInput.isCursorVisible = false
        formTextInputLay.etFormTextInput.isFocusable = false
        // With focus disabled, the first tap goes straight to the click listener instead of
        // opening the keyboard.
        formTextInputLay.etFormTextInput.isFocusableInTouchMode = false

       //show the saved selection, or the hint if there is none
        if (getFieldValue<Any>(formElementInterface.formMakerFieldData.fieldName)?.toString().isNullOrEmpty()){
            // The field value holds the city id and the display text is kept apart through
            // getSelectFieldValue; with no stored id, the saved text is shown if present,
            // otherwise the select hint.
            if (viewModel.getSelectFieldValue(formElementInterface.formMakerFieldData.fieldName).isNullOrEmpty()){
                formTextInputLay.etFormTextInput.setText(formElementInterface.context.getString(R.string.form_select_input_hint))
            }else{
                formTextInputLay.etFormTextInput.setText(viewModel.getSelectFieldValue(formElementInterface.formMakerFieldData.fieldName))
            }
        } else{
            formTextInputLay.etFormTextInput.setText(viewModel.getSelectFieldValue(formElementInterface.formMakerFieldData.fieldName))
        }


        formTextInputLay.etFormTextInput.setOnClickListener {

           // The linked field's value is cast to String? and parsed; a missing or non-numeric
           // province gives null and leads to the tooltip branch.
           val provinceId = (getFieldValue(formMakerFieldData.linkedField) as String?)?.toIntOrNull()
           if (provinceId != null) {
                CitySearchSelect.newInstance(provinceId.toString() ,formElementInterface.formMakerFieldData){
                    formTextInputLay.etFormTextInput.setText(it.text)
                    // The id goes into the form data and the visible text goes to the view model,
                    // so both can be restored when the element is rebuilt.
                    setFieldValue(formElementInterface.formMakerFieldData.fieldName,it.id.toString())
                    viewModel.setSelectFieldValue(formElementInterface.formMakerFieldData.fieldName,it.text.toString())
                }.show(formElementInterface.childFragmentManager, "SearchSelectDialog")
            } else {

                // The tooltip disappears by itself after 7000 ms and is tied to lifecycleOwner.
                val balloon = Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setWidth(BalloonSizeSpec.WRAP)
                    .setHeight(BalloonSizeSpec.WRAP)
                    .setCornerRadius(15f)
                    .setMarginRight(15)
                    .setMarginLeft(15)
                    .setAlpha(0.9f)
                    .setAutoDismissDuration(7000L)
                    .also {
                        if (color != null) {
                            // Color.parseColor accepts only formats such as "#RRGGBB" or a named
                            // color; anything else throws IllegalArgumentException.
                            it.backgroundColor = Color.parseColor(color)
                        } else {
                            it.setBackgroundColorResource(R.color.white) // set default color if color is null
                        }
                    }
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .setText(
                        formElementInterface.context.getString(R.string.select_province_first)
                    )
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                    .setPadding(5)
                    .run { setLifecycleOwner(this@SelectCityFormInputElement.lifecycleOwner) }
                    .build()

                balloon.showAtCenter(formTextInputLay.etFormTextInput)

            }
        }

        // Checks the required rule only when focus is lost, with the same message and regex as
        // validateField.
        textInput.setOnFocusChangeListener { view, b ->
            if (!b) {
                if (required)
                    checkValidations(
                        textInput,
                        errorText,
                        context.getString(R.string.required_field),
                        regex
                    )
            }
        }

        addToFormElementMap(formMakerFieldData.fieldName, this)

        if (formElementInterface.formMakerViewModel.formEnable)
            enableField()
        else
            disableField()

        // validate the field if error returned from last try!
        if (viewModel.formElementValidationMap.containsKey(formMakerFieldData.fieldName)) {
            // The entry is removed before re-validating so it is consumed once, and validateField
            // shows the error again on the rebuilt view.
            viewModel.formElementValidationMap.remove(formMakerFieldData.fieldName)
            validateField()
        }



    }

    /**
     * When required, returns the result of checkValidations, which also updates errorText;
     * otherwise the field always passes.
     */
    override fun validateField(): Boolean {
        if (required)
            return checkValidations(
                textInput,
                errorText,
                context.getString(R.string.required_field),
                regex
            )

        return true
    }

    override fun disableField() {
        formTextInputLay.etFormTextInput.isEnabled = false
    }

    override fun enableField() {
        formTextInputLay.etFormTextInput.isEnabled = true
    }
}
