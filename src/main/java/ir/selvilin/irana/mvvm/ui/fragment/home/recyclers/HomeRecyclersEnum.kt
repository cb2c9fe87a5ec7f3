package ir.selvilin.irana.mvvm.ui.fragment.home.recyclers

/**
 * The kinds of row recycler HomeRecyclerFactory builds.
 */
enum class HomeRecyclersEnum {
    MAIN,
    TEMPLATE,
    MIDDLE,
    FOOTER
}
