/*
 * Builds one text-style form field from the field data passed in through FormElementInterface,
 * doing all its work in the init block. It reads font, length, hint, required and number-range
 * properties, then sets up the label, the description tooltip and the EditText from them. At the
 * end it swaps the finished layout into the parent view. For select and province inputs it also
 * turns a stored display text back into an item id using the items JSON. For provinces it then
 * asks the view model for that province's cities, fills the linked city field when they arrive and
 * refreshes that row in the form adapter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.extention.setMargins
import ir.selvilin.irana.controller.extention.setPaddings
import ir.selvilin.irana.databinding.FormTextInputLayoutBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.rules.FormFieldRulesEngine
import ir.selvilin.irana.mvvm.util.Resource

/**
 * Holds the views and settings of a single text field; every lateinit field below is assigned
 * during init, and init also attaches the view, so constructing the element is enough to show it.
 */
open class BaseTextInputElement(formElementInterface: FormElementInterface) : FormElement(formElementInterface) {
    lateinit var context: Context
    lateinit var viewModel: FormMakerViewModel
    lateinit var lifecycleOwner: LifecycleOwner
    lateinit var inputType: String
    open var fontFamily = ""
    open var fontColor = 0
    open var textFontColor = 0
    open var fontSize = 0
    open var maxLength = 0
    open var maxLines = 0
    open var hintText = ""
    open var color: String? = null
    lateinit var formTextInputLay: FormTextInputLayoutBinding
    open var required = false
    open var minNumber: Int? = null
    open var maxNumber: Int? = null
    /**
     * Filters are collected here and copied onto the EditText in one step; the general length
     * filter is always first, and a national-code field adds a 10-character limit, so with the
     * default 50 the tighter limit of 10 applies.
     */
    var inputFilter: MutableList<InputFilter> = ArrayList()
    lateinit var rootLayout: RelativeLayout
    lateinit var labelCnt: LinearLayout
    lateinit var label: TextView
    lateinit var toolTip: ImageView
    lateinit var textInput: EditText
    lateinit var errorText: TextView

    init {
        context = formElementInterface.context
        viewModel = formElementInterface.formMakerViewModel
        lifecycleOwner = formElementInterface.lifecycleOwner
        inputType = formElementInterface.formMakerFieldData.inputtype
        fontFamily = FontFamily.Default.value
        fontColor = ContextCompat.getColor(formElementInterface.context,R.color.grey_800)
        textFontColor = ContextCompat.getColor(formElementInterface.context,R.color.grey_600)
        fontSize = 16
        maxLength = 50
        maxLines = 1
        hintText = ""
        color = viewModel.baseBarColor
        // The binding is inflated without attaching (false) so it can be filled in first; it is
        // added to parentView only at the end of init, after the old children are removed.
        formTextInputLay = FormTextInputLayoutBinding.inflate(LayoutInflater.from(formElementInterface.context), formElementInterface.parentView, false)
        //set Text style
        fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)
        fontColor = ContextCompat.getColor(formElementInterface.context,R.color.grey_800)
        textFontColor = ContextCompat.getColor(formElementInterface.context,R.color.grey_600)
        // The fallback is the default of 50 written as text; a property value that is not an
        // integer makes toInt throw here.
        maxLength = getProperty(FormProperties.MAX_LENGTH.value, maxLength.toString()).toInt()
        hintText = getProperty(FormProperties.PLACE_HOLDER.value, "")
        // Required becomes true only when the REQUIRED property is exactly "7"; with the "8"
        // default or any other value, the field's validation rules are checked next.
        required = getProperty(FormProperties.REQUIRED.value, "8") == "7"
        if (!required){
            required = FormFieldRulesEngine.isRequired(formElementInterface.formMakerFieldData.validationRules)
        }
        // toIntOrNull leaves minNumber and maxNumber null when the property is absent (empty
        // default) or not an integer.
        minNumber = getProperty(FormProperties.MIN_NUMBER.value, "").toIntOrNull()
        maxNumber = getProperty(FormProperties.MAX_NUMBER.value, "").toIntOrNull()

