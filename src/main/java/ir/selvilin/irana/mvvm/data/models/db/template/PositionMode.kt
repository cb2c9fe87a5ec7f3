package ir.selvilin.irana.mvvm.data.models.db.template

/**
 * How a template places its rows: one after another (Linear) or at given positions (Absolute).
 * Stored as Template.positionMode.
 */
enum class PositionMode(val value: Int) {
    Linear(0),
    Absolute(1);

    companion object {
        fun valueOf(value: Int): PositionMode = values().firstOrNull { it.value == value } ?: Linear
    }
}
