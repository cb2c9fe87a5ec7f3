package ir.selvilin.irana.model.formBuilder

/**
 * The eventData of a FormBuilder tile: the form, and whether it may be sent more than once.
 */
data class FormBuilderData(
    var formId: Int = 0,
    var isMultiSend: Boolean = false
)
