package ir.selvilin.irana.model.formBuilder

/**
 * The eventData of a form-element tile: the field's name, its current value and its properties.
 */
data class FormElementData(
    var fieldName: String = "",
    var fieldValue: String = "",
    var properties: List<FormElementProperty>? = null
)

/**
 * One property of a form element (e.g. its hint or font), by id.
 */
data class FormElementProperty(
    var id: String = "",
    var value: String = ""
)
