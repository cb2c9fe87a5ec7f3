package ir.selvilin.irana.mvvm.util.luckyWheel.model

/** One slice of the lucky wheel: its label and fill colour. */
class LuckyItem {
    var topText: String? = null
    var color: Int = 0
}
