package ir.selvilin.irana.model.painandgain

/**
 * Which list of pain-and-gain reference data an API returns.
 */
enum class DataType {
    FOOD, FOOD_UNIT, SERVING_UNIT, FOOD_CATEGORY, EXERCISE, EXERCISE_CATEGORY
}
