package ir.selvilin.irana.mvvm.extentions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import java.io.File

/*
 * Image loading into views through Glide. A bare file name is loaded from the file server (see
 * checkImgUrl); URLs and local paths load as they are.
 */

private fun listener(onLoaded: (() -> Unit)?, onError: (() -> Unit)?) = object : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        onError?.invoke()
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        onLoaded?.invoke()
        return false
    }
}

/**
 * Loads the image at resource; onError runs when it can't be loaded, completableAction once shown.
 */
fun ImageView.loadImage(
    context: Context,
    resource: String?,
    onError: (() -> Unit)? = null,
    completableAction: (() -> Unit)? = null
) {
    Glide.with(context)
        .load(checkImgUrl(resource))
        .listener(listener(completableAction, onError))
        .into(this)
}

fun ImageView.loadImage(context: Context, file: File) {
    Glide.with(context).load(file).into(this)
}

/**
 * Loads url into target while the shimmer (if any) plays; onLoaded runs once the image is shown.
 */
fun ImageView.loadImage(
    context: Context,
    url: String?,
    shimmer: ShimmerFrameLayout?,
    target: ImageView,
    onLoaded: (() -> Unit)? = null
) {
    shimmer?.startShimmer()
    Glide.with(context)
        .load(checkImgUrl(url))
        .listener(listener({
            shimmer?.stopShimmer()
            shimmer?.hideShimmer()
            onLoaded?.invoke()
        }, {
            shimmer?.stopShimmer()
            shimmer?.hideShimmer()
        }))
        .into(target)
}

/**
 * Loads url as this view's picture: the image of an ImageView, or the background of any other view
 * (or of an ImageView when asBackground).
 */
fun View.loadImage(context: Context, url: String?, shimmer: ShimmerFrameLayout?, asBackground: Boolean) {
    shimmer?.startShimmer()
    val view = this
    Glide.with(context)
        .load(checkImgUrl(url))
        .into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                shimmer?.stopShimmer()
                shimmer?.hideShimmer()
                if (view is ImageView && !asBackground) view.setImageDrawable(resource) else view.background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                shimmer?.stopShimmer()
                shimmer?.hideShimmer()
            }

            override fun onResourceCleared(placeholder: Drawable?) {
            }
        })
}
