/*
 * Gender codes; value is the stored number, 1 for male and 2 for female.
 */
package ir.selvilin.irana.model.enums.painandgain

enum class Gender(val value: Int) {
    MALE(1),
    FEMALE(2)
}
