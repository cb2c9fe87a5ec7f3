/*
 * Builds the concrete form element for a field's input type and passes it to an optional callback.
 * Each element gets the same FormElementInterface the factory holds. For choice fields,
 * resolveChoiceDisplayType reads that interface's field data to pick checkbox, radio or dropdown.
 * It checks the JSON config first, then a displayType property, and last the multi-select and
 * max-select properties.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.other.enums.FormProperties
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.AttachHolderElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.BooleanFormElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.CheckboxGroupElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.DateInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.EmailInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.EmptyElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FileInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.GeoInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.GeoMapInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.LabelFormElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.MobileInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.PriceInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.RadioGroupElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.RelTextFormElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.SelectCityFormInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.SelectInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.SignatureInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.TextAreaInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.TextInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.TimeInputElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.VoiceInputElement

import org.json.JSONObject

/**
 * Every element this factory creates gets this same interface instance, so all of them share one
 * field-data source.
 */
class FormElementFactory(private var formElementInterface: FormElementInterface) {

    /**
     * The element is only delivered through returnElement, called at once on the caller's thread.
     * If no callback is given, the element is built and dropped. A null formInputType matches no
     * branch and falls to the else case, a TextInputElement.
     */
    fun createElement(formInputType: FormInputTypes?, returnElement: ((FormElement) -> Unit)? = null) {

        val element: FormElement = when (formInputType) {
            FormInputTypes.TEXT -> TextInputElement(formElementInterface)
            FormInputTypes.EMAIL -> EmailInputElement(formElementInterface)
            // PASSWORD, NUMBER and NATIONAL_CODE get no element class of their own here and share
            // the plain TextInputElement.
            FormInputTypes.PASSWORD -> TextInputElement(formElementInterface)
            FormInputTypes.TEL -> MobileInputElement(formElementInterface)
            FormInputTypes.TEXT_AREA -> TextAreaInputElement(formElementInterface)
            FormInputTypes.NUMBER -> TextInputElement(formElementInterface)
            FormInputTypes.TIME -> TimeInputElement(formElementInterface)
            FormInputTypes.DATE -> DateInputElement(formElementInterface)

            FormInputTypes.SELECT,
            FormInputTypes.SELECT_FROM_FORM,
            FormInputTypes.SELECT_FROM_TABLE -> {
                // Only these three choice types change their widget by display type. "dropdown"
                // and any other result fall to the else branch, a SelectInputElement.
                when (resolveChoiceDisplayType(formElementInterface)) {
                    "checkbox" -> CheckboxGroupElement(formElementInterface)
                    "radio" -> RadioGroupElement(formElementInterface)
                    else -> SelectInputElement(formElementInterface)
                }
            }

            // These select variants always get a dropdown-style SelectInputElement, whatever their
            // displayType setting says.
            FormInputTypes.SELECT_ACCESS_GROUP -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_APP_USER -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_EXAM -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_OPERATOR -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_PRACTICE -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_CITY -> SelectCityFormInputElement(formElementInterface)
            FormInputTypes.SELECT_PROVINCE -> SelectInputElement(formElementInterface)
            FormInputTypes.SELECT_TILE -> SelectInputElement(formElementInterface)
            FormInputTypes.NATIONAL_CODE -> TextInputElement(formElementInterface)
            FormInputTypes.PRICE -> PriceInputElement(formElementInterface)
            FormInputTypes.LABEL -> LabelFormElement(formElementInterface)
            FormInputTypes.FILE -> FileInputElement(formElementInterface)
            FormInputTypes.ATTACH_FILE -> AttachHolderElement(formElementInterface)
            FormInputTypes.EMPTY_VIEW -> EmptyElement(formElementInterface)
            FormInputTypes.BOOLEAN -> BooleanFormElement(formElementInterface)
            FormInputTypes.RelText -> RelTextFormElement(formElementInterface)
            FormInputTypes.GEO -> GeoInputElement(formElementInterface)
            FormInputTypes.GEO_MAP -> GeoMapInputElement(formElementInterface)
            FormInputTypes.VOICE_INPUT -> VoiceInputElement(formElementInterface)
            FormInputTypes.SIGNATURE -> SignatureInputElement(formElementInterface)
            else -> TextInputElement(formElementInterface)
        }
        returnElement?.invoke(element)

    }

    companion object {
        /**
         * Always returns one of "dropdown", "radio" or "checkbox". It is in the companion object,
         * so it can be called without a factory instance.
         */
        fun resolveChoiceDisplayType(iface: FormElementInterface): String {
            val field = iface.formMakerFieldData
            // A recognised value in config wins over every property.
            parseDisplayTypeFromConfig(field.config)?.let { return it }

            // The property id is matched ignoring case, and the value is trimmed and lowercased,
            // so " Radio " becomes "radio". Any other value, such as "list", falls through to the
            // next check.
            val dt = field.properties.firstOrNull { it.id.equals("displayType", ignoreCase = true) }
                ?.value?.trim()?.lowercase()
            if (dt == "dropdown" || dt == "radio" || dt == "checkbox") {
                return dt
            }

            // Select mode holds only when the IS_MULTI value is exactly the string "17". A missing
            // property or any other value gives false.
            val isSelectMode = field.properties.firstOrNull { it.id == FormProperties.IS_MULTI.value }?.value == "17"
            // A missing or non-integer MAX_SELECT counts as 1. Examples: IS_MULTI "17" with
            // MAX_SELECT "3" gives checkbox, with "1" or "abc" gives radio. Without select mode
            // the result is dropdown whatever maxSelect is.
            val maxSelect = field.properties.firstOrNull { it.id == FormProperties.MAX_SELECT.value }?.value?.toIntOrNull() ?: 1
            return when {
                isSelectMode && maxSelect > 1 -> "checkbox"
                isSelectMode -> "radio"
                else -> "dropdown"
            }
        }

        /**
         * Returns null for null or blank input, for text that fails to parse as a JSON object, or
         * for an unrecognised displayType. A null result lets the caller move on to the property
         * checks.
         */
        private fun parseDisplayTypeFromConfig(raw: String?): String? {
            if (raw.isNullOrBlank()) return null
            return try {
                val json = JSONObject(raw)
                // When the key is missing, the "" default fails the check below and the method
                // returns null.
                val displayType = json.optString("displayType", "").trim().lowercase()
                if (displayType == "dropdown" || displayType == "radio" || displayType == "checkbox") {
                    // Reads the same key again with the same trim and lowercase, so this gives the
                    // value just checked.
                    json.optString("displayType").trim().lowercase()
                } else {
                    null
                }
            } catch (_: Exception) {
                // Any parse error is swallowed here, so a broken config string counts the same as
                // having no config.
                null
            }
        }
    }

}
