package ir.selvilin.irana.mvvm.data.models.local.roulette

/**
 * Where a roulette's questions and images come from: the forms (ids) and their element names.
 */
data class ConnectionInfo(
    var questionApiFormId: Int = 0,
    var questionFormElement: String = "",
    var imagesApiFormId: Int = 0,
    var imageFormElement: String = "",
    var imageQuestionIdFormElement: String = ""
)
