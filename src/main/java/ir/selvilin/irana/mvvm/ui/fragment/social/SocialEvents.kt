package ir.selvilin.irana.mvvm.ui.fragment.social

import androidx.lifecycle.MutableLiveData

/**
 * Changes made on one social page that the others apply to their own lists (the feed, a profile and
 * the edit page live on different fragment managers). LiveData keeps the last change for pages that
 * are stopped meanwhile; applying one twice does no harm.
 */
object SocialEvents {
    /** (postId, new caption) */
    val postEdited = MutableLiveData<Pair<Int, String>?>()

    /** postId */
    val postDeleted = MutableLiveData<Int?>()

    /** (postId, comment count) */
    val commentCount = MutableLiveData<Pair<Int, Int>?>()

    /** A post or story upload finished; the lists reload. */
    val uploadFinished = MutableLiveData<Long?>()
}
