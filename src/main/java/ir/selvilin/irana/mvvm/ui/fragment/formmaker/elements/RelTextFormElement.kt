/*
 * Builds a form field that shows a read-only text value and a button, and fills that value from a
 * server call. Pressing the button turns every current form value into JSON, builds a templated
 * API request and hands it to the view model. The view model publishes the result into a LiveData
 * stored under this field's name in relTextElement, which this element observes. On each update
 * the element switches its loading overlay, or shows the returned string and saves it as the field
 * value, or shows an error message. The constructor registers that LiveData before it subscribes,
 * and at the end it replaces the parent's children with this element's root.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.RelTextFormElementBinding
import ir.selvilin.irana.model.enums.FontFamily
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

class RelTextFormElement(formElementInterface: FormElementInterface) :
    FormElement(formElementInterface) {
    /**
     * Inflated with attachToRoot false, so the root only enters the hierarchy when it is added to
     * parentView at the end of init.
     */
    val layout: RelTextFormElementBinding
    lateinit var context: Context
    lateinit var parentView: ViewGroup
    lateinit var viewModel: FormMakerViewModel
    private lateinit var fontFamily: String
    private var fontColor: Int = 0
    private var textFontColor: Int = 0
    private var fontSize: Int = 0
    private var maxLength: Int = 0
    private var maxLines: Int = 0
    /**
     * Read from PLACE_HOLDER during init, but not applied to any view.
     */
    private  var hintText: String

     private lateinit var defaultText : String
     private lateinit var btnText : String
    /**
     * Template endpoint for the button; when empty, a click only hides the error text.
     */
    private lateinit var api : String

    //check if input is required (*)
    private var required: Boolean = false
    private var color_2: String? = null
    lateinit var lifeCycleOwner: LifecycleOwner

    private var minNumber: Int? = null
    private var maxNumber: Int? = null

    val inflater: LayoutInflater = LayoutInflater.from(formElementInterface.context)

    init {
        context = formElementInterface.context
        parentView = formElementInterface.parentView
        viewModel = formElementInterface.formMakerViewModel
        lifeCycleOwner = formElementInterface.lifecycleOwner

        fontFamily = FontFamily.Default.value
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)
        textFontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_600)
        fontSize = 16
        maxLength = 50
        maxLines = 1
        hintText = ""

        layout = RelTextFormElementBinding.inflate(inflater, parentView, false)
        // The observer near the end of init looks this entry up with a null-safe call, so it must
        // be registered first or the element would never receive results.
        viewModel.relTextElement.put(formElementInterface.formMakerFieldData.fieldName, MutableLiveData<Resource<JsonElement>>())

        // get the font family property
        fontFamily = getProperty(FormProperties.FONT_FAMILY.value, FontFamily.Default.value)

        defaultText = getProperty(FormProperties.DEFAULT_TEXT.value, "")
        // Falls back to the calculation button string resource when REL_BUTTON_TEXT is absent.
        btnText = getProperty(FormProperties.REL_BUTTON_TEXT.value, context.getString(R.string.calculationFormBtn))
        api = getProperty(FormProperties.Api.value, "")

        // set the font color
        fontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_800)

        // set the text color
        textFontColor = ContextCompat.getColor(formElementInterface.context, R.color.grey_600)

        // get the input max-length property
        maxLength = getProperty(FormProperties.MAX_LENGTH.value, maxLength.toString()).toInt()

        // get input field hint value
        hintText = getProperty(FormProperties.PLACE_HOLDER.value, "")

        // check if the field is required (*)
        required = getProperty(FormProperties.REQUIRED.value, "8") == "7"

        //get limit number for input
        minNumber = getProperty(FormProperties.MIN_NUMBER.value, "").toIntOrNull()
        // toIntOrNull turns a missing or non-numeric value into null.
        maxNumber = getProperty(FormProperties.MAX_NUMBER.value, "").toIntOrNull()

        //show the required marker
        if (required)
            layout.tvStarField.visibility = View.VISIBLE


        setFont(layout.tvDefaultText,fontFamily)

        layout.tvDefaultText.setTextColor(textFontColor)


        // The label row is shown only when the title is non-null and non-empty; otherwise it is
        // collapsed with GONE so it takes no space.
        if(formElementInterface.formMakerFieldData.title != null && formElementInterface.formMakerFieldData.title!!.isNotEmpty()){
            layout.llLabelCnt.visibility = View.VISIBLE
            layout.tvFormLabel.text = formElementInterface.formMakerFieldData.title
        }else{
            layout.llLabelCnt.visibility = View.GONE
            layout.tvFormLabel.text = ""
        }

        layout.btnRelText.text = btnText


        //set default value in dc_field_value if have any
        if (getFieldValue<Any>(formElementInterface.formMakerFieldData.fieldName) != null) {
             // A value already stored for this field wins over DEFAULT_TEXT, so a recreated
             // element keeps the last result; the value is cast to CharSequence, so it is expected
             // to be text.
             layout.tvDefaultText.text = getFieldValue<CharSequence>(formElementInterface.formMakerFieldData.fieldName) as CharSequence
        }else{
            layout.tvDefaultText.text = defaultText
        }


        layout.btnRelText.setOnClickListener {

            // Clears any earlier error before a new request starts.
            layout.tvFormTextInputError.visibility = View.GONE

            if (!api.isNullOrEmpty()){
                val gson = Gson()
                // A snapshot of all field values at click time, so only values entered before the
                // click are sent.
                val jsonFormData: String = gson.toJson(viewModel.fieldNameValue)
                val templateApi = MApp.appUtils().createTemplateApi(api,0,jsonFormData,null)
                viewModel.relTextCallApi(templateApi,formElementInterface.formMakerFieldData.fieldName)
            }


        }


        // Bound to lifeCycleOwner, so LiveData stops delivering once that owner is destroyed;
        // Loading, Success and Error each restore or dim the overlay before touching the text.
        viewModel.relTextElement[formElementInterface.formMakerFieldData.fieldName]?.observe(lifeCycleOwner) {

            when (it) {
                is Resource.Loading -> {
                    loadingState()
                }
                is Resource.Success -> {
                    successState()
                    val value = it.data?.takeIf { d -> d.isJsonPrimitive }?.asString
                    if (value != null) {
                     layout.tvDefaultText.text = value
                    // Saves the returned string as the field value, which is what the restore
                    // branch in init reads back.
                    setFieldValue(formElementInterface.formMakerFieldData.fieldName,value)
                    } else {
                        layout.tvFormTextInputError.visibility = View.VISIBLE
                        layout.tvFormTextInputError.text =
                            context.getString(R.string.server_error)
                    }
                }
                is Resource.Error -> {
                    failedState()
                    // Only server and network errors show a message; any other error type hides
                    // it, but the overlay is restored in every error case.
                    when (it.errorType) {
                        ErrorType.SERVER_ERROR -> {
                            layout.tvFormTextInputError.visibility = View.VISIBLE
                            layout.tvFormTextInputError.text =
                                context.getString(R.string.server_error)
                        }
                        ErrorType.NETWORK_ERROR -> {
                            layout.tvFormTextInputError.visibility = View.VISIBLE
                            layout.tvFormTextInputError.text =
                                context.getString(R.string.internet_error)
                        }
                        else -> {
                            layout.tvFormTextInputError.visibility = View.GONE
                        }
                    }
                }
            }
        }



        formElementInterface.parentView.run {
            // Any views already in parentView are dropped, so this element's root becomes the
            // parent's only child.
            removeAllViews()
            addView(layout.root)
            invalidate()
            requestLayout()
        }
    }

    /**
     * Dims the row to 0.3 alpha and makes it unclickable while the Lottie loader is visible;
     * successState and failedState undo exactly these three changes.
     */
    private fun loadingState(){
        layout.run {
            llRLText.alpha = 0.3f
            llRLText.isClickable = false
            lottieLoading.visibility = View.VISIBLE
        }
    }

    private fun successState(){
        layout.run {
            llRLText.alpha = 1f
            llRLText.isClickable = true
            lottieLoading.visibility = View.GONE
        }
    }

    private fun failedState(){
        layout.run {
            llRLText.alpha = 1f
            llRLText.isClickable = true
            lottieLoading.visibility = View.GONE
        }
    }

    /**
     * Always returns true, whatever the required flag is, so this element never blocks form
     * validation.
     */
    override fun validateField(): Boolean {

        return true
    }

    override fun disableField() {

    }

    override fun enableField() {

    }
}
