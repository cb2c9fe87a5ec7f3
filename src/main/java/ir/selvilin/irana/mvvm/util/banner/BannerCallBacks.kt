package ir.selvilin.irana.mvvm.util.banner

import android.widget.ImageView

/** What a BannerView tells its owner: the page now shown and each page's image view. */
interface BannerCallBacks {
    /** position is 1-based. */
    fun positionChangeCallBack(position: Int)
    fun saveImageViewAtViewModel(imgView: ImageView, imgUrl: String)
}
