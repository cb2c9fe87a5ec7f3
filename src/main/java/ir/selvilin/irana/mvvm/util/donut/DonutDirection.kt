/*
 * Rotation directions, clockwise or anticlockwise, for the donut utilities.
 */
package ir.selvilin.irana.mvvm.util.donut

enum class DonutDirection {
    CLOCKWISE, ANTICLOCKWISE
}
