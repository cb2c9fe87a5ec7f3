package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReviewItem

private object ReviewSummary : (StoreReviewItem) -> CharSequence {
    /**
     * A null body gives just the star and rating, e.g. "★4" followed by two spaces.
     */
    override fun invoke(r: StoreReviewItem): CharSequence = "★${r.rating}  ${r.body.orEmpty()}"
}
