/*
 * Decides whether a course counts as free and whether a lesson may be opened, which needs either a
 * purchase or a free preview.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

/**
 * تصمیم دسترسی به درس و رایگان بودن دوره در LMS.
 */
object LmsAccessPolicy {

    /**
     * اگر [payableAmount] موجود باشد مبنای تصمیم است؛ در غیر این صورت [discountPrice] مثبت و در نهایت [price].
     * دوره وقتی رایگان است که مبلغ مؤثر صفر یا کمتر باشد.
     */
    fun isFreeCourse(
        price: Long,
        discountPrice: Long? = null,
        payableAmount: Long? = null,
    ): Boolean {
        // Example: payableAmount null, discountPrice 0 and price 5000 give 5000, so the course is
        // not free; a payableAmount of 0 wins even when price is positive.
        val effective = payableAmount ?: discountPrice?.takeIf { it > 0L } ?: price
        return effective <= 0L
    }

    fun canOpenLesson(isPurchased: Boolean, isFreePreview: Boolean): Boolean {
        return isPurchased || isFreePreview
    }
}