        if (required){
            formTextInputLay.tvStarField.visibility = View.VISIBLE
        }
        rootLayout = formTextInputLay.flFormFieldRoot
        labelCnt  = formTextInputLay.llLabelCnt
        label = formTextInputLay.tvFormLabel
        setFont (label,fontFamily)
        label.setTextColor(fontColor)
        label.text = formElementInterface.formMakerFieldData.title
        toolTip = formTextInputLay.ivToolTip
        // The description is trimmed before the check, so text made only of whitespace hides both
        // the description line and the tooltip icon.
        if (formElementInterface.formMakerFieldData.describtion?.trim().isNullOrEmpty().not()){
            formTextInputLay.tvFormFieldDesc.text = formElementInterface.formMakerFieldData.describtion?.trim()
            formTextInputLay.tvFormFieldDesc.visibility = View.VISIBLE
            toolTip.visibility = View.VISIBLE
        }else{
            formTextInputLay.tvFormFieldDesc.visibility = View.GONE
            toolTip.visibility = View.GONE
        }

        textInput = formTextInputLay.etFormTextInput
        errorText = formTextInputLay.tvFormTextInputError
        inputFilter.add(InputFilter.LengthFilter(maxLength)) // Input Length Filter
        textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        // Entered text is drawn 2 sp smaller than fontSize, so the default 16 gives 14 sp.
        textInput.textSize = (fontSize - 2).toFloat()
        textInput.maxLines = maxLines
        // Number and national-code fields get the numeric keyboard and password fields mask their
        // input. Every other type, select and province included, falls back to plain text.
        when (formElementInterface.formMakerFieldData.inputtype) {
            FormInputTypes.NUMBER.value -> {
                textInput.inputType = InputType.TYPE_CLASS_NUMBER
            }
            FormInputTypes.NATIONAL_CODE.value -> {
                textInput.inputType = InputType.TYPE_CLASS_NUMBER
                inputFilter.add(InputFilter.LengthFilter(10))
            }
            FormInputTypes.PASSWORD.value -> {
                textInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            FormInputTypes.TEXT.value -> {
                textInput.inputType = InputType.TYPE_CLASS_TEXT
            }
            else -> {
                textInput.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // This copy is taken after the input-type switch so that filters added there are included;
        // anything added to inputFilter later does not reach the EditText.
        textInput.filters = inputFilter.toTypedArray()
        setFont(textInput,fontFamily)
        textInput.setTextColor(textFontColor)
        textInput.hint = hintText
        if (formElementInterface.formMakerFieldData.bgCover.isNullOrEmpty().not()){
            textInput.background = ContextCompat.getDrawable(formElementInterface.context, R.drawable.curve_stroke)
        }
        textInput.setPaddings(16f,5f,16f,5f, textInput)
        // Each tap builds a new balloon anchored on the icon, showing the untrimmed description;
        // it dismisses itself after 7000 ms.
        toolTip.setOnClickListener {
            val balloon = Balloon.Builder(this.context)
                .setArrowSize(10)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setWidth(BalloonSizeSpec.WRAP)
                .setHeight(BalloonSizeSpec.WRAP)
                .setCornerRadius(15f)
                .setMarginRight(15)
                .setMarginLeft(15)
                .setAlpha(0.9f)
                .setAutoDismissDuration(7000L)
            // color comes from the view model's base bar color; a non-null value goes through
            // Color.parseColor, while null gives a white background.
            if (color != null){
                balloon.setBackgroundColor(Color.parseColor(color))
            }else{
                balloon.setBackgroundColorResource(R.color.white)
            }
            balloon.setBalloonAnimation(BalloonAnimation.FADE)
                .setText(formElementInterface.formMakerFieldData.describtion)
                .setTextColor(ContextCompat.getColor(this.context, R.color.white))
                .setPadding(5)
                .setLifecycleOwner(lifecycleOwner)
                .build().showAtCenter(toolTip)
        }
        // In module mode without a title, the label row is hidden and the title becomes the
        // centered hint, replacing the placeholder set earlier; the root keeps an 8 dp bottom
        // margin.
        if (formElementInterface.moduleMode && formElementInterface.withoutTitle){
            rootLayout.setMargins<ViewGroup.MarginLayoutParams>(0,0,0,dip2px(context,8f))
            labelCnt.visibility = View.GONE
            textInput.setMargins<ViewGroup.MarginLayoutParams>(0,0,0,0)
            textInput.gravity = Gravity.CENTER
            textInput.hint = formElementInterface.formMakerFieldData.title
        }
        // The stored value is prefilled first; the select and province branches below may then
        // overwrite it under the same field name with an item id.
        if (!formElementInterface.formMakerFieldData.value.isNullOrEmpty())
        {
            setFieldValue(formElementInterface.formMakerFieldData.fieldName, formElementInterface.formMakerFieldData.value)
        }
        if (formElementInterface.formMakerFieldData.inputtype == FormInputTypes.SELECT_PROVINCE.value)
        {
            // stored value has the form "province - city"
            val provinceName = formElementInterface.formMakerFieldData.value.split("-")
            val gson = Gson()
            // items is read as a JSON array of objects, each with text and id members.
            val provinceList = gson.fromJson(formElementInterface.formMakerFieldData.items, Array<JsonObject>::class.java)
            // The part before the first hyphen, trimmed, is matched against each item's text, so a
            // stored value "A - B" looks up the province "A".
            val province = provinceList.find { it.get("text").asString == provinceName[0].trim() }
            if (province != null)
            {
                val id = province.get("id").asString
                if (id != null)
                {
                    // The field stores the province id while the view model keeps the readable
                    // name as its display value. The same id is then used to request that
                    // province's cities.
                    setFieldValue(formElementInterface.formMakerFieldData.fieldName, id)
                    viewModel.setSelectFieldValue(formElementInterface.formMakerFieldData.fieldName, provinceName[0].trim())
                    viewModel.citySearchQuery(id)
                    // The observer is bound to lifecycleOwner and runs for each result delivered,
                    // so the city match and row refresh repeat on every success.
                    viewModel.citySearchSelectList.observe(this.lifecycleOwner, Observer { result ->
                        when (result) {
                            is Resource.Loading -> {

                            }
                            is Resource.Success -> {
                                // The city is matched by the trimmed text after the first hyphen
                                // ("B" in "A - B"). On a match, the linked field gets both its
                                // display text and its stored city id.
                                val city = result.data?.find { provinceName.size > 1 && it?.text == provinceName[1].trim() }
                                if (city != null)
                                {
                                    viewModel.setSelectFieldValue(formElementInterface.formMakerFieldData.linkedField, city.text)
                                    setFieldValue(formElementInterface.formMakerFieldData.linkedField, city.id)
                                }

                                // refresh the linked city field so it picks up the loaded cities
                                val cityField = formElementInterface.formAdapter.differ.currentList.find { it.inputtype == FormInputTypes.SELECT_CITY.value && it.fieldName == formElementInterface.formMakerFieldData.linkedField }
                                // Only the SELECT_CITY row named by linkedField is refreshed,
                                // located by its index in the adapter's current list.
                                if (cityField != null)
                                {
                                    val position = formElementInterface.formAdapter.differ.currentList.indexOf(cityField)
                                    formElementInterface.formAdapter.notifyItemChanged(position)
                                }
                            }
                            is Resource.Error -> {

                            }
                        }
                    })
                }
            }
        }
        // For a select field, an item matches when its text up to the first hyphen, trimmed,
        // equals the stored value exactly. With item text "A - extra" and stored value "A", the
        // item's id replaces the prefilled value and "A" becomes the display value.
        if (formElementInterface.formMakerFieldData.inputtype == FormInputTypes.SELECT.value)
        {
            val list = Gson().fromJson(formElementInterface.formMakerFieldData.items, Array<JsonObject>::class.java)
            // Iterate through the list and parse the string
            val item = Gson().fromJson(formElementInterface.formMakerFieldData.items, Array<JsonObject>::class.java).find { it.get("text").asString.split("-")[0].trim() ==
                    formElementInterface.formMakerFieldData.value
            }
            if (item != null)
            {
                setFieldValue(formElementInterface.formMakerFieldData.fieldName, item.asJsonObject.get("id").asString)
                viewModel.setSelectFieldValue(formElementInterface.formMakerFieldData.fieldName, formElementInterface.formMakerFieldData.value)
            }
        }

        // Clearing the container first leaves this field as its only child; invalidate and
        // requestLayout then make it redraw and re-measure.
        formElementInterface.parentView.removeAllViews()
        formElementInterface.parentView.addView(formTextInputLay.root)
        formElementInterface.parentView.invalidate()
        formElementInterface.parentView.requestLayout()
    }


    /**
     * Returns true whatever the text, required flag or number range hold.
     */
    override fun validateField(): Boolean {
        return true

    }

    /**
     * Leaves the EditText's enabled state as it is.
     */
    override fun enableField() {

    }

    /**
     * Leaves the EditText's enabled state as it is.
     */
    override fun disableField() {

    }
}
