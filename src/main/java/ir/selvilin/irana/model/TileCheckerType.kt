/*
 * The kinds of result a TileChecker can hold; a TileChecker starts at Free.
 */
package ir.selvilin.irana.model

enum class TileCheckerType{
    Free,
    NeedReq,
    NeedPayment,
    Clicked
}
