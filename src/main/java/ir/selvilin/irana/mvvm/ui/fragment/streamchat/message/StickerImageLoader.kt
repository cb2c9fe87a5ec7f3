package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/** Loads a sticker image (a full sticker URL) into an ImageView, cached on disk. */
object StickerImageLoader {
    fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fitCenter()
            .into(imageView)
    }
}
