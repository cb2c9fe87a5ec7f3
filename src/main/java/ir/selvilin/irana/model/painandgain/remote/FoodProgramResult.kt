package ir.selvilin.irana.model.painandgain.remote

/**
 * One day of a diet plan.
 */
data class FoodProgramResult(
    var id: Int = 0,
    var title: String = "",
    var description: String = "",
    var foodDate: String = ""
)
