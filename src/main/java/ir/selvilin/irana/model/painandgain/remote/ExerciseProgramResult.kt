package ir.selvilin.irana.model.painandgain.remote

/**
 * One day of an exercise plan.
 */
data class ExerciseProgramResult(
    var id: Int = 0,
    var title: String = "",
    var description: String = "",
    var exerciseDate: String = ""
)
