/*
 * Four ratings whose ordinals run from Again at 0 to Easy at 3.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

enum class LeitnerRating {
    Again,
    Hard,
    Good,
    Easy,
}
